/*
 * Reacts to screen broadcasts by logging and showing toasts: one toast on every receipt, then a
 * second when the action is screen on or screen off.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Recyver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class DeviceLockManager extends BroadcastReceiver {

    private Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("DeviceLockManager", "onReceive");
        Toast.makeText(context, "DeviceLockManager onReceive", Toast.LENGTH_LONG).show();

        mContext = context;

        String action = intent.getAction();
        Log.e("DeviceLockManager", "action --> " + action);

        // Any other action gets only the first toast and log line.
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            Log.i("Check", "Screen went ON");
            Toast.makeText(context, "screen ON", Toast.LENGTH_LONG).show();

        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            Log.i("Check", "Screen went OFF");
            Toast.makeText(context, "screen OFF", Toast.LENGTH_LONG).show();
        }
    }
}
