package com.quavilin.zhitouzi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavilin.zhitouzi.dice.DiceContainer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Starts the app as a user does, with the declared options and a sound that plays for 1 s. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetApp() {
        AppConstant.AUTO_COVER = true;
        AppConstant.DICE_SOUND = true;
        AppConstant.DICE_SHAKE = false;
        AppConstant.SCREEN_ON = false;
        AppConstant.DICE_COUNT = 5;
        // Nothing answers here: the version check fails at once.
        AppConstant.MAIN_HOST = "http://127.0.0.1:9";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static DiceContainer cup(MainActivity activity) {
        return activity.findViewById(R.id.diceContainer);
    }

    /** Runs the main thread, in real and in Robolectric's time, until the condition holds. */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void roll(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.startButton).performClick();
        waitForRoll(activity);
    }

    /** Waits until the roll under way has ended. */
    static void waitForRoll(MainActivity activity) throws InterruptedException {
        DiceContainer cup = cup(activity);
        idleUntil(() -> !cup.isPlaying() && activity.findViewById(R.id.startButton).isEnabled());
    }
}
