/*
 * Shows the game instructions in a dialog whose text is read line by line from the INSTRUCTIONS
 * asset. When OK is pressed, the context is told through OnInstructionsOK if it implements that
 * interface; show itself returns as soon as the dialog is up.
 */
package com.lansalia.funfunminigolf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

class Instructions {

    private static final String GAME_ASSET_INSTRUCTIONS = "INSTRUCTIONS";

    static boolean show(final Context activity) {

        final AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);

        alertbuilder.setTitle(R.string.instructions_title);
        // The dialog is not cancelable, so it closes only through OK, which is where the callback
        // fires.
        alertbuilder.setCancelable(false);
        alertbuilder.setPositiveButton(R.string.instructions_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        // For a context that does not implement the interface, OK just closes the
                        // dialog.
                        if (activity instanceof OnInstructionsOK) {
                            ((OnInstructionsOK) activity).onInstructionsOK();
                        }

                    }
                });
        alertbuilder.setMessage(loadInstructions(activity));

        alertbuilder.create().show();
        // Always false: the dialog is shown without blocking, so nothing about the user's choice
        // is known yet.
        return false;

    }

    /**
     * Appends a newline after each line, so an asset with lines "a" and "b" yields "a\nb\n". An
     * IOException yields an empty message, and the finally block closes the reader either way.
     */
    private static CharSequence loadInstructions(final Context activity) {

        BufferedReader in = null;
        try {

            in = new BufferedReader(new InputStreamReader(activity.getAssets()
                    .open(GAME_ASSET_INSTRUCTIONS)));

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

    /**
     * The null check covers an open that failed before the reader existed. Errors on close are
     * swallowed.
     */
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

    interface OnInstructionsOK {

        /**
         * This callback is invoked when the instructions are accepted
         */
        void onInstructionsOK();

    }

}
