/*
 * Robolectric tests of the game rules, played through FunPuttMiniGolfTest's helpers: putting and
 * holing, terrain, penalties, pause, the scorecard and the best scores kept for each course.
 * Terrain is set by restarting the round and then swapping in a test map, and time is advanced by
 * calling updatePhysics with a chosen number of milliseconds. The worked numbers below take the
 * surface to be 320 by 470, the size of the map helper's bitmaps.
 */
package com.lansalia.funfunminigolf;

import static com.lansalia.funfunminigolf.FunPuttMiniGolfTest.asset;
import static com.lansalia.funfunminigolf.FunPuttMiniGolfTest.click;
import static com.lansalia.funfunminigolf.FunPuttMiniGolfTest.dialog;
import static com.lansalia.funfunminigolf.FunPuttMiniGolfTest.pressBand;
import static com.lansalia.funfunminigolf.FunPuttMiniGolfTest.putt;
import static com.lansalia.funfunminigolf.FunPuttMiniGolfTest.select;
import static com.lansalia.funfunminigolf.FunPuttMiniGolfTest.startAccepted;
import static com.lansalia.funfunminigolf.FunPuttMiniGolfTest.startRound;
import static com.lansalia.funfunminigolf.FunPuttMiniGolfTest.thread;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_CARD;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_MAIN;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_PLAY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

    /** A pull that, on open fairway, sends the ball from the tee to drop in the cup. */
    private static final float HOLING_PULL = 100;

    /** Holes the ball, after one putt out of bounds on the holes given. */
    private static void playRound(FunPuttMiniGolf activity, Integer... penaltyHoles) {
        GameView.GameThread thread = thread(activity);
        for (int hole = 1; hole <= GameView.GameThread.HOLES; hole++) {
            if (Arrays.asList(penaltyHoles).contains(hole)) {
                // A sideways pull of 200 sends the ball left at 800 px/s, far enough to leave the
                // surface. That costs a stroke and a penalty, and the ball returns to the tee for
                // the holing putt.
                putt(activity, HOLING_PULL * 2, 0);
                // 5000 ms is up to 1000 steps of 5 ms, well past the time the ball needs to stop,
                // drop or be reset.
                thread.updatePhysics(5000);
            }
            // On open fairway, this pull starts the ball up from y 376 at 400 px/s. Fairway
            // friction would stop it after about 284 pixels, just past the cup at y 94, and it
            // drops on entering the cup radius at about 90 px/s, under the 188 px/s limit.
            putt(activity, 0, HOLING_PULL);
            thread.updatePhysics(5000);
            assertTrue(thread.mInCup);
            // Any press moves to the next hole, or after hole 18 to the scorecard.
            pressBand(activity, 1);
        }
    }

    /** A terrain map as large as the surface, all fairway but for the rows given in colour. */
    private static Bitmap map(GameView.GameThread thread, int fromY, int toY, int colour) {
        // ARGB_8888 keeps full alpha, so no pixel reads as out of bounds unless it is painted
        // transparent.
        Bitmap map = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        map.eraseColor(Color.rgb(0, 192, 0));
        for (int y = fromY; y < toY; y++) {
            for (int x = 0; x < map.getWidth(); x++) {
                map.setPixel(x, y, colour);
            }
        }
        // Restarting comes first because startHole loads the hole's own terrain. The test map set
        // afterwards therefore stays, and strokes start again from 0.
        thread.setRestart(true);
        thread.mTerrain = map;
        return map;
    }

    private static ShadowSoundPool sounds(GameView.GameThread thread) {
        return shadowOf(thread.mSoundPool);
    }

    @Test
    public void aPuttRollsTowardsThePressAndDropsSlowlyInTheCup() {
        FunPuttMiniGolf activity = startRound(1);
        GameView.GameThread thread = thread(activity);
        assertEquals(MODE_PLAY, thread.getGameMode());
        assertTrue(thread.isBeforeFirstStroke());
        float teeX = thread.mBallX;
        float teeY = thread.mBallY;

        // A pull of 0 is under the 8-pixel ball radius, so nothing is struck and no stroke is
        // counted.
        putt(activity, 0, 0);
        thread.updatePhysics(200);
        assertEquals(0, thread.mStrokes[0]);
        assertEquals(teeY, thread.mBallY, 0);

        putt(activity, 0, HOLING_PULL);
        thread.updatePhysics(200);
        assertTrue(thread.mBallY < teeY);
        assertEquals(teeX, thread.mBallX, 0);
        assertEquals(1, thread.mStrokes[0]);
        assertFalse(thread.isBeforeFirstStroke());
        assertTrue(sounds(thread).wasResourcePlayed(R.raw.putt1));
        thread.updatePhysics(5000);
        assertTrue(thread.mInCup);
        // The hole took one stroke, so the hole-in-one sound plays.
        assertTrue(sounds(thread).wasResourcePlayed(R.raw.ballin2));

        pressBand(activity, 1);
        assertFalse(thread.mInCup);
        assertEquals(teeY, thread.mBallY, 0);
        putt(activity, 0, HOLING_PULL);
        assertEquals(1, thread.mStrokes[1]);
    }

    @Test
    public void sandWaterOutOfBoundsWallsAndTheCupActOnTheBall() {
        FunPuttMiniGolf activity = startRound(1);
        GameView.GameThread thread = thread(activity);
        float teeY = thread.mBallY;

        // Sand fills from the top edge down to 10 pixels above the tee. The 60-pixel pull gives
        // 240 px/s, which is about 228 px/s on entering the sand, where friction of 2820 px/s per
        // second stops the ball within about 9 more pixels.
        map(thread, 0, (int) teeY - 10, Color.rgb(230, 200, 100));
        putt(activity, 0, 60);
        thread.updatePhysics(5000);
        assertTrue(sounds(thread).wasResourcePlayed(R.raw.insand));
        assertTrue(thread.mBallY > teeY - 40);

        // Rows 200 to 249 of water lie between tee and cup. The ball runs into them and is set
        // back, stopped, on the tee with two strokes counted.
        map(thread, 200, 250, Color.BLUE);
        putt(activity, 0, HOLING_PULL);
        thread.updatePhysics(5000);
        assertTrue(sounds(thread).wasResourcePlayed(R.raw.inwater));
        assertEquals(2, thread.mStrokes[0]);
        assertEquals(teeY, thread.mBallY, 0);
        assertEquals(0, thread.mVelY, 0);

        // With no rows painted the map is all fairway, and the sideways putt leaves the surface on
        // the left.
        map(thread, 0, 0, 0);
        putt(activity, HOLING_PULL * 2, 0);
        thread.updatePhysics(5000);
        assertTrue(sounds(thread).wasResourcePlayed(R.raw.ob));
        assertEquals(2, thread.mStrokes[0]);
        assertEquals(teeY, thread.mBallY, 0);

        // Aimed up and left at a wall across the way: only the upward part turns back.
        map(thread, 300, 310, Color.GRAY);
        putt(activity, 30, 60);
        // The pull of (30, 60) gives about 268 px/s. The ball reaches the wall about a third of a
        // second in, at roughly 174 px/s, and is still rolling when the 600 ms end.
        thread.updatePhysics(600);
        assertTrue(thread.mVelY > 0);
        assertTrue(thread.mVelX < 0);

        map(thread, 0, 0, 0);
        // A 400-pixel pull is capped at 940 px/s. The ball still moves at about 850 px/s over the
        // cup, so it is not caught and rolls on above it.
        putt(activity, 0, 400);
        thread.updatePhysics(400);
        assertFalse(thread.mInCup);
        assertTrue(thread.mBallY < 470 * 0.2f);
    }

    @Test
    public void aRoundEndsOnItsScorecard() {
        FunPuttMiniGolf activity = startRound(2);
        GameView.GameThread thread = thread(activity);
        // Hole 4 gets the extra putt out of bounds: one stroke, one penalty and the holing putt
        // make 3.
        playRound(activity, 4);
        // Hole 4's three strokes play the ordinary holing sound.
        assertTrue(sounds(thread).wasResourcePlayed(R.raw.ballin));
        assertEquals(MODE_CARD, thread.getGameMode());
        int[] strokes = new int[18];
        Arrays.fill(strokes, 1);
        strokes[3] = 3;
        assertArrayEquals(strokes, thread.mStrokes);
        pressBand(activity, 0);
        assertEquals(MODE_MAIN, thread.getGameMode());
    }

    @Test
    public void instructionsShowTheirTextUntilOk() throws Exception {
        FunPuttMiniGolf activity = startAccepted();
        pressBand(activity, 2);
        assertEquals(asset("INSTRUCTIONS"), shadowOf(dialog()).getMessage().toString());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void pauseHoldsTheBallUntilTheNextPress() {
        FunPuttMiniGolf activity = startRound(1);
        GameView.GameThread thread = thread(activity);
        putt(activity, 0, HOLING_PULL);
        thread.updatePhysics(100);
        float y = thread.mBallY;
        thread.pause();
        thread.updatePhysics(1000);
        assertEquals(y, thread.mBallY, 0);
        pressBand(activity, 1);
        thread.updatePhysics(100);
        assertTrue(thread.mBallY < y);
    }

    @Test
    public void finishedRoundsAreTheirCoursesBestScoresLowestFirst() {
        FunPuttMiniGolf activity = startRound(1);
        GameView.GameThread thread = thread(activity);
        // Penalties on holes 2 and 5 add two strokes each, so this round's total is 18 + 4 = 22.
        playRound(activity, 2, 5);
        // These presses go from the scorecard to the main screen, then through Play to course 1
        // for a clean round of 18.
        pressBand(activity, 0);
        pressBand(activity, 0);
        pressBand(activity, 0);
        playRound(activity);
        pressBand(activity, 0);
        // A round left before its last hole keeps nothing.
        pressBand(activity, 0);
        pressBand(activity, 1);
        putt(activity, 0, HOLING_PULL);
        select(activity, R.string.menu_splashscreen);

        pressBand(activity, 1);
        pressBand(activity, 0);
        // The totals come back lowest first, though 22 was stored first.
        assertEquals(Arrays.asList(18, 22), thread.mBestScores);
        pressBand(activity, 0);
        pressBand(activity, 1);
        pressBand(activity, 1);
        // Course 2's abandoned round stored nothing.
        assertEquals(Collections.emptyList(), thread.mBestScores);
    }

    @Test
    public void clearEmptiesOnlyTheCourseShown() {
        FunPuttMiniGolf activity = startRound(3);
        GameView.GameThread thread = thread(activity);
        playRound(activity);
        pressBand(activity, 0);
        // The second round is played on course 1, since band 0 chooses course 1.
        pressBand(activity, 0);
        pressBand(activity, 0);
        playRound(activity);
        pressBand(activity, 0);

        pressBand(activity, 1);
        pressBand(activity, 0);
        select(activity, R.string.menu_clear);
        assertEquals(Collections.emptyList(), thread.mBestScores);
        pressBand(activity, 0);
        pressBand(activity, 1);
        pressBand(activity, 2);
        // Course 3's single round survives the clearing of course 1.
        assertEquals(Arrays.asList(18), thread.mBestScores);
    }
}
