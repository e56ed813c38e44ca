/*
 * Flashes the camera light on incoming calls when the user's conditions allow it. A runtime
 * receiver for phone-state broadcasts creates a new PhoneCallStateListener on each broadcast and
 * registers it with TelephonyManager. On ringing, the listener checks the stored enable flag, an
 * optional time window, the battery level and a preference for each ringer mode, then runs the
 * shared blink runner on a new thread. Off-hook and idle ask the runner to stop, and they end the
 * service when it was launched for a locked screen. The service depends on onCreate setting
 * mContext and the runner before any call event arrives.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FlashAlertService extends Service {

    private Context mContext = null;
    /**
     * Set only from the isScreenOff extra in onStartCommand. When it is true and the
     * only-when-locked preference holds, off-hook and idle stop the service.
     */
    boolean isScreenOff;
    private Thread thread;
    boolean hasFlash = false;
    Camera camera;
    /**
     * One runner object serves every call: startFlash configures it and runs it on a new thread,
     * and stopFlash raises its stop request.
     */
    private FlashBlinkRunner runner;
    boolean isReceiverRegistered = false;
    boolean isFlashActive = false;

    private FirebaseAnalytics mFirebaseAnalytics;
    SimpleDateFormat dateFormat;
    /**
     * Both fields are replaced on each phone-state broadcast by mCallReceiveReceiver, and
     * onDestroy unregisters whichever listener was stored last.
     */
    TelephonyManager telephonyManager;
    PhoneCallStateListener phoneStateListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initView();
        // initView runs first because it sets mContext, which the notification call receives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, Share.setNotification(mContext));
        }

    }

    @Override
    public void onDestroy() {
        Log.e("FlashAlertService", "onDestroy");
        // The receiver is unregistered first, so no new listener can be created while the service
        // is torn down.
        if (isReceiverRegistered == true)
            startReceiver(false);
        // A blink in progress and the newest call-state listener end with the service.
        stopFlash();
        // mCallReceiveReceiver sets phoneStateListener and telephonyManager together, so a
        // non-null listener means the manager is set as well.
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        Share.isCallBrdcastAlive = false;
        super.onDestroy();

    }

    private void initView() {
        Log.e("start", "FlashAlertService");
        Share.isCallBrdcastAlive = true;
        mContext = FlashAlertService.this;
        startReceiver(true);
        try {
            // When the runner is idle, the camera is opened and released right away only to test
            // whether it is free. It is not kept open here.
            runner = FlashBlinkRunner.getInstance(getApplicationContext());
            if (!runner.isRunning) {
                try {
                    camera = Camera.open();
                    // Camera.open returns null when the device has no back-facing camera. The
                    // early return leaves the call receiver registered.
                    if (null == camera)
                        return;
                    camera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(FlashAlertService.this, "Camera is used by another app. flash will not Blink!", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The service stops itself only if even the toast cannot be shown.
                        stopSelf();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("initView: ", "FlashAlertService Can't connect to camera");
        }
    }

    public class PhoneCallStateListener extends PhoneStateListener {
        private Context context;

        public PhoneCallStateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.e("state", state + "");
            // In this switch, ringing can start the blink, and off-hook and idle stop it.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: {
                    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        Log.e("IS_CALL_SERVICE_START", SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_CALL_SERVICE_START) + "");
                        Log.e("IS_IN_NORMAL_MODE", SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_NORMAL_MODE) + " ");
                        Log.e("IS_IN_VIBRATE_MODE", SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_VIBRATE_MODE) + " ");
                        Log.e("IS_IN_SILENT_MODE", SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_SILENT_MODE) + " ");


                        // Nothing happens unless the call-alert key exists and is true. Checking
                        // contain first separates a missing key from a stored false.
                        if (SharedPrefs.contain(getApplicationContext(), SharedPrefs.IS_CALL_SERVICE_START) && SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_CALL_SERVICE_START)) {
                            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            // With DND mode on, a flash also needs dateTimeComparison to return
                            // true, which happens only when the current time is before the stored
                            // start or after the stored end.
                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_DND_MODE)) {
                                Log.e("comparisonTrueFalse", dateTimeComparison() + "");
                                // Example: with BATTERY_PERCENT stored as 20, a battery at 15
                                // percent skips the flash, and 20 percent or more lets it through.
                                if (dateTimeComparison() && getBatteryPercentage() >= SharedPrefs.getInt(mContext, SharedPrefs.BATTERY_PERCENT)) {
                                    boolean isAllowed = false;
                                    // Each ringer mode has its own preference. A mode whose
                                    // preference is off, or any other ringer value, leaves
                                    // isAllowed false.
                                    switch (audio.getRingerMode()) {
                                        case AudioManager.RINGER_MODE_NORMAL:
                                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_NORMAL_MODE))
                                                isAllowed = true;
                                            break;
                                        case AudioManager.RINGER_MODE_SILENT:
                                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_SILENT_MODE))
                                                isAllowed = true;
                                            break;
                                        case AudioManager.RINGER_MODE_VIBRATE:
                                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_VIBRATE_MODE))
                                                isAllowed = true;
                                            break;
                                    }
                                    // This break leaves the outer RINGING case and skips
                                    // startFlash. The listener still unregisters itself after the
                                    // switch.
                                    if (!isAllowed)
                                        break;
                                    startFlash();
                                }

                            } else {

                                // The same battery and ringer-mode checks as above, without the
                                // time window.
                                if (getBatteryPercentage() >= SharedPrefs.getInt(mContext, SharedPrefs.BATTERY_PERCENT)) {
                                    boolean isAllowed = false;
                                    switch (audio.getRingerMode()) {
                                        case AudioManager.RINGER_MODE_NORMAL:
                                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_NORMAL_MODE))
                                                isAllowed = true;
                                            break;
                                        case AudioManager.RINGER_MODE_SILENT:
                                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_SILENT_MODE))
                                                isAllowed = true;
                                            break;
                                        case AudioManager.RINGER_MODE_VIBRATE:
                                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_VIBRATE_MODE))
                                                isAllowed = true;
                                            break;
                                    }
                                    if (!isAllowed)
                                        break;
                                    startFlash();
                                }
                            }
                        }

                    } catch (Exception e) {
                        // An exception while reading settings, the ringer or the battery skips the
                        // flash for this call only.
                        e.printStackTrace();
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    //A call is established
                    Log.e("CALL_STATE_OFFHOOK", "CALL_STATE_OFFHOOK");
                    // Answering stops the blink. The service keeps running unless it was launched
                    // for a locked screen with only-when-locked set.
                    stopFlash();
                    if (isScreenOff) {
                        if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                            Log.e("stopSelf", "stopSelf");
                            stopSelf();
                        }
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_IDLE: {
                    //Stopping service
                    Log.e("CALL_STATE_IDLE", "CALL_STATE_IDLE");
                    // Idle also follows a ring that ends without being answered, so the blink
                    // stops there as well.
                    stopFlash();
                    if (isScreenOff) {
                        if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                            Log.e("stopSelf", "stopSelf");
                            stopSelf();
                        }
                    }
                    break;
                }
            }
            super.onCallStateChanged(state, incomingNumber);
            // Ends call-state callbacks for this listener, not the newest one in
            // phoneStateListener. mCallReceiveReceiver registers a new one on the next phone-state
            // broadcast, so each listener handles about one state.
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void startReceiver(boolean register) {
        // Failures are caught and only printed, and a failed register leaves isReceiverRegistered
        // false.
        try {
            if (register) {
                IntentFilter intentfilter = new IntentFilter();
                intentfilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                registerReceiver(mCallReceiveReceiver, intentfilter);
                isReceiverRegistered = true;
            } else {
                if (mCallReceiveReceiver != null) {
                    unregisterReceiver(mCallReceiveReceiver);
                    isReceiverRegistered = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // After a START_STICKY restart the intent is null, so isScreenOff keeps its current value,
        // which is false in a new instance.
        if (intent != null && intent.hasExtra("isScreenOff")) {
            isScreenOff = intent.getBooleanExtra("isScreenOff", false);
            Log.e("isScreenOff", isScreenOff + "");
        }

        hasFlash = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        return START_STICKY;
    }

    private void stopFlash() {
        // This only raises the runner's stop request. The thread started by startFlash is not
        // joined or interrupted here.
        runner.requestStop = true;

    }

    private void startFlash() {
        Log.e("Flash", "Start");
        if (SharedPrefs.contain(mContext, SharedPrefs.FLASH_ON_DELAY)) {
            // The delays are copied only when stored, so otherwise the runner keeps the values it
            // already holds.
            runner.delayon = SharedPrefs.getInt(mContext, SharedPrefs.FLASH_ON_DELAY);
        }
        if (SharedPrefs.contain(mContext, SharedPrefs.FLASH_OFF_DELAY)) {
            runner.delayoff = SharedPrefs.getInt(mContext, SharedPrefs.FLASH_OFF_DELAY);
        }
        // A new Thread wraps the same runner on each qualifying ring.
        thread = new Thread(runner);
        thread.start();

    }


    private BroadcastReceiver mCallReceiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each phone-state broadcast replaces both fields with a fresh manager and listener.
            // The listener then handles the current call state.
            telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneCallStateListener(context);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    };

    private int getBatteryPercentage() {

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Registering a null receiver for the sticky battery broadcast returns its latest intent
        // and leaves no registration behind.
        Intent batteryStatus = mContext.registerReceiver(null, iFilter);

        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        // Example: a level of 45 on a scale of 100 gives 0.45, which is returned as 45.
        float batteryPct = level / (float) scale;
        return (int) (batteryPct * 100);
    }

    // Comparison between 2 dateTime instance
    private boolean dateTimeComparison() {
        // The check returns true only when DND mode is stored and on and the current time lies
        // outside the stored window.
        if (SharedPrefs.contain(mContext, SharedPrefs.IS_DND_MODE) && SharedPrefs.getBoolean(mContext, SharedPrefs.IS_DND_MODE)) {
            try {
                // Date and time are joined by one space and need 12-hour time with an AM/PM
                // marker. The marker is parsed in English, as the settings screen writes it.
                dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
                String timeFrom = SharedPrefs.getString(mContext, SharedPrefs.TIME_FROM);
                String timeTo = SharedPrefs.getString(mContext, SharedPrefs.TIME_TO);
                String dateFrom = SharedPrefs.getString(mContext, SharedPrefs.DATE_FROM);
                String dateTo = SharedPrefs.getString(mContext, SharedPrefs.DATE_TO);

                Log.e("timeFrom", timeFrom);
                Log.e("timeTo", timeTo);
                Log.e("dateFrom", dateFrom);
                Log.e("dateTo", dateTo);
                // Each bound is built by joining the stored date and time strings, so both halves
                // must be present and match the pattern.
                Date fromdate = dateFormat.parse(dateFrom + " " + timeFrom);
                Date todate = dateFormat.parse(dateTo + " " + timeTo);
                Date now = new Date();
                Log.e("fromdate ", fromdate + "");
                Log.e("todate ", todate + "");
                Log.e("now ", now + "");
                // Example: with a window from 10:00 PM to 07:00 AM the next day, a call at 11:30
                // PM falls inside and gives false, and a call at 07:30 AM gives true.
                return System.currentTimeMillis() < fromdate.getTime() || System.currentTimeMillis() > todate.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
                // A value that cannot be parsed gives false, which blocks the flash in the DND
                // branch.
                return false;
            }
        } else {
            return false;
        }
    }

}
