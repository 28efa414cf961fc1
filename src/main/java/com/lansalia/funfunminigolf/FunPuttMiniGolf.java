/*
 * Hosts the game screen: it sets up a full-screen window, takes the game thread from the GameView
 * in the layout, and routes touches, Back key presses and options-menu choices to that thread. The
 * menu is rebuilt each time it is prepared, based on the thread's current game mode, so the items
 * on offer follow the screen being shown. At start it shows the user agreement, which can in turn
 * show the updates notice. Lifecycle callbacks close the thread's database helper and interrupt
 * the thread; onStop and onDestroy then end the process.
 */
package com.lansalia.funfunminigolf;

import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_BEST;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_BEST_COURSES;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_CARD;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_COURSES;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_MAIN;
import static com.lansalia.funfunminigolf.GameView.GameThread.MODE_PLAY;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * FunPuttMiniGolf - This is the main activity for the FunPuttMiniGolf application.
 */
public class FunPuttMiniGolf extends Activity {

    /**
     * Preferences file
     */
    public static final String PREFS_NAME = "FunFunMiniGolf";

    /**
     * onOptionsItemSelected tells items apart only by these ids, so the ids from 19 and those
     * offset from Menu.FIRST must stay distinct.
     */
    private static final int MENU_SPLASHSCREEN = 19;
    private static final int MENU_RESTART = 20;
    private static final int MENU_CLEAR = 21;
    private static final int MENU_EXIT = Menu.FIRST;
    private static final int MENU_SOUNDSON = Menu.FIRST + 2;
    private static final int MENU_SOUNDSOFF = Menu.FIRST + 4;
    private static final int MENU_VIEWTOS = Menu.FIRST + 800;
    private static final int MENU_VIEWUPDATES = Menu.FIRST + 801;

    /**
     * True while no finger is down. The touch listener starts a move only on a press that follows
     * a release, so a second ACTION_DOWN before ACTION_UP is ignored.
     */
    private boolean mReleased = true;
    /**
     * Holds what UserAgreement.show returned: true only when the agreement had already been
     * accepted and no dialog was shown.
     */
    private boolean mAgreementAccepted = true;

    private GameView mGameView;
    /**
     * Set in onCreate from mGameView. Every handler here dereferences it, so none of them may run
     * before onCreate.
     */
    private GameView.GameThread mGameThread;

    /*------------------------------------------*/
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // This runs each time the menu opens, so it is cleared first; otherwise items from the
        // previous mode would pile up.
        menu.clear();

        if (mGameThread.getGameMode() == MODE_PLAY) {
            menu.add(0, MENU_SPLASHSCREEN, 0, R.string.menu_splashscreen);
            menu.add(0, MENU_RESTART, 0, R.string.menu_restart);

            // Only one sound item is added. Its id names the current state: MENU_SOUNDSON while
            // sounds are on, MENU_SOUNDSOFF otherwise.
            if (mGameThread.getSounds()) {
                menu.add(0, MENU_SOUNDSON, 0, R.string.menu_soundson);
            } else {
                menu.add(0, MENU_SOUNDSOFF, 0, R.string.menu_soundsoff);
            }
        } else if (mGameThread.getGameMode() == MODE_BEST) {
            menu.add(0, MENU_CLEAR, 0, R.string.menu_clear);

        }

        // This is a separate if, not part of the chain above. The main screen adds the agreement
        // and updates viewers, and every mode gets Exit below.
        if (mGameThread.getGameMode() == MODE_MAIN) {
            menu.add(0, MENU_VIEWTOS, 0, R.string.viewtos);
            menu.add(0, MENU_VIEWUPDATES, 0, R.string.viewupdates);
        }

        menu.add(0, MENU_EXIT, 0, R.string.menu_exit);

        return true;
    }

    /*------------------------------------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            /*
            * If user clicked, restart game
            */
            case MENU_RESTART:
                mGameThread.setRestart(true);
                return true;

            case MENU_SPLASHSCREEN:
                mGameThread.setGameMode(MODE_MAIN);
                return true;

            /*
            * If user clicked, turn sounds on
            */
            case MENU_SOUNDSOFF:
                // The id reflects the state when the menu was built, so MENU_SOUNDSOFF means
                // sounds were off at that time.
                mGameThread.setSounds(true);
                return true;

            /*
            * If user clicked, turn sounds off
            */
            case MENU_SOUNDSON:
                mGameThread.setSounds(false);
                return true;

            case MENU_CLEAR:
                mGameThread.clearHighScores();
                return true;

            case MENU_VIEWTOS:
                // Passing true shows the dialog even when the agreement is already accepted.
                // Refusing it there still finishes the activity.
                UserAgreement.show(this, true);
                return true;

            case MENU_VIEWUPDATES:
                Updates.show(this, true);
                return true;

            /*
            * If user clicked, quit the game
            */
            case MENU_EXIT:
                finish();
                return true;
        }
        // Returning false hands ids not matched above to the framework's default handling.
        return false;
    }

    /*------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // If the agreement was accepted earlier, this shows the unforced updates notice and
        // returns true. Otherwise it shows the agreement dialog, which appears without blocking,
        // so setup below continues while it is on screen.
        mAgreementAccepted = UserAgreement.show(this, false);
        mReleased = true;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        mGameView = findViewById(R.id.gameview);
        mGameThread = mGameView.getThread();

        // Press, drag and release map to doMakeMove, moveFXY and setEndXY in that order. Returning
        // true keeps the rest of the gesture coming to this listener.
        mGameView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN &&mReleased) {
                        mReleased=false;
                        mGameThread.doMakeMove(event.getX(), event.getY());
                    }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                        mGameThread.moveFXY(event.getX(), event.getY(), false);
                    }

                    // This is checked apart from the chain above, so every release re-arms
                    // mReleased and passes the end point.
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        mReleased=true;
                        mGameThread.setEndXY(event.getX(), event.getY());
                    }
                    return true;
                }
        });
    }

    /*------------------------------------------*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring a repeat count of zero means holding Back triggers one step, not several.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            int gm = mGameThread.getGameMode();
            // During play, Back goes to the main screen if no stroke has been made yet, and to the
            // scorecard otherwise. The card, course list and best-score screens return to the main
            // screen. Any other mode, including the main screen, falls through to the default
            // handling.
            if (gm == MODE_PLAY) {
                if (mGameThread.isBeforeFirstStroke()) {
                    mGameThread.setGameMode(MODE_MAIN);
                } else {
                    mGameThread.setGameMode(MODE_CARD);
                }
                return true;
            } else if (gm == MODE_CARD) {
                mGameThread.setGameMode(MODE_MAIN);
                return true;
            } else if (gm == MODE_COURSES) {
                mGameThread.setGameMode(MODE_MAIN);
                return true;
            } else if (gm == MODE_BEST) {
                mGameThread.setGameMode(MODE_MAIN);
                return true;
            } else if (gm == MODE_BEST_COURSES) {
                mGameThread.setGameMode(MODE_MAIN);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*------------------------------------------*/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The database helper is closed before the thread is interrupted, and then the whole
        // process ends.
        mGameThread.myDbHelper.close();
        mGameThread.interrupt();
        System.exit(0);
    }

    /*------------------------------------------*/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same cleanup as onStop, but the process is not ended here.
        mGameThread.myDbHelper.close();
        mGameThread.interrupt();
    }

    /*------------------------------------------*/
    @Override
    public void onStop() {
        super.onStop();
        mGameThread.myDbHelper.close();
        mGameThread.interrupt();
        System.exit(0);
    }

    /*------------------------------------------*/
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only suspends the thread; closing the database and interrupting happen in
        // onStop.
        mGameView.getThread().pause();
    }

}
