package com.sellelia.call.rceiving.block.contacts.manager.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;

/**
 * The "don't touch" alarm service that PhonecallReceiver stops and starts again around a call. It
 * only keeps itself in the foreground while it runs.
 */
public class DontTouchAlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(3, Share.setNotification(this));
        }
        return START_NOT_STICKY;
    }
}
