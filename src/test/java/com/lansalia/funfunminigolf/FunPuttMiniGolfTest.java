/*
 * Robolectric tests of the activity's opening dialogs, menu and back key, driving the game with
 * touch events sent to the game view. The static helpers start an activity, accept its dialogs,
 * hand the surface size to the thread, press choice-screen bands and putt from the ball, and
 * GameViewTest reuses them. Assertions compare dialog text with the EULA and UPDATES assets and
 * read the thread's mode and stroke fields directly.
 */
package com.lansalia.funfunminigolf;

import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_BEST;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_BEST_COURSES;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_CARD;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_COURSES;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_MAIN;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_PLAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game as Android does; no test writes the acceptance itself, each accepts through the
 * dialog. No test drives the activity to onStop or onDestroy, where it ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class FunPuttMiniGolfTest {

    static FunPuttMiniGolf start() {
        // setup takes the activity through create, start, resume and visible, so its dialogs and
        // view exist once this returns.
        return Robolectric.buildActivity(FunPuttMiniGolf.class).setup().get();
    }

    /** A started game past the agreement and the updates, with its surface sized as Android does. */
    static FunPuttMiniGolf startAccepted() {
        // Counting dialogs beforehand tells whether this start opened any. If it did, the
        // agreement's OK and then the updates' OK are clicked in turn.
        int shown = ShadowDialog.getShownDialogs().size();
        FunPuttMiniGolf activity = start();
        if (ShadowDialog.getShownDialogs().size() > shown) {
            click(dialog(), DialogInterface.BUTTON_POSITIVE);
            click(dialog(), DialogInterface.BUTTON_POSITIVE);
        }
        GameView view = activity.findViewById(R.id.gameview);
        // Hands the view's size to the thread, whose positions, bands and speeds all scale with
        // it.
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(),
                view.getHeight());
        return activity;
    }

    /** A started game at the first tee of the course, from the main screen through Play. */
    static FunPuttMiniGolf startRound(int course) {
        FunPuttMiniGolf activity = startAccepted();
        // Band 0 of the main screen is Play, and band course minus 1 on the course screen then
        // chooses the course.
        pressBand(activity, 0);
        pressBand(activity, course - 1);
        return activity;
    }

    static GameView.GameThread thread(FunPuttMiniGolf activity) {
        return ((GameView) activity.findViewById(R.id.gameview)).getThread();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper lets the click's follow-up work, such as showing the next dialog,
        // run before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // With the \A delimiter, next() returns the whole stream as one string.
            return new Scanner(in).useDelimiter("\\A").next();
        }
    }

    static void touch(FunPuttMiniGolf activity, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter to
        // the game.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.findViewById(R.id.gameview).dispatchTouchEvent(event);
        event.recycle();
    }

    /** A press, then a lift after pulling back by (dx, dy). */
    static void putt(FunPuttMiniGolf activity, float dx, float dy) {
        GameView.GameThread thread = thread(activity);
        touch(activity, MotionEvent.ACTION_DOWN, thread.mBallX, thread.mBallY);
        // The halfway move updates the aim before the lift strikes. The ball flies against the
        // drag, so a positive dy sends it up.
        touch(activity, MotionEvent.ACTION_MOVE, thread.mBallX + dx / 2, thread.mBallY + dy / 2);
        touch(activity, MotionEvent.ACTION_UP, thread.mBallX + dx, thread.mBallY + dy);
    }

    /** A press in band 0, 1 or 2 of a choice screen. */
    static void pressBand(FunPuttMiniGolf activity, int band) {
        // The press lands at 1/6, 3/6 or 5/6 of the height, the middle of its band.
        float y = activity.findViewById(R.id.gameview).getHeight() * (2 * band + 1) / 6f;
        touch(activity, MotionEvent.ACTION_DOWN, 100, y);
        touch(activity, MotionEvent.ACTION_UP, 100, y);
    }

    static Menu menu(FunPuttMiniGolf activity) {
        Menu menu = new RoboMenu(activity);
        // The menu is prepared fresh on each call, so its items match the current mode.
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    static void select(FunPuttMiniGolf activity, int title) {
        Menu menu = menu(activity);
        // Items are found by their shown title, so the helper does not depend on their order.
        int index = titles(menu).indexOf(activity.getString(title));
        MenuItem item = menu.getItem(index);
        // onOptionsItemSelected must report the item as handled.
        assertTrue(activity.onOptionsItemSelected(item));
    }

    static boolean back(FunPuttMiniGolf activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void agreementIsShownUntilAcceptedThenTheUpdatesFollow() throws Exception {
        start();
        AlertDialog agreement = dialog();
        assertEquals(asset("EULA"), shadowOf(agreement).getMessage().toString());
        click(agreement, DialogInterface.BUTTON_POSITIVE);
        AlertDialog updates = dialog();
        assertNotSame(agreement, updates);
        assertTrue(updates.isShowing());
        assertEquals(asset("UPDATES"), shadowOf(updates).getMessage().toString());

        // Because the updates dialog's OK was never pressed, the updates show again on the next
        // start.
        start();
        assertEquals(asset("UPDATES"), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void refusingOrCancellingTheAgreementFinishesAndStoresNothing() {
        FunPuttMiniGolf refused = start();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());

        FunPuttMiniGolf cancelled = start();
        AlertDialog agreement = dialog();
        agreement.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());

        // A fresh start shows a new agreement with the same text, so neither refusing nor
        // cancelling stored an acceptance.
        start();
        assertNotSame(agreement, dialog());
        assertEquals(shadowOf(agreement).getMessage().toString(),
                shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void updatesComeOnceUntilTheirOk() {
        startAccepted();
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        // With both OKs pressed, the next start opens no dialog at all.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void menuOffersEachModesItemsAndTheyAct() throws Exception {
        FunPuttMiniGolf activity = startAccepted();
        GameView.GameThread thread = thread(activity);
        // Before any round, the main screen's menu holds only these three items.
        assertEquals(Arrays.asList("View terms", "View updates", "Exit"), titles(menu(activity)));
        select(activity, R.string.viewtos);
        assertEquals(asset("EULA"), shadowOf(dialog()).getMessage().toString());
        select(activity, R.string.viewupdates);
        assertEquals(asset("UPDATES"), shadowOf(dialog()).getMessage().toString());

        pressBand(activity, 0);
        pressBand(activity, 0);
        assertEquals(Arrays.asList("Main screen", "Restart round", "Sound is on", "Exit"),
                titles(menu(activity)));
        putt(activity, 0, 60);
        // The test advances the physics itself rather than waiting on the running thread.
        thread.updatePhysics(200);
        select(activity, R.string.menu_restart);
        assertEquals(MODE_PLAY, thread.getGameMode());
        // Restarting removes the putt's stroke and puts the round back before its first stroke.
        assertEquals(0, thread.mStrokes[0]);
        assertTrue(thread.isBeforeFirstStroke());

        // Sound off is kept across a start, and then nothing plays.
        select(activity, R.string.menu_soundson);
        // The sound item's title reports the current state.
        assertEquals("Sound is off", titles(menu(activity)).get(2));
        // A second activity reads the stored preference, so its thread starts with sound off.
        FunPuttMiniGolf again = startRound(1);
        GameView.GameThread quiet = thread(again);
        assertFalse(quiet.getSounds());
        putt(again, 0, 60);
        assertFalse(shadowOf(quiet.mSoundPool).wasResourcePlayed(R.raw.putt1));
        // The item titled by menu_soundsoff turns sound back on.
        select(again, R.string.menu_soundsoff);
        assertTrue(quiet.getSounds());

        // The first activity, still in its round, returns to the main screen through the menu.
        select(activity, R.string.menu_splashscreen);
        assertEquals(MODE_MAIN, thread.getGameMode());
        pressBand(activity, 1);
        pressBand(activity, 0);
        // The best-scores screen's menu offers clearing instead of restart and sound.
        assertEquals(Arrays.asList("Clear best scores", "Exit"), titles(menu(activity)));
        select(activity, R.string.menu_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsFromEachModeToTheOneBefore() {
        FunPuttMiniGolf activity = startAccepted();
        GameView.GameThread thread = thread(activity);
        pressBand(activity, 0);
        assertEquals(MODE_COURSES, thread.getGameMode());
        assertTrue(back(activity));
        assertEquals(MODE_MAIN, thread.getGameMode());
        pressBand(activity, 1);
        assertEquals(MODE_BEST_COURSES, thread.getGameMode());
        assertTrue(back(activity));
        assertEquals(MODE_MAIN, thread.getGameMode());
        pressBand(activity, 1);
        pressBand(activity, 0);
        assertEquals(MODE_BEST, thread.getGameMode());
        assertTrue(back(activity));
        assertEquals(MODE_MAIN, thread.getGameMode());

        // A round left before its first stroke has no scorecard.
        pressBand(activity, 0);
        pressBand(activity, 0);
        // Leaving before any stroke goes straight back to the main screen.
        assertTrue(back(activity));
        assertEquals(MODE_MAIN, thread.getGameMode());
        pressBand(activity, 0);
        pressBand(activity, 0);
        putt(activity, 0, 60);
        // After a stroke, back shows the scorecard first, and a second back leaves it.
        assertTrue(back(activity));
        assertEquals(MODE_CARD, thread.getGameMode());
        assertTrue(back(activity));
        assertEquals(MODE_MAIN, thread.getGameMode());
    }
}
