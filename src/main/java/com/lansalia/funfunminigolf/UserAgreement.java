/*
 * Gates the app on a license agreement read from the EULA asset. show checks a flag in private
 * preferences: if it is set and the call is not forced, it goes straight to the unforced updates
 * notice and returns true; otherwise it shows the dialog and returns false. Accepting stores the
 * flag, shows the updates notice and informs an OnEulaAgreement activity. Refusing, through the
 * negative button or by cancelling, finishes the activity. The main activity's menu uses the
 * forced path to let the agreement be viewed again.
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

/**
 * End User license agreement allows the user to view and accept the agreement.
 */
class UserAgreement {


    private static final String GAME_ASSET_EULA = "EULA";
    /**
     * These preference file and key names decide acceptance; a new name treats every user as not
     * having accepted.
     */
    private static final String GAME_PREFERENCES_EULA = "eula35";
    private static final String GAME_PREFERENCE_EULA_ACCEPTED = "eula35.accepted";

    static boolean show(final Activity activity, boolean forceShow) {

        final SharedPreferences preferences = activity.getSharedPreferences(
                GAME_PREFERENCES_EULA, Activity.MODE_PRIVATE);

        // Already accepted and not forced: the dialog is skipped, but the updates notice still
        // gets its chance to appear.
        if (preferences.getBoolean(GAME_PREFERENCE_EULA_ACCEPTED, false) && !forceShow) {
            Updates.show(activity, false);
            return true;

        }

        final AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);

        alertbuilder.setTitle(R.string.eula_title);
        // The dialog is cancelable, but cancelling is routed to refuse below, so Back acts like
        // Refuse.
        alertbuilder.setCancelable(true);
        alertbuilder.setPositiveButton(R.string.eula_accept,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        // The flag is stored first, then the updates notice, then the callback.
                        // Because that updates call is unforced, it shows nothing if the notice
                        // was already acknowledged.
                        UserAgreement.accept(preferences);
                        Updates.show(activity, false);
                        if (activity instanceof OnEulaAgreement) {
                            ((OnEulaAgreement) activity).onEulaAgreement();
                        }

                    }
                });
        alertbuilder.setNegativeButton(R.string.eula_refuse,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        UserAgreement.refuse(activity);

                    }
                });
        // Without this listener, cancelling would close the dialog and leave the activity running
        // without acceptance.
        alertbuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialog) {
                UserAgreement.refuse(activity);

            }
        });
        alertbuilder.setMessage(loadEula(activity));
        alertbuilder.create().show();

        return false;

    }

    /**
     * Reads the asset line by line into one string with a newline after each line. An IOException
     * yields an empty message.
     */
    private static CharSequence loadEula(final Activity activity) {

        BufferedReader in = null;

        try {

            in = new BufferedReader(new InputStreamReader(activity.getAssets()
                    .open(GAME_ASSET_EULA)));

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

        // Null when opening the asset failed; close errors are ignored.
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
     * commit stores the flag synchronously, before Updates.show runs in the click handler.
     */
    private static void accept(final SharedPreferences preferences) {

        preferences.edit().putBoolean(GAME_PREFERENCE_EULA_ACCEPTED, true).commit();

    }

    /**
     * Refusing only finishes the activity and leaves the stored flag unchanged, so refusing after
     * a forced view keeps an earlier acceptance.
     */
    private static void refuse(final Activity activity) {

        activity.finish();

    }

    interface OnEulaAgreement {

        /**
         * This callback is invoked when the user agreeded to the EULA.
         */
        void onEulaAgreement();

    }

}
