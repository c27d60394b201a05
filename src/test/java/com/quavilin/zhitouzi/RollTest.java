/*
 * Rolls the dice through the start button and checks the outcome on screen and in the history
 * table. Rolls are checked both with and without sound. The cover's shut and open states are read
 * through a private field. Rows read straight from the database must match the dice, sorted
 * ascending, with the newest row first.
 */
package com.quavilin.zhitouzi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;

import com.quavilin.zhitouzi.dao.SqlHelper;
import com.quavilin.zhitouzi.dice.Dice;
import com.quavilin.zhitouzi.dice.DiceContainer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class RollTest extends AppTestCase {

    @Test
    public void rollWithSound() throws Exception {
        checkRoll();
    }

    @Test
    public void rollSilently() throws Exception {
        AppConstant.DICE_SOUND = false;
        checkRoll();
    }

    private void checkRoll() throws Exception {
        // Six dice, so every saved slot holds a value.
        AppConstant.DICE_COUNT = 6;
        MainActivity activity = launch();
        View button = activity.findViewById(R.id.startButton);
        button.performClick();
        // The button stays disabled until the roll ends.
        assertFalse(button.isEnabled());
        waitForRoll(activity);
        DiceContainer cup = cup(activity);
        assertTrue(button.isEnabled());

        List<Integer> faces = new ArrayList<>();
        int radius = cupSize(cup) / 2;
        for (int i = 0; i < cup.getChildCount(); i++) {
            // The cup also holds a child that is not a die, and it is skipped.
            if (!(cup.getChildAt(i) instanceof Dice)) continue;
            Dice dice = (Dice) cup.getChildAt(i);
            faces.add(dice.getValue());
            assertTrue(dice.getValue() >= 1 && dice.getValue() <= 6);
            // All four corners of each die must lie inside the round cup; the +1 allows for pixel
            // rounding.
            for (int x : new int[]{dice.getLeft(), dice.getRight()}) {
                for (int y : new int[]{dice.getTop(), dice.getBottom()}) {
                    double r = Math.hypot(x - cup.getWidth() / 2.0, y - cup.getHeight() / 2.0);
                    assertTrue("die at " + x + "," + y + " outside the cup of radius " + radius, r <= radius + 1);
                }
            }
        }
        assertEquals(6, faces.size());
        faces.sort(null);
        // The newest row holds the faces in ascending order.
        assertArrayEquals(faces.stream().mapToInt(Integer::intValue).toArray(), rows().get(0));
    }

    @Test
    public void coverShutsOnRollAndOpensOnTap() throws Exception {
        MainActivity activity = launch();
        DiceContainer cup = cup(activity);
        // The cover is the cup's last child.
        View cover = cup.getChildAt(cup.getChildCount() - 1);
        activity.findViewById(R.id.startButton).performClick();
        assertFalse("a tap while rolling does nothing", tap(cup, cover));
        waitForRoll(activity);
        // With AUTO_COVER on, the cover shuts after the roll; status 1 means shut and 0 means
        // open.
        idleUntil(() -> coverStatus(cover) == 1);
        assertEquals("shut", 1, coverStatus(cover));

        assertTrue(tap(cup, cover));
        idleUntil(() -> coverStatus(cover) == 0);
        assertEquals("open", 0, coverStatus(cover));
    }

    @Test
    public void onlyTheNewest21RollsAreKept() throws Exception {
        MainActivity activity = launch();
        // 23 rolls leave 21 rows, the newest matching the dice now shown.
        for (int i = 0; i < 23; i++) {
            roll(activity);
        }
        List<int[]> rows = rows();
        assertEquals(21, rows.size());
        assertArrayEquals(cup(activity).getOrderedCurrentValues(), rows.get(0));
    }

    private static int coverStatus(View cover) {
        return ReflectionHelpers.getField(cover, "status");
    }

    private static boolean tap(DiceContainer cup, View cover) {
        // A touch down at the cup's centre; the return value tells whether the cover took it.
        return cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                cup.getWidth() / 2f, cup.getHeight() / 2f, 0));
    }

    /** The cup's diameter: the shorter side less a padding of an eighth of a die on each side. */
    private static int cupSize(DiceContainer cup) {
        int dicesize = cup.getChildAt(0).getWidth();
        // Integer division comes first: a 60 px die gives 60/8=7, and times 2 that is 14 px off
        // the shorter side.
        return Math.min(cup.getWidth(), cup.getHeight()) - dicesize / 8 * 2;
    }

    /** Every saved row's six values, newest first. */
    static List<int[]> rows() {
        List<int[]> rows = new ArrayList<>();
        SQLiteDatabase db = SqlHelper.getSqlHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from history order by created_at desc", null);
        while (cursor.moveToNext()) {
            int[] values = new int[6];
            // The first six columns are taken as the six values.
            for (int i = 0; i < 6; i++) values[i] = cursor.getInt(i);
            rows.add(values);
        }
        cursor.close();
        db.close();
        return rows;
    }
}
