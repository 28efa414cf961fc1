/*
 * Keeps one row per finished round, holding its course number and stroke total, in a single SQLite
 * table, and reads back or deletes the rows of one course at a time. Rows are added only by
 * addScore. getBestScores does its sorting and limiting inside the query, so the table holds no
 * ranking of its own.
 */
package com.lansalia.funfunminigolf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the totals of finished rounds, by course, for the best scores.
 */
class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "scores.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ROUNDS = "rounds";
    /**
     * This is the LIMIT passed to the query, so a course with fifteen stored rounds yields only
     * its ten lowest totals.
     */
    private static final int BEST_COUNT = 10;

    DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs when the database file is first created. The _id column only gives each row a
        // key, so two rounds with the same course and total stay separate rows.
        db.execSQL("CREATE TABLE " + TABLE_ROUNDS
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, course INTEGER NOT NULL,"
                + " total INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only the first version so far.
    }

    void addScore(int course, int total) {
        ContentValues values = new ContentValues();
        values.put("course", course);
        values.put("total", total);
        getWritableDatabase().insert(TABLE_ROUNDS, null, values);
    }

    /**
     * The course's ten lowest totals, lowest first.
     */
    List<Integer> getBestScores(int course) {
        List<Integer> scores = new ArrayList<Integer>();
        // The query sorts ascending by total and applies the LIMIT in SQL, with the course bound
        // as a string argument. Ties are kept as separate entries: stored totals 22, 18 and 22
        // come back as [18, 22, 22].
        Cursor cursor = getReadableDatabase().query(TABLE_ROUNDS, new String[] {"total"},
                "course = ?", new String[] {String.valueOf(course)}, null, null, "total",
                String.valueOf(BEST_COUNT));
        try {
            while (cursor.moveToNext()) {
                scores.add(cursor.getInt(0));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return scores;
    }

    void clearScores(int course) {
        // Only that course's rows go; the other courses keep their totals.
        getWritableDatabase().delete(TABLE_ROUNDS, "course = ?",
                new String[] {String.valueOf(course)});
    }
}
