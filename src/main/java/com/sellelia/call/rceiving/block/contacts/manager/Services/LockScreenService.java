/*
 * Keeps a started service alive that listens for screen on and screen off, since only receivers
 * registered at runtime get these broadcasts. On every screen-off it stores the only-when-locked
 * preference as true, saves the screen-off flag and starts FlashAlertService with an isScreenOff
 * extra. On screen on it clears the screen-off flag. The receiver is registered in onCreate
 * through initView and unregistered in onDestroy.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LockScreenService extends Service {
    private Context mContext = null;
    boolean hasFlash = false;
    boolean isReceiverRegistered = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("LockScreenService","onCreate");
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initView();
        // initView must run first, since it sets the mContext that the notification call receives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, Share.setNotification(mContext));
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions are caught here, so unregistering a receiver that is not registered does not
        // crash the teardown.
        try {
            startReceiver(false);
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        // Sets the same shared static flag that AlertServiceLock sets.
        Share.isLockBrdcastAlive = true;
        mContext = LockScreenService.this;
        startReceiver(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // No extras are read. START_STICKY lets the system recreate the service and its receiver
        // after a kill.
        return START_STICKY;
    }


    private void startReceiver(boolean register) {
        if (register) {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction(Intent.ACTION_SCREEN_ON);
            intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mLockscreenReceiver, intentfilter);
            isReceiverRegistered = true;
        } else {
            if (mLockscreenReceiver != null)
                unregisterReceiver(mLockscreenReceiver);
        }
    }

    private BroadcastReceiver mLockscreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("mLockscreenReceiver", "mLockscreenReceiver");


            if (context != null) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.e("LockScreenService", "ACTION_SCREEN_OFF");


                    // The preference is written as true just before it is read, so on every
                    // screen-off the branch below runs and FlashAlertService starts.
                    SharedPrefs.savePref(context, SharedPrefs.IS_ONLY_WHEN_LOCKED, true);

                    if (SharedPrefs.getBoolean(context, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                        Log.e("LockScreenService", "IS_ONLY_WHEN_LOCKED");
                        SharedPrefs.savePref(context, SharedPrefs.IS_SCREEN_OFF, true);
                        // From Android O a background start needs startForegroundService, and
                        // FlashAlertService calls startForeground in its onCreate on those
                        // versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent startIntent = new Intent(LockScreenService.this, FlashAlertService.class);
                            startIntent.putExtra("isScreenOff", true);
                            startForegroundService(startIntent);
                        } else {
                            Intent startIntent = new Intent(LockScreenService.this, FlashAlertService.class);
                            startIntent.putExtra("isScreenOff", true);
                            startService(startIntent);
                        }
                    }
                }
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

                    Log.e("LockScreenService", "ACTION_SCREEN_ON");
                    // Screen on only resets the saved flag, and FlashAlertService keeps running.
                    if (SharedPrefs.getBoolean(context, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                        SharedPrefs.savePref(context, SharedPrefs.IS_SCREEN_OFF, false);
                    }
                }
            }
        }
    };

}
