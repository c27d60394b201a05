/*
 * Runs the dice app's main screen. On creation it hands HistoryDao a database helper, copies the
 * saved options into AppConstant's static fields and applies the keep-screen-on flag, and only
 * then sets the layout and wires the start button to the dice container. The options menu reads
 * those same static fields to set its check marks; choosing an item flips or sets a field, saves
 * it under its key and redraws the menu. A background thread compares the server's version with
 * the app's and shows a dialog on the UI thread.
 */
package com.quavilin.zhitouzi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.quavilin.zhitouzi.dao.HistoryDao;
import com.quavilin.zhitouzi.dao.SqlHelper;
import com.quavilin.zhitouzi.dice.DiceContainer;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public class MainActivity extends AppCompatActivity {

    private DiceContainer diceContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HistoryDao.setSqlHelper(new SqlHelper(this));
        loadOptions();

        setContentView(R.layout.activity_main);

        diceContainer = findViewById(R.id.diceContainer);
        View startButton = findViewById(R.id.startButton);
        diceContainer.setStartButton(startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone vibrates only when shaking is on and no roll is under way, so a tap
                // during a roll gives no second buzz; startPlay is still called either way.
                if (AppConstant.DICE_SHAKE && !diceContainer.isPlaying()) {
                    // A roll lasts about a second: the sound, or the silent delay.
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(1000);
                }
                diceContainer.startPlay();
            }
        });

        checkNewVersion();
    }

    // Asks the update server for the newest version, off the UI thread; another one than ours is
    // shown in a dialog. No answer shows nothing.
    private void checkNewVersion() {
        if (!AppConstant.isNetworkAvailable(this)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With the "\A" delimiter, which matches only at the start of input, next()
                // returns the whole body as one token. An empty body throws, and the catch below
                // logs it.
                try (Scanner scanner = new Scanner(new URL(AppConstant.MAIN_HOST + "/version").openStream(), "UTF-8")) {
                    JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
                    final String version = json.getString("version");
                    // The "must" flag is optional and is false when absent, while a missing
                    // "version" or "url" throws a JSONException and no dialog is shown.
                    final boolean must = json.optBoolean("must");
                    final String url = json.getString("url");
                    // Any version that differs from ours counts, whether it is older or newer.
                    if (!version.equals(AppConstant.APP_VERSION)) {
                        // The dialog is built on the UI thread, because this code runs on the
                        // worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppConstant.showNewVersion(MainActivity.this, version, must, url);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w("MainActivity", "no new version: " + e);
                }
            }
        }).start();
    }

    // The declared values of AppConstant are the defaults.
    private void loadOptions() {
        AppConstant.AUTO_COVER = AppConstant.getSpBoolean(this, AppConstant.AUTO_COVER_KEY, AppConstant.AUTO_COVER);
        AppConstant.DICE_SOUND = AppConstant.getSpBoolean(this, AppConstant.DICE_SOUND_KEY, AppConstant.DICE_SOUND);
        AppConstant.DICE_SHAKE = AppConstant.getSpBoolean(this, AppConstant.DICE_SHAKE_KEY, AppConstant.DICE_SHAKE);
        AppConstant.SCREEN_ON = AppConstant.getSpBoolean(this, AppConstant.SCREEN_ON_KEY, AppConstant.SCREEN_ON);
        // The dice count has no boolean helper and is read from the preferences directly.
        AppConstant.DICE_COUNT = AppConstant.getPreference(this).getInt(AppConstant.DICE_COUNT_KEY, AppConstant.DICE_COUNT);
        applyScreenOn();
    }

    /**
     * The flag is also cleared, so turning the option off works on the window that is already
     * showing.
     */
    private void applyScreenOn() {
        if (AppConstant.SCREEN_ON) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Saves the switched option and returns its new value.
    private boolean toggle(String key, boolean value) {
        // The caller must assign the result to the field. For example, AUTO_COVER true saves false
        // and returns false.
        AppConstant.setSpBoolean(this, key, !value);
        return !value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.autoCover).setChecked(AppConstant.AUTO_COVER);
        menu.findItem(R.id.diceSound).setChecked(AppConstant.DICE_SOUND);
        menu.findItem(R.id.diceShake).setChecked(AppConstant.DICE_SHAKE);
        menu.findItem(R.id.screenOn).setChecked(AppConstant.SCREEN_ON);
        // The submenu items are taken to be the counts 1, 2, … in order, so a DICE_COUNT of 5
        // checks index 4. A count outside the submenu's range finds no item there.
        menu.findItem(R.id.diceCount).getSubMenu().getItem(AppConstant.DICE_COUNT - 1).setChecked(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.history) {
            startActivity(new Intent(this, HistoryActivity.class));
        } else if (id == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.autoCover) {
            AppConstant.AUTO_COVER = toggle(AppConstant.AUTO_COVER_KEY, AppConstant.AUTO_COVER);
        } else if (id == R.id.diceSound) {
            AppConstant.DICE_SOUND = toggle(AppConstant.DICE_SOUND_KEY, AppConstant.DICE_SOUND);
        } else if (id == R.id.diceShake) {
            AppConstant.DICE_SHAKE = toggle(AppConstant.DICE_SHAKE_KEY, AppConstant.DICE_SHAKE);
        } else if (id == R.id.screenOn) {
            AppConstant.SCREEN_ON = toggle(AppConstant.SCREEN_ON_KEY, AppConstant.SCREEN_ON);
            applyScreenOn();
        } else if (item.getGroupId() == R.id.diceCounts) {
            // The count is parsed from the item's title, so each title must be a plain number; a
            // title of "3" gives 3.
            AppConstant.DICE_COUNT = Integer.parseInt(item.getTitle().toString());
            // Commit writes the value at once, before the container is told to take the new count.
            AppConstant.getPreference(this).edit().putInt(AppConstant.DICE_COUNT_KEY, AppConstant.DICE_COUNT).commit();
            diceContainer.initCount();
        } else {
            // Items not handled here go to the superclass, and its result is returned without
            // redrawing the menu.
            return super.onOptionsItemSelected(item);
        }
        // This makes onPrepareOptionsMenu run again, so the check marks follow the changed fields.
        invalidateOptionsMenu();
        return true;
    }

}
