/*
 * Shows a dismissable notice read from the UPDATES asset until the user presses OK. OK stores a
 * flag in private shared preferences, and later calls then return true without showing anything,
 * unless forceShow is set. The acknowledgement is reported to the activity if it implements
 * OnUpdatesAgreement. UserAgreement calls this unforced once the agreement is accepted, and the
 * main activity's menu forces it.
 */
package com.lansalia.funfunminigolf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

class Updates {

    private static final String GAME_ASSET_UPDATES = "UPDATES";
    /**
     * These preference file and key names decide whether a user counts as having acknowledged; a
     * new name starts every user as unacknowledged.
     */
    private static final String GAME_PREFERENCES_UPDATES = "updates360";
    private static final String GAME_PREFERENCE_UPDATES_ACCEPTED = "updates360.accepted";

    static boolean show(final Activity activity, boolean forceShow) {

        final SharedPreferences preferences = activity.getSharedPreferences(
                GAME_PREFERENCES_UPDATES, Activity.MODE_PRIVATE);

        // Returns true only when the notice was already acknowledged and not forced; a forced call
        // always shows the dialog.
        if (preferences.getBoolean(GAME_PREFERENCE_UPDATES_ACCEPTED, false) && !forceShow) {
            return true;
        }

        final AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);

        alertbuilder.setTitle(R.string.updates_title);
        // The dialog is cancelable. Dismissing it with Back stores no flag, so the notice returns
        // on the next unforced call.
        alertbuilder.setCancelable(true);
        alertbuilder.setPositiveButton(R.string.updates_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        Updates.accept(preferences);
                        if (activity instanceof OnUpdatesAgreement) {
                            ((OnUpdatesAgreement) activity).onUpdatesAgreement();
                        }

                    }
                });

        alertbuilder.setMessage(loadUpdates(activity));
        alertbuilder.create().show();

        // False means a dialog was shown; the outcome arrives later in the click handler.
        return false;

    }

    /**
     * Joins the asset's lines, each followed by a newline. An IOException yields an empty message,
     * and the reader is closed in every case.
     */
    private static CharSequence loadUpdates(final Activity activity) {

        BufferedReader in = null;

        try {

            in = new BufferedReader(new InputStreamReader(activity.getAssets()
                    .open(GAME_ASSET_UPDATES)));

            final StringBuilder buffer = new StringBuilder();

            String line = null;

            while ((line = in.readLine()) != null) {
                buffer.append(line).append('\n');
            }

            return buffer;

        } catch (final IOException e) {
            return "";
        } finally {
            closeFileStream(in);
        }

    }

    private static void closeFileStream(final Closeable stream) {

        if (stream != null) {

            try {
                stream.close();
            } catch (final IOException e) {
                /*
                 * Ignore...
                 */
            }

        }

    }

    /**
     * commit writes synchronously, so the flag is stored before the activity callback runs.
     */
    private static void accept(final SharedPreferences preferences) {

        preferences.edit().putBoolean(GAME_PREFERENCE_UPDATES_ACCEPTED, true).commit();

    }

    interface OnUpdatesAgreement {

        /**
         * This callback is invoked when the user acknowledged the updates.
         */
        void onUpdatesAgreement();

    }

}
