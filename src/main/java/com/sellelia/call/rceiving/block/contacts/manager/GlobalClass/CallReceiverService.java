/*
 * A background service that listens for phone-state broadcasts while it exists. When a call starts
 * ringing, it starts another service, passing the caller's number and all of the broadcast's
 * extras. The receiver is registered in onCreate and unregistered in onDestroy, so it hears
 * broadcasts only between those two calls.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.ButtoneChange;
import com.sellelia.call.rceiving.block.contacts.manager.Services.NewButtonWindiw;

public class CallReceiverService extends Service {

    BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(phoneStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        Log.i("tags", "SERVICE CREATED");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(phoneStateReceiver);
    }

    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {

            Log.e("demo", "onReceive :CallReceiverService  ===> " + Tools.getBooleanPreferences(context, ButtoneChange.EXTRA_CALL_SCREEN_ENABLED, false));

            Tools.getBooleanPreferences(context, ButtoneChange.EXTRA_CALL_SCREEN_ENABLED, false);

            Bundle extras = intent.getExtras();
            if (extras != null) {
                Log.e("demo", "onReceive: Done");
                String state = extras.getString(TelephonyManager.EXTRA_STATE);

                // Only the ringing state triggers anything; other states, and broadcasts without
                // extras, are ignored.
                if (state != null) {
                    if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                        // Bundle.getString returns null when the extra is absent, and that null is
                        // then stored as the number extra.
                        String phoneNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

                        Intent activityIntent = new Intent(context, NewButtonWindiw.class);

                        // ring intent parcelable extras received by the phone will be carried to NewButtonWindiw

                        activityIntent.putExtras(intent);
                        // Added after the broadcast's extras are copied, so this value replaces
                        // any key of the same name among them.
                        activityIntent.putExtra(ButtoneChange.EXTRA_PHONE_NUMBER, phoneNumber);
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            // Waits one second on the receiver's thread before starting the
                            // service.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        context.startService(activityIntent);
                    }
                }
            }
        }
    }
}
