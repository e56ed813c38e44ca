/*
 * Flashes the camera light when a notification arrives from one of the apps the user picked,
 * working as an Android accessibility service. onServiceConnected limits incoming events to
 * notification state changes, and onAccessibilityEvent matches each event's package against the
 * JSON list of selected apps stored under All_APPS in SharedPrefs, passing matches to
 * enableService. enableService weighs the do-not-disturb date window, a minimum battery level and
 * a per-ringer-mode switch, then calls startMsgFlash. startMsgFlash blinks the light FLASH_COUNT
 * times, through FlashUtilsAboveM on Android M and later or the legacy Camera torch before that.
 * Settings are read from SharedPrefs on every event, so a changed setting applies to the next
 * notification without restarting the service.
 */
package com.sellelia.call.rceiving.block.contacts.manager.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.sellelia.call.rceiving.block.contacts.manager.FlashOnAlert.PackageModel;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.FlashUtilsAboveM;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NotificationAccessibilityService extends AccessibilityService {
    public static final String TAG = "MyAccessibilityService";
    /**
     * Reassigned on every dateTimeComparison call with the pattern the stored date and time
     * strings must match together.
     */
    SimpleDateFormat dateFormat;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set in onCreate, and every SharedPrefs read here goes through it, so it must be set before
     * any event or receiver callback runs.
     */
    private Context mContext = null;
    /**
     * Written only by mLockscreenReceiver: true after a screen-off broadcast, false after a
     * screen-on broadcast.
     */
    private boolean isLock = false;
    /**
     * Set when mLockscreenReceiver is registered; scheduleCheckLockMethod reads it to unregister
     * the receiver before registering it again.
     */
    boolean isLockReceiverRegistered = false;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed instead of
        // leaving it stopped.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.e("Notification", "onAccessibilityEvent");
        // Any exception, including one from parsing the app list or from a null package name, is
        // caught below and only printed, so one bad event never stops the service.
        try {
            Log.e("onAccessibilityEvent IS_MSG_SERVICE_START", "" + SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_MSG_SERVICE_START));
            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_MSG_SERVICE_START)) {
                int eventType = event.getEventType();
                final String packageName = (String) event.getPackageName();
                Log.e("Outer packageName", packageName);
                // An empty All_APPS string means no apps were chosen, so the event is ignored
                // before any JSON parsing.
                if (!SharedPrefs.getString(mContext, SharedPrefs.All_APPS).equals("")) {
                    String json = SharedPrefs.getString(mContext, SharedPrefs.All_APPS);
                    PackageModel[] selectedApps = new Gson().fromJson(json, PackageModel[].class);
                    // The list is parsed again on every event, and a package listed twice makes
                    // enableService run twice for one notification.
                    for (int i = 0; i < Arrays.asList(selectedApps).size(); i++) {

                        // Notifications from the core Android and system UI packages, and from the
                        // third package named here, never trigger a flash even if selected.
                        if (!packageName.equals("android") && !packageName.equals("com.android.systemui") && !packageName.equals("com.jio.join")) {
                            if (packageName.equals(Arrays.asList(selectedApps).get(i).getPackageName())) {
                                if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
                                    Log.e("flash packageName", packageName);
                                    // The locked-only setting is judged by the stored
                                    // IS_SCREEN_OFF flag, not by the isLock field this class
                                    // keeps.
                                    if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                                        if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_SCREEN_OFF)) {
                                            enableService(packageName);
                                        }
                                    } else {
                                        enableService(packageName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when DnD mode is stored and on and the current time lies outside the
     * stored start-to-end range; inside the range, with DnD off or unset, or when either string
     * fails to parse, it returns false. For example, with the range ending today at 06:00 AM and
     * the clock at 07:00 AM, the end time is passed, so the result is true.
     */
    private boolean dateTimeComparison() {
        if (SharedPrefs.contain(mContext, SharedPrefs.IS_DND_MODE) && SharedPrefs.getBoolean(mContext, SharedPrefs.IS_DND_MODE)) {
            try {
                dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
                String starttime = SharedPrefs.getString(mContext, SharedPrefs.TIME_FROM);
                String endtime = SharedPrefs.getString(mContext, SharedPrefs.TIME_TO);

                String strDate1 = SharedPrefs.getString(mContext, SharedPrefs.DATE_FROM);
                String strDate2 = SharedPrefs.getString(mContext, SharedPrefs.DATE_TO);

                // Date and time are joined with one space so the result matches the "dd/MM/yyyy
                // hh:mm a" pattern, such as a stored date followed by "10:30 PM"; English locale
                // keeps AM/PM parsing independent of the device language.
                String dateStart = strDate1 + " " + starttime;
                String dateStop = strDate2 + " " + endtime;
                Date d1 = null;
                Date d2 = null;
                d1 = dateFormat.parse(dateStart);
                d2 = dateFormat.parse(dateStop);

                // Both bounds are exclusive here: a moment exactly equal to the start or end time
                // falls into the final branch and returns false.
                if (System.currentTimeMillis() < d1.getTime()) {
                    return true;
                } else if (System.currentTimeMillis() > d2.getTime()) {
                    return true;
                } else {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Runs the gate for one matching notification: it looks the package up again in the selected
     * list, checks that the message service flag exists and is true, then applies the DnD, battery
     * and ringer rules before flashing.
     */
    private void enableService(String packageName) {
        Log.e(TAG, "***** enableService");
        Log.e(TAG, "***** SharedPrefs.All_APPS --> " + SharedPrefs.getString(mContext, SharedPrefs.All_APPS));

        if (SharedPrefs.contain(mContext, SharedPrefs.All_APPS)) {
            if (!SharedPrefs.getString(mContext, SharedPrefs.All_APPS).equals("")) {
                String json = SharedPrefs.getString(mContext, SharedPrefs.All_APPS);
                PackageModel[] selectedApps = new Gson().fromJson(json, PackageModel[].class);
                for (int i = 0; i < Arrays.asList(selectedApps).size(); i++) {
                    if (packageName.equals(Arrays.asList(selectedApps).get(i).getPackageName())) {
                        Log.e(TAG, "***** SharedPrefs.IS_MSG_SERVICE_START --> " + SharedPrefs.getBoolean(mContext, SharedPrefs.IS_MSG_SERVICE_START));

                        if (SharedPrefs.contain(getApplicationContext(), SharedPrefs.IS_MSG_SERVICE_START)) {
                            if (SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_MSG_SERVICE_START)) {
                                AudioManager am;
                                boolean isFlash = false;
                                // The three labels steer the checks: "break dndBlocked" and "break
                                // lowBattery" skip both the ringer check and the flash, while
                                // "break dndAllowed" goes on to the ringer check with isFlash
                                // already true.
                                lowBattery:
                                {
                                    dndBlocked:
                                    {
                                        dndAllowed:
                                        {
                                            // The audio manager is fetched before any labelled
                                            // break so the ringer switch below always has it once
                                            // it runs.
                                            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                            Log.e("audioManager", "" + am.getRingerMode());

                                            // If DnD mode is on, the date range and the battery level must both allow the flash
                                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_DND_MODE)) {
                                                // dateTimeComparison is evaluated twice, once for
                                                // this log and once for the decision, and both calls
                                                // read the settings afresh.
                                                Log.e("comparisonTrueFalse", "" + dateTimeComparison());

                                                // check date time
                                                if (dateTimeComparison()) {
                                                    // check battery percent
                                                    if (SharedPrefs.getInt(mContext, SharedPrefs.BATTERY_PERCENT) > getBatteryPercentage()) {
                                                        break dndBlocked;
                                                    }
                                                } else {
                                                    break dndBlocked;
                                                }
                                                isFlash = true;
                                                break dndAllowed;
                                            } else {
                                                // DnD mode off so check normal condition
                                                if (SharedPrefs.getInt(mContext, SharedPrefs.BATTERY_PERCENT) > getBatteryPercentage()) {
                                                    break lowBattery;
                                                } else {
                                                    isFlash = true;
                                                }
                                            }
                                        }

                                        // The ringer mode gives the final say: each mode needs its
                                        // own switch turned on, so with the phone on vibrate and
                                        // IS_IN_VIBRATE_MODE off, isFlash becomes false even after
                                        // the DnD and battery checks passed.
                                        switch (am.getRingerMode()) {
                                            case AudioManager.RINGER_MODE_SILENT:
                                                if (!SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_SILENT_MODE)) {
                                                    isFlash = false;
                                                }
                                                break;
                                            case AudioManager.RINGER_MODE_VIBRATE:
                                                if (!SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_VIBRATE_MODE)) {
                                                    isFlash = false;
                                                }
                                                break;
                                            case AudioManager.RINGER_MODE_NORMAL:
                                                if (!SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_NORMAL_MODE)) {
                                                    isFlash = false;
                                                }
                                                break;
                                            // Any ringer mode other than the three known ones
                                            // suppresses the flash.
                                            default:
                                                isFlash = false;
                                                break;
                                        }
                                        if (isFlash) {
                                            // *********************** Start Here which Matching Condition
                                            startMsgFlash();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Computes the charge as a whole percent from the sticky battery broadcast: a level of 45 on a
     * scale of 100 gives 0.45, cast down to 45. With no broadcast, both values are -1, and -1 / -1
     * gives 1.0, so the result is 100.
     */
    private int getBatteryPercentage() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing; the call only returns the last sticky battery
        // intent, or null.
        Intent batteryStatus = mContext.registerReceiver(null, ifilter);
        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
        float batteryPct = level / (float) scale;
        return (int) (batteryPct * 100);
    }

    /**
     * Every 800 ms, starting at once, re-registers the screen on/off receiver while the
     * locked-only setting is on, on a single background thread that keeps running until the
     * process ends.
     */
    private void scheduleCheckLockMethod() {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                    Log.e("Notification Lock Call", "" + SharedPrefs.getBoolean(mContext, SharedPrefs.IS_ONLY_WHEN_LOCKED));
                    // Unregistering first avoids stacking a second registration of the same
                    // receiver on top of the current one.
                    if (isLockReceiverRegistered)
                        startLockReceiver(false);
                    startLockReceiver(true);
                }
            }
        }, 0, 800, TimeUnit.MILLISECONDS);
    }

    /**
     * true registers mLockscreenReceiver for screen-on and screen-off broadcasts; false
     * unregisters it if the field is non-null, without clearing isLockReceiverRegistered.
     */
    private void startLockReceiver(boolean register) {
        if (register) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(mLockscreenReceiver, filter);
            isLockReceiverRegistered = true;
        } else {
            if (mLockscreenReceiver != null)
                unregisterReceiver(mLockscreenReceiver);
        }
    }

    public BroadcastReceiver mLockscreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "onReceive");
            // Both actions are checked independently; any other action leaves isLock unchanged.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.e("Notification ACTION_SCREEN_OFF", "ACTION_SCREEN_OFF");
                isLock = true;

            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.e("Notification ACTION_SCREEN_ON", "ACTION_SCREEN_ON");
                isLock = false;
            }
        }
    };

    /**
     * Does nothing unless FLASH_COUNT is stored, and the count is read again on each loop pass. On
     * Android M and later, a new FlashUtilsAboveM runs one blink per pass, only when both delays
     * are stored.
     */
    private void startMsgFlash() {
        if (SharedPrefs.contain(mContext, SharedPrefs.FLASH_COUNT)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < SharedPrefs.getInt(mContext, SharedPrefs.FLASH_COUNT); i++) {
                    Log.e("M Flash i", "" + i);
                    if (SharedPrefs.contain(mContext, SharedPrefs.FLASH_ON_DELAY) && SharedPrefs.contain(mContext, SharedPrefs.FLASH_OFF_DELAY))
                        new FlashUtilsAboveM(getApplicationContext()).startFlashBlink(SharedPrefs.getInt(mContext, SharedPrefs.FLASH_ON_DELAY), SharedPrefs.getInt(mContext, SharedPrefs.FLASH_OFF_DELAY));
                }
            } else {
                // Before M, each pass opens the camera, turns the torch on for FLASH_ON_DELAY ms
                // and off for FLASH_OFF_DELAY ms, and releases it. With a count of 3, 200 ms on
                // and 300 ms off, the calling thread is blocked for about 1.5 seconds.
                for (int i = 0; i < SharedPrefs.getInt(mContext, SharedPrefs.FLASH_COUNT); i++) {
                    Log.e("Flash i", "" + i);
                    Camera camera = Camera.open();
                    // Two parameter copies are taken up front so switching between torch and off
                    // needs no further reads from the camera.
                    Parameters pOn = camera.getParameters();
                    Parameters pOff = camera.getParameters();

                    pOn.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    pOff.setFlashMode(Parameters.FLASH_MODE_OFF);

                    try {
                        camera.setParameters(pOn);
                        // The preview is started with the torch parameters set, and the camera
                        // only lights the torch while a preview is running on this path.
                        camera.startPreview();
                        if (SharedPrefs.contain(mContext, SharedPrefs.FLASH_ON_DELAY))
                            Thread.sleep(SharedPrefs.getInt(mContext, SharedPrefs.FLASH_ON_DELAY));

                        camera.setParameters(pOff);
                        camera.stopPreview();
                        if (SharedPrefs.contain(mContext, SharedPrefs.FLASH_OFF_DELAY))
                            Thread.sleep(SharedPrefs.getInt(mContext, SharedPrefs.FLASH_OFF_DELAY));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // Release comes after both catch blocks, so the camera is freed even when a
                    // torch or sleep step threw, and the next pass can open it again.
                    camera.release();
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
        Log.e(TAG, "***** onInterrupt");
    }

    @Override
    public void onServiceConnected() {
        Log.e(TAG, "***** onServiceConnected");

        // A fresh info object replaces any configuration declared for the service, so only the
        // fields set below apply.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        // Only notification state changes are delivered, which is the one event type
        // onAccessibilityEvent acts on.
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        // Events of this type are delivered at most once every 100 ms.
        info.notificationTimeout = 100;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;

        this.setServiceInfo(info);
    }
}
