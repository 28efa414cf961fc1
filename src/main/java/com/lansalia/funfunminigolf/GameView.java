/*
 * Runs a minigolf game on a SurfaceView. The view starts its inner thread when the surface
 * appears, then interrupts and joins it when the surface goes. Each loop pass advances the ball by
 * the real elapsed time and then draws the current mode's screen. The activity passes touches and
 * menu choices to the thread through synchronized methods, and each draw also holds the thread's
 * lock, so a frame is not drawn in the middle of one of those calls. doMakeMove switches screens
 * or starts aiming, moveFXY strikes, and updatePhysics rolls the ball in small steps over a
 * terrain map. Holing the 18th hole stores the round's total through DataBaseHelper.
 */
package com.lansalia.funfunminigolf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GameView - The surface the game is drawn on. The game itself runs in its GameThread.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    private final GameThread mThread;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        // The thread is created along with the view but is not started until surfaceCreated.
        mThread = new GameThread(getHolder(), context);
    }

    public GameThread getThread() {
        return mThread;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Every position, radius, band and speed in the thread is derived from this width and
        // height.
        mThread.setSurfaceSize(width, height);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        mThread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The interrupt ends the loop either at its isInterrupted check or by waking the sleep,
        // which then returns.
        mThread.interrupt();
        // Waits for the loop to end, so it never draws on a surface that is gone.
        try {
            mThread.join();
        } catch (InterruptedException e) {
            // Re-sets the interrupt flag on the calling thread instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * GameThread - Moves the game on and draws it; the activity hands it touches and menu choices.
     */
    class GameThread extends Thread {

        /*
         * Modes, with the numbers that FunPuttMiniGolf's menu and back key use.
         */
        static final int MODE_MAIN = 1;
        static final int MODE_PLAY = 3;
        static final int MODE_BEST = 4;
        static final int MODE_COURSES = 17;
        static final int MODE_CARD = 18;
        static final int MODE_BEST_COURSES = 19;

        static final int HOLES = 18;

        /**
         * These are the terrain kinds that terrainAt derives from the colour of a map pixel.
         */
        private static final int FAIRWAY = 0;
        private static final int SAND = 1;
        private static final int WATER = 2;
        private static final int OUT = 3;
        private static final int WALL = 4;

        private static final String PREF_SOUNDS = "sounds";
        /**
         * This is the pause between frames. The real period is longer by the work each frame does,
         * which is why updatePhysics receives the measured time rather than this value.
         */
        private static final long FRAME_MS = 20;
        /** The longest step the ball takes at once, so it can't jump over a wall or the cup. */
        private static final float STEP_SECONDS = 0.005f;
        /*
         * Speeds are in surface heights per second, so play feels the same on every screen.
         */
        private static final float PULL_SPEED = 4f;
        /**
         * MAX_SPEED caps a strike, CUP_SPEED is the fastest a ball can cross the cup and still
         * drop, and the two frictions are decelerations in heights per second per second. On a
         * 470-pixel-high surface the cap is 940 px/s and fairway friction removes 282 px/s every
         * second.
         */
        private static final float MAX_SPEED = 2f;
        private static final float CUP_SPEED = 0.4f;
        private static final float FRICTION = 0.6f;
        private static final float SAND_FRICTION = 6f;
        /**
         * There is one label per band, so bands 0 to 2 of the course screens choose courses 1 to
         * 3.
         */
        private static final String[] COURSE_WORDS = {"Course 1", "Course 2", "Course 3"};

        /** Closed by FunPuttMiniGolf; the store of finished rounds. */
        DataBaseHelper myDbHelper;

        /**
         * Package-visible so tests can check which sounds played; at most four sounds play at
         * once.
         */
        final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(4).build();
        /**
         * Maps each raw resource id to the id SoundPool returned when it loaded that sound.
         */
        private final SparseIntArray mSoundIds = new SparseIntArray();
        /**
         * Holds screen pictures by resource id; screen() fills it on first use.
         */
        private final SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();
        private final SurfaceHolder mSurfaceHolder;
        private final SharedPreferences mPreferences;
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mBallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mCupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mAimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect mScreenRect = new Rect();

        private int mWidth;
        private int mHeight;
        private int mMode = MODE_MAIN;
        private boolean mSounds;
        private boolean mBeforeFirstStroke;
        private boolean mPaused;

        private int mCourse = 1;
        private int mHole = 1;
        /**
         * Strokes per hole, stored at index hole minus 1. startRound zeroes them, and both strikes
         * and penalties add to them.
         */
        final int[] mStrokes = new int[HOLES];
        /**
         * mPicture is drawn under the ball and mTop over it; mTop is null when the hole has no
         * such drawable.
         */
        private Bitmap mPicture;
        private Bitmap mTop;
        /** The hole's terrain map, read at the ball's place. */
        Bitmap mTerrain;

        float mBallX;
        float mBallY;
        float mVelX;
        float mVelY;
        /**
         * The point the last stroke was played from; water or out of bounds puts the ball back
         * here.
         */
        private float mStrikeX;
        private float mStrikeY;
        private boolean mInSand;
        boolean mInCup;

        private boolean mAiming;
        /**
         * mAimFrom holds the press point and mAim the current finger point; the pull is the first
         * minus the second.
         */
        private float mAimFromX;
        private float mAimFromY;
        private float mAimX;
        private float mAimY;

        /** The course shown in MODE_BEST, and its best totals, lowest first. */
        private int mScoreCourse;
        List<Integer> mBestScores = new ArrayList<Integer>();

        GameThread(SurfaceHolder surfaceHolder, Context context) {
            mSurfaceHolder = surfaceHolder;
            myDbHelper = new DataBaseHelper(context);
            mPreferences = context.getSharedPreferences(FunPuttMiniGolf.PREFS_NAME,
                    Context.MODE_PRIVATE);
            // Sound is on when the preference has never been stored.
            mSounds = mPreferences.getBoolean(PREF_SOUNDS, true);
            for (int raw : new int[] {R.raw.ballin, R.raw.ballin2, R.raw.insand, R.raw.inwater,
                    R.raw.ob, R.raw.putt1}) {
                // SoundPool finishes loading in the background; play() finds a sound's loaded id
                // through its raw resource id.
                mSoundIds.put(raw, mSoundPool.load(context, raw, 1));
            }
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mBallPaint.setColor(Color.WHITE);
            mCupPaint.setColor(Color.BLACK);
            mAimPaint.setColor(Color.YELLOW);
            mAimPaint.setStrokeWidth(3);
        }

        @Override
        public void run() {
            // The gap between passes is measured, so the ball moves by real time even when a frame
            // runs long.
            long last = System.currentTimeMillis();
            while (!isInterrupted()) {
                long now = System.currentTimeMillis();
                updatePhysics(now - last);
                last = now;
                // lockCanvas can return null when no surface is ready. In that case the physics
                // for the pass has already run and only the drawing is skipped.
                Canvas canvas = mSurfaceHolder.lockCanvas();
                if (canvas != null) {
                    try {
                        // Drawing holds the same lock as the touch and menu methods, so none of
                        // them changes state partway through a frame.
                        synchronized (this) {
                            doDraw(canvas);
                        }
                    } finally {
                        // Posting in finally releases the canvas even if drawing throws.
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    // Catching the interrupt in sleep clears the flag, so the loop's own check
                    // would miss it; returning here ends the thread.
                    return;
                }
            }
        }

        synchronized void setSurfaceSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            mScreenRect.set(0, 0, width, height);
            // Text height follows the surface: a surface 470 pixels high gives text about 21.4
            // pixels tall.
            mTextPaint.setTextSize(height / 22f);
        }

        synchronized int getGameMode() {
            return mMode;
        }

        synchronized void setGameMode(int mode) {
            mMode = mode;
            // Any aim in progress is dropped, so a later lift cannot strike after the mode has
            // changed.
            mAiming = false;
        }

        synchronized boolean getSounds() {
            return mSounds;
        }

        /**
         * The choice is stored, so a later start keeps it.
         */
        synchronized void setSounds(boolean sounds) {
            mSounds = sounds;
            // commit writes the preference before returning, while this lock is still held.
            mPreferences.edit().putBoolean(PREF_SOUNDS, sounds).commit();
        }

        /**
         * True from a round's start until its first stroke.
         */
        synchronized boolean isBeforeFirstStroke() {
            return mBeforeFirstStroke;
        }

        synchronized void setRestart(boolean restart) {
            // false does nothing; true replays the current course from hole 1 with every stroke
            // count at zero.
            if (restart) {
                startRound(mCourse);
            }
        }

        /**
         * The ball stays where it is until the next press.
         */
        synchronized void pause() {
            // updatePhysics returns early while this is set, and doMakeMove clears it on any
            // press.
            mPaused = true;
        }

        synchronized void clearHighScores() {
            // The list is reloaded after the delete so the shown screen empties at once.
            myDbHelper.clearScores(mScoreCourse);
            mBestScores = myDbHelper.getBestScores(mScoreCourse);
        }

        /**
         * A press: the choice screens are split into three bands, top to bottom.
         */
        synchronized void doMakeMove(float x, float y) {
            mPaused = false;
            // The band is y measured in thirds of the height, clamped to 0..2. On a 470-pixel
            // surface, y = 200 gives 3 × 200 / 470 = 1.27, which is band 1, and a y at or below
            // the bottom edge still gives band 2.
            int band = Math.max(0, Math.min(2, (int) (3 * y / mHeight)));
            switch (mMode) {
                case MODE_MAIN:
                    if (band == 0) {
                        mMode = MODE_COURSES;
                    } else if (band == 1) {
                        mMode = MODE_BEST_COURSES;
                    } else {
                        // The mode stays MODE_MAIN while the instructions are shown.
                        Instructions.show(getContext());
                    }
                    break;
                case MODE_COURSES:
                    // Band 0 is course 1, band 1 is course 2 and band 2 is course 3.
                    startRound(band + 1);
                    break;
                case MODE_BEST_COURSES:
                    mScoreCourse = band + 1;
                    mBestScores = myDbHelper.getBestScores(mScoreCourse);
                    mMode = MODE_BEST;
                    break;
                case MODE_BEST:
                case MODE_CARD:
                    mMode = MODE_MAIN;
                    break;
                case MODE_PLAY:
                    // While the ball is holed, a press in any band moves on; after hole 18 it goes
                    // to the scorecard instead.
                    if (mInCup) {
                        if (mHole == HOLES) {
                            mMode = MODE_CARD;
                        } else {
                            startHole(mHole + 1);
                        }
                    } else if (mVelX == 0 && mVelY == 0) {
                        // Aiming can start only with the ball at rest. It starts from the press
                        // point, which need not be the ball.
                        mAiming = true;
                        mAimFromX = mAimX = x;
                        mAimFromY = mAimY = y;
                    }
                    break;
            }
        }

        /**
         * Moves the aim; with strike, the ball leaves from the aim back towards the press, faster
         * the longer the pull.
         */
        synchronized void moveFXY(float x, float y, boolean strike) {
            // Without a press that started aiming in play, moves and lifts do nothing here.
            if (!mAiming || mMode != MODE_PLAY) {
                return;
            }
            mAimX = x;
            mAimY = y;
            if (!strike) {
                return;
            }
            // Aiming ends before the tap check, so even a lift too short to strike cancels the
            // aim.
            mAiming = false;
            float pullX = mAimFromX - x;
            float pullY = mAimFromY - y;
            float pull = (float) Math.hypot(pullX, pullY);
            // A plain tap, with no pull, strikes nothing.
            if (pull < ballRadius()) {
                return;
            }
            // Speed grows with the pull up to a cap. On a 320 by 470 surface, a 100-pixel pull
            // gives 400 px/s, and any pull of 235 pixels or more gives the cap of 940 px/s.
            float speed = Math.min(pull * PULL_SPEED, MAX_SPEED * mHeight);
            // The velocity points along the pull, which is the press minus the lift, so the ball
            // travels opposite the drag: dragging down sends it up.
            mVelX = pullX / pull * speed;
            mVelY = pullY / pull * speed;
            // This start point is where water or out of bounds will put the ball back.
            mStrikeX = mBallX;
            mStrikeY = mBallY;
            mStrokes[mHole - 1]++;
            mBeforeFirstStroke = false;
            play(R.raw.putt1);
        }

        /**
         * The lift, which strikes.
         */
        void setEndXY(float x, float y) {
            moveFXY(x, y, true);
        }

        /**
         * Moves the ball on by the time elapsed.
         */
        synchronized void updatePhysics(long elapsedMs) {
            // Nothing moves outside play, while paused or once holed. The elapsed time is
            // discarded rather than saved up.
            if (mMode != MODE_PLAY || mPaused || mInCup) {
                return;
            }
            // Time is spent in steps of at most 5 ms: 200 ms makes 40 steps, and 12 ms makes steps
            // of 5, 5 and 2. The loop ends early once the ball stops.
            float left = elapsedMs / 1000f;
            while (left > 0 && (mVelX != 0 || mVelY != 0)) {
                float dt = Math.min(left, STEP_SECONDS);
                left -= dt;
                rollBall(dt);
            }
        }

        private void rollBall(float dt) {
            // The next position is tested before the ball takes it. When it hits a wall, the ball
            // stays put for that step and only its velocity changes.
            float x = mBallX + mVelX * dt;
            float y = mBallY + mVelY * dt;
            int ground = terrainAt(x, y);
            if (ground == WALL) {
                // Only the part of the speed that runs into the wall turns back; at a corner both.
                boolean wallAcross = terrainAt(x, mBallY) == WALL;
                boolean wallAlong = terrainAt(mBallX, y) == WALL;
                // Each axis's move is tested alone. If only the x move hits, x turns back; if only
                // the y move hits, y turns back. If both hit, or neither hits alone, as in a
                // diagonal run into a corner, both turn back.
                if (wallAcross || !wallAlong) {
                    mVelX = -mVelX;
                }
                if (wallAlong || !wallAcross) {
                    mVelY = -mVelY;
                }
                return;
            }
            if (ground == WATER || ground == OUT) {
                // Water or out of bounds costs one penalty stroke and sets the ball down, stopped,
                // where the stroke was played.
                play(ground == WATER ? R.raw.inwater : R.raw.ob);
                mStrokes[mHole - 1]++;
                mBallX = mStrikeX;
                mBallY = mStrikeY;
                mVelX = mVelY = 0;
                mInSand = false;
                return;
            }
            // The sand sound plays when the ball enters sand, not on every step spent in it.
            if (ground == SAND && !mInSand) {
                play(R.raw.insand);
            }
            mInSand = ground == SAND;
            mBallX = x;
            mBallY = y;
            float speed = (float) Math.hypot(mVelX, mVelY);
            // The ball drops only if its centre is inside the cup radius and it is slower than
            // CUP_SPEED. On a 320 by 470 surface that means within 12.8 pixels and under 188 px/s;
            // a faster ball rolls across.
            if (Math.hypot(x - cupX(), y - cupY()) < cupRadius() && speed < CUP_SPEED * mHeight) {
                dropInCup();
                return;
            }
            // Friction takes a fixed amount off the speed each step and keeps the direction. At
            // 400 px/s on fairway of a 470-high surface, a 5 ms step removes 1.41, leaving 398.59.
            float slowed = speed - (mInSand ? SAND_FRICTION : FRICTION) * mHeight * dt;
            // When a step would take the speed below zero, the ball stops instead of reversing.
            if (slowed <= 0) {
                mVelX = mVelY = 0;
            } else {
                mVelX *= slowed / speed;
                mVelY *= slowed / speed;
            }
        }

        private void dropInCup() {
            mInCup = true;
            mVelX = mVelY = 0;
            mBallX = cupX();
            mBallY = cupY();
            // A hole in one, with the count at exactly 1, gets its own sound.
            play(mStrokes[mHole - 1] == 1 ? R.raw.ballin2 : R.raw.ballin);
            // Only a whole round is kept among the best scores.
            if (mHole == HOLES) {
                myDbHelper.addScore(mCourse, total());
            }
        }

        /**
         * Reads the map at a surface point: off the surface or transparent is out of bounds.
         */
        private int terrainAt(float x, float y) {
            // Points off the surface count as out of bounds before any pixel is read.
            if (x < 0 || y < 0 || x >= mWidth || y >= mHeight) {
                return OUT;
            }
            // Surface coordinates are scaled to the map's own size, so a map of any resolution
            // spans the whole surface.
            int c = mTerrain.getPixel((int) (x * mTerrain.getWidth() / mWidth),
                    (int) (y * mTerrain.getHeight() / mHeight));
            int r = Color.red(c);
            int g = Color.green(c);
            int b = Color.blue(c);
            // The tests run in order and the first match wins. The test colour (230, 200, 100)
            // fails the water test and passes the sand test, (0, 192, 0) is fairway, and an even
            // grey such as (136, 136, 136) matches none and is wall.
            if (Color.alpha(c) < 128) {
                return OUT;
            } else if (b > r && b > g) {
                return WATER;
            } else if (r >= 128 && g >= 128 && b < 128) {
                return SAND;
            } else if (g > r && g > b) {
                return FAIRWAY;
            }
            return WALL;
        }

        private void startRound(int course) {
            mCourse = course;
            // Every hole's count is cleared, including any left from a round that was abandoned.
            Arrays.fill(mStrokes, 0);
            mBeforeFirstStroke = true;
            mMode = MODE_PLAY;
            startHole(1);
        }

        private void startHole(int hole) {
            mHole = hole;
            // Course 1's names start with hole plus the number, and other courses prefix c plus
            // the course number; the overlay and the terrain map add top and u to that name.
            // Course 2, hole 4 gives c2hole4, c2hole4top and c2hole4u.
            String name = (mCourse == 1 ? "hole" : "c" + mCourse + "hole") + hole;
            mPicture = loadBitmap(name);
            mTop = loadBitmap(name + "top");
            mTerrain = loadBitmap(name + "u");
            // Tee and cup stand at the same places on every hole.
            mBallX = mStrikeX = mWidth / 2f;
            mBallY = mStrikeY = mHeight * 0.8f;
            mVelX = mVelY = 0;
            mInCup = false;
            mInSand = false;
            // The ball state from the previous hole is reset so nothing carries over.
            mAiming = false;
        }

        /**
         * Cup and tee both sit on the vertical centre line: on a 320 by 470 surface the cup is at
         * (160, 94) and the tee at (160, 376).
         */
        private float cupX() {
            return mWidth / 2f;
        }

        private float cupY() {
            return mHeight * 0.2f;
        }

        /**
         * Both radii scale with the width: 12.8 and 8 pixels on a surface 320 pixels wide.
         */
        private float cupRadius() {
            return mWidth / 25f;
        }

        private float ballRadius() {
            return mWidth / 40f;
        }

        /**
         * Adds all 18 entries; holes not yet played hold 0, so in mid-round this is the total so
         * far.
         */
        private int total() {
            int total = 0;
            for (int strokes : mStrokes) {
                total += strokes;
            }
            return total;
        }

        private void play(int raw) {
            if (mSounds) {
                mSoundPool.play(mSoundIds.get(raw), 1, 1, 0, 0, 1);
            }
        }

        /**
         * Returns null where the drawable doesn't exist.
         */
        private Bitmap loadBitmap(String name) {
            int id = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
            return id == 0 ? null : BitmapFactory.decodeResource(getResources(), id);
        }

        /**
         * The screens' pictures are kept once loaded, since they are drawn every frame.
         */
        private Bitmap screen(int id) {
            Bitmap bitmap = mBitmaps.get(id);
            if (bitmap == null) {
                // Each picture is decoded on first use and then kept for as long as the thread
                // lives.
                bitmap = BitmapFactory.decodeResource(getResources(), id);
                mBitmaps.put(id, bitmap);
            }
            return bitmap;
        }

        private void doDraw(Canvas canvas) {
            // The frame is cleared to black first, and each mode draws its picture and text over
            // that.
            canvas.drawColor(Color.BLACK);
            List<String> lines = new ArrayList<String>();
            switch (mMode) {
                case MODE_MAIN:
                    drawBands(canvas, R.drawable.welcome, "Play", "Best scores", "Instructions");
                    break;
                case MODE_COURSES:
                    drawBands(canvas, R.drawable.coursesstandard, COURSE_WORDS);
                    break;
                case MODE_BEST_COURSES:
                    drawBands(canvas, R.drawable.coursesbestscores, COURSE_WORDS);
                    break;
                case MODE_BEST:
                    lines.add("Best scores, course " + mScoreCourse);
                    for (int i = 0; i < mBestScores.size(); i++) {
                        lines.add((i + 1) + ".  " + mBestScores.get(i));
                    }
                    if (mBestScores.isEmpty()) {
                        lines.add("No scores yet");
                    }
                    drawLines(canvas, R.drawable.bestscores, lines);
                    break;
                case MODE_CARD:
                    // Only holes up to the current one are listed, which after a full round is all
                    // 18.
                    for (int i = 0; i < mHole; i++) {
                        lines.add("Hole " + (i + 1) + ":  " + mStrokes[i]);
                    }
                    lines.add("Total:  " + total());
                    drawLines(canvas, R.drawable.bestscores2, lines);
                    break;
                case MODE_PLAY:
                    drawHole(canvas);
                    break;
            }
        }

        private void drawBands(Canvas canvas, int picture, String... words) {
            canvas.drawBitmap(screen(picture), null, mScreenRect, null);
            for (int i = 0; i < words.length; i++) {
                // Each label is centred in its third: on a 470-high surface at y of about 78, 235
                // and 392, inside the bands that doMakeMove reads.
                canvas.drawText(words[i], mWidth / 2f, mHeight * (2 * i + 1) / 6f, mTextPaint);
            }
        }

        private void drawLines(Canvas canvas, int picture, List<String> lines) {
            canvas.drawBitmap(screen(picture), null, mScreenRect, null);
            for (int i = 0; i < lines.size(); i++) {
                // Lines sit 1/20 of the height apart from the top, so 19 fit: the 18 holes and the
                // total.
                canvas.drawText(lines.get(i), mWidth / 2f, mHeight * (i + 1) / 20f, mTextPaint);
            }
        }

        private void drawHole(Canvas canvas) {
            // The layers go in order: hole picture, cup and ball, aim line, then mTop over them
            // all, with the status text last.
            canvas.drawBitmap(mPicture, null, mScreenRect, null);
            if (mInCup) {
                float r = cupRadius();
                // Once the ball is holed, a picture of it in the cup replaces both circles, with a
                // separate picture for a hole in one.
                Bitmap cup = screen(mStrokes[mHole - 1] == 1 ? R.drawable.incup2 : R.drawable.incup);
                canvas.drawBitmap(cup, null, new Rect((int) (cupX() - r), (int) (cupY() - r),
                        (int) (cupX() + r), (int) (cupY() + r)), null);
            } else {
                canvas.drawCircle(cupX(), cupY(), cupRadius(), mCupPaint);
                canvas.drawCircle(mBallX, mBallY, ballRadius(), mBallPaint);
            }
            if (mAiming) {
                // The line runs from the ball along the pull, which is the way the strike will
                // send it, at the pull's length.
                canvas.drawLine(mBallX, mBallY, mBallX + mAimFromX - mAimX,
                        mBallY + mAimFromY - mAimY, mAimPaint);
            }
            if (mTop != null) {
                canvas.drawBitmap(mTop, null, mScreenRect, null);
            }
            canvas.drawText("Hole " + mHole + "    Strokes " + mStrokes[mHole - 1], mWidth / 2f,
                    mHeight / 20f, mTextPaint);
        }
    }
}
