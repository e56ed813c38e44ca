/*
 * Asks the user to rate the app. It counts calls to show in the default shared preferences and
 * opens a three-button dialog from the third call on, until the user picks rate or never. Rate
 * opens the app's store page, never only records the choice, and cancel closes the calling
 * activity.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.sellelia.call.rceiving.block.contacts.manager.R;

public class RateBar {

    /**
     * Both keys live in the app's default shared preferences, so the count and the user's choice
     * survive restarts.
     */
    private static String DIALOG_OPEN_REQUEST_COUNT = "dialog.open.count";
    private static String DIALOG_IS_ALLOWED_TO_OPEN = "is.allowed.to.open.dialog";
    private Activity activity;
    SharedPreferences preferences;

    public RateBar(Activity activity) {
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
    }

    static String getDialogAllowedKey() {
        return DIALOG_IS_ALLOWED_TO_OPEN;
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(R.string.rate_title));
        builder.setMessage(this.activity.getResources().getString(R.string.rate_text));
        builder.setPositiveButton(R.string.rate, new RateClickListener());
        builder.setNeutralButton(R.string.cancel, new CancelListener());
        builder.setNegativeButton(R.string.never, new NeverAskListener());
        builder.show();
    }

    /**
     * Example: stored counts 0 and 1 give no dialog, and the third call reads 2 and shows it. The
     * count stops rising at 10, but the dialog still shows on every call while it is allowed.
     */
    public  boolean show() {
        boolean isAllowed = preferences.getBoolean(DIALOG_IS_ALLOWED_TO_OPEN, true);
        int count = preferences.getInt(DIALOG_OPEN_REQUEST_COUNT, 0);
        if (count < 10) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(DIALOG_OPEN_REQUEST_COUNT, count + 1);
            edit.commit();
        }
        if (isAllowed && count > 1) {
            showDialog();
            return true;
        }
        return false;
    }

    class NeverAskListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences.Editor editor = preferences.edit();
            // Writes the same allowed key that show reads, so later show calls return false.
            editor.putBoolean(getDialogAllowedKey(), false);
            editor.commit();
        }
    }

    class CancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Cancel leaves the allowed flag untouched, so the dialog comes back on a later show
            // call; it also finishes the activity that created this helper.
            activity.finish();
        }
    }

    class RateClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // Tries the store app's market scheme first and, if no activity handles it, falls
                // back to the store's web page.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + activity.getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + activity.getPackageName())));
            }
            // Reached only once a launch succeeds; after that, show returns false.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(getDialogAllowedKey(), false);
            editor.commit();
        }
    }
}
