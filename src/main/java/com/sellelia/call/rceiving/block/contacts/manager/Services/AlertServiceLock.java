/*
 * Listens for screen off and screen on from a started service, because these broadcasts reach only
 * receivers registered at runtime. When the screen turns off and the only-when-locked preference
 * is set, it saves the screen-off flag and starts FlashAlertService with an isScreenOff extra.
 * When the screen turns on, it clears that flag. The receiver is registered in onCreate through
 * initView and unregistered in onDestroy, and the static Share.isLockBrdcastAlive flag is true
 * during that span.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AlertServiceLock extends Service {

    private Context mContext = null;
    boolean hasFlash = false;
    boolean isReceiverRegistered = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service, so clients cannot bind to it.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // initView must run first because it sets mContext, which Share.setNotification receives.
        // A service started with startForegroundService must call startForeground soon after it
        // starts.
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, Share.setNotification(mContext));
        }

    }

    @Override
    public void onDestroy() {
        Log.e("AlertServiceLock", "onDestroy");
        // The flag guards against unregistering a receiver that was never registered, which throws
        // IllegalArgumentException.
        if (isReceiverRegistered == true)
            startLockReceiver(false);
        Share.isLockBrdcastAlive = false;
        super.onDestroy();

    }

    private void initView() {
        Share.isLockBrdcastAlive = true;
        mContext = AlertServiceLock.this;
        Log.e("AlertServiceLock", "initView");
        startLockReceiver(true);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        hasFlash = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // START_STICKY asks the system to recreate the service after killing it, which brings the
        // screen receiver back with it.
        return START_STICKY;
    }


    private void startLockReceiver(boolean register) {
        if (register) {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentfilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(mLockscreenReceiver, intentfilter);
            isReceiverRegistered = true;
        } else {
            if (mLockscreenReceiver != null)
                unregisterReceiver(mLockscreenReceiver);
        }
    }

    public BroadcastReceiver mLockscreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("mLockscreenReceiver", "mLockscreenReceiver");

            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.e("mLockscreenReceiver", "ACTION_SCREEN_OFF");


                // Without the only-when-locked preference, a screen-off broadcast does nothing
                // here.
                if (SharedPrefs.getBoolean(context, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                    SharedPrefs.savePref(context, SharedPrefs.IS_SCREEN_OFF, true);
                    // On Android O and later a background app must start services with
                    // startForegroundService, and FlashAlertService calls startForeground in its
                    // onCreate on those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent startIntent = new Intent(AlertServiceLock.this, FlashAlertService.class);
                        // With this extra, FlashAlertService stops itself once the call goes
                        // off-hook or idle.
                        startIntent.putExtra("isScreenOff", true);
                        startForegroundService(startIntent);
                    } else {
                        Intent startIntent = new Intent(AlertServiceLock.this, FlashAlertService.class);
                        startIntent.putExtra("isScreenOff", true);
                        startService(startIntent);
                    }
                }
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

                Log.e("mLockscreenReceiver", "ACTION_SCREEN_ON");
                // Turning the screen on only resets the saved flag and leaves FlashAlertService
                // running.
                if (SharedPrefs.getBoolean(context, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                    SharedPrefs.savePref(context, SharedPrefs.IS_SCREEN_OFF, false);
                }

            }
        }
    };

}
