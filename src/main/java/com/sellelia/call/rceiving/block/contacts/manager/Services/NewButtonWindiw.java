package com.sellelia.call.rceiving.block.contacts.manager.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.ButtoneChange;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.IncomingCallActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.MzuCallScreenActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Tools;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.ContactUtils;

/**
 * Brings the incoming call screen up over other apps while the phone rings: the chosen call
 * screen style when one is enabled, otherwise IncomingCallActivity with its quick replies. Both get
 * the ring extras (number, app photo). goscreen() takes it down when the call ends.
 */
public class NewButtonWindiw extends Service {

    private static NewButtonWindiw running;

    public static void goscreen() {
        if (IncomingCallActivity.incomingCallActivity != null) {
            IncomingCallActivity.incomingCallActivity.finish();
        }
        if (running != null) {
            running.stopSelf();
            running = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(2, Share.setNotification(this));
        }
        boolean chosenScreen = Tools.getBooleanPreferences(this, ButtoneChange.EXTRA_CALL_SCREEN_ENABLED, false);
        Intent screen = new Intent(this, chosenScreen ? MzuCallScreenActivity.class : IncomingCallActivity.class);
        screen.putExtras(intent);
        // a private caller, or the first ring of Android 9 and later, comes without a number
        String number = intent.getStringExtra(ButtoneChange.EXTRA_PHONE_NUMBER);
        screen.putExtra(ButtoneChange.EXTRA_PHONE_NUMBER, number == null ? "" : number);
        screen.putExtra(ContactUtils.incomingNumberKey, number == null ? "" : number);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(screen);
        return START_NOT_STICKY;
    }
}
