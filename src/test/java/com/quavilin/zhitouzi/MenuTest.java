/*
 * Tests the main screen's options menu without an action bar. A PopupMenu serves as a blank Menu
 * that the activity inflates and prepares, and items are chosen by calling onOptionsItemSelected
 * directly. The tests cover the history screen, which lists stored rolls with the newest first,
 * and the about page. They also check that toggled options take effect at once and come back after
 * a simulated restart.
 */
package com.quavilin.zhitouzi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.quavilin.zhitouzi.dao.HistoryDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

public class MenuTest extends AppTestCase {

    /** The main screen's options menu, as the action bar inflates it. */
    private static Menu menu(MainActivity activity) {
        // PopupMenu needs an anchor view, and the start button is used only to supply one.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.startButton)).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Preparing after inflating sets the check marks from the current AppConstant fields.
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static void choose(MainActivity activity, MenuItem item) {
        // True means the activity handled the item itself and did not pass it to the superclass.
        assertTrue(activity.onOptionsItemSelected(item));
    }

    private static <T extends Activity> T open(MainActivity activity, int id, Class<T> type) {
        choose(activity, menu(activity).findItem(id));
        // Robolectric only records the started intent, so the target activity is built from that
        // intent below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void historyListsPastRollsNewestFirst() throws Exception {
        MainActivity activity = launch();
        // This older row has six slots, and only the first three hold dice.
        HistoryDao.addHistory(new int[]{1, 2, 3, 0, 0, 0}, 1577934245000L); // 2020-01-02
        for (int i = 0; i < 3; i++) {
            roll(activity);
        }
        HistoryActivity history = open(activity, R.id.history, HistoryActivity.class);
        assertEquals(history.getResources().getColor(R.color.barColor), history.getWindow().getStatusBarColor());

        ListView list = history.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        long newer = Long.MAX_VALUE;
        // The first two rows come from the rolls. Their times must fall strictly, starting below
        // Long.MAX_VALUE, so the newest comes first.
        for (int i = 0; i < 2; i++) {
            History h = (History) list.getAdapter().getItem(i);
            assertTrue(h.getCreatedAt() < newer);
            newer = h.getCreatedAt();
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            assertTrue(((TextView) row.findViewById(R.id.timeTextview)).getText().toString()
                    .matches("\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            // Five dice views, matching the DICE_COUNT of 5 set in resetApp.
            assertEquals(5, ((ViewGroup) row.findViewById(R.id.dicesLayout)).getChildCount());
        }
        ViewGroup old = (ViewGroup) list.getAdapter().getView(2, null, list);
        // The stored older row is expected to keep its year in the time text, unlike the fresh
        // rows.
        assertTrue(((TextView) old.findViewById(R.id.timeTextview)).getText().toString()
                .matches("2020-01-0\\d \\d\\d:\\d\\d:\\d\\d"));
        // Only the three nonzero slots are expected as dice views.
        assertEquals(3, ((ViewGroup) old.findViewById(R.id.dicesLayout)).getChildCount());

        shadowOf(history).clickMenuItem(android.R.id.home);
        assertTrue(history.isFinishing());
    }

    @Test
    public void aboutLoadsTheAppsPage() {
        AboutActivity about = open(launch(), R.id.about, AboutActivity.class);
        WebView webView = (WebView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        // Expects the page URL to be loaded with JavaScript turned on.
        assertEquals("http://www.dice-app.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void optionsAreSavedAndTakeEffect() throws Exception {
        // A one-slot array lets the listener hand out the shadow of the player that is created
        // during launch.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        MainActivity activity = launch();
        Menu menu = menu(activity);
        // Sound starts on, as resetApp sets it.
        assertTrue(menu.findItem(R.id.diceSound).isChecked());
        choose(activity, menu.findItem(R.id.diceSound));
        choose(activity, menu.findItem(R.id.diceShake));
        choose(activity, menu.findItem(R.id.screenOn));
        // Index 2 of the submenu is the count 3, as the next assertion checks.
        choose(activity, menu.findItem(R.id.diceCount).getSubMenu().getItem(2));
        assertEquals(3, cup(activity).getDicesCount());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        activity.findViewById(R.id.startButton).performClick();
        // Shaking is now on and no roll is running, so the click vibrates.
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // Sound was switched off, so the player must not be started.
        assertFalse("no sound", player[0].getState() == ShadowMediaPlayer.State.STARTED);
        waitForRoll(activity);
        int[] row = RollTest.rows().get(0);
        // Slots 3 to 5 are zero, so only three dice were stored.
        assertArrayEquals(new int[]{0, 0, 0}, Arrays.copyOfRange(row, 3, 6));

        // A restart: the declared values again, then the saved ones.
        resetApp();
        MainActivity again = launch();
        // resetApp set sound back to true, so false here can only come from the saved preference
        // read by loadOptions.
        assertFalse(AppConstant.DICE_SOUND);
        assertTrue(AppConstant.DICE_SHAKE);
        assertEquals(3, cup(again).getDicesCount());
        assertTrue((again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Menu shown = menu(again);
        assertFalse(shown.findItem(R.id.diceSound).isChecked());
        // Index 2 is checked because onPrepareOptionsMenu uses DICE_COUNT - 1, which is 3 - 1 = 2.
        assertTrue(shown.findItem(R.id.diceCount).getSubMenu().getItem(2).isChecked());
    }
}
