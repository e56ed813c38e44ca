/*
 * Lets the user edit the flash-alert settings: which ringer modes and lock state trigger the
 * flash, the flash count, a battery percentage, the on and off durations, and an optional
 * do-not-disturb date and time range. On the first onResume, initView copies the stored
 * SharedPrefs values into the switches, seek bars and text fields while fromStart is set, so the
 * change listeners do not mark the screen dirty; any later edit clears changesSaved. saveChanges
 * writes the views and the numeric fields back to SharedPrefs and then starts or swaps the alert
 * services, and the back path offers to save when changesSaved is false. A preview button runs
 * PreviewFlash on a background thread, which blinks the flash flashCount times with the current
 * delays until it ends or stopFlashPreview cancels it.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.DisplayMetricsHandler;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.FlashUtilsAboveM;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.Services.AlertServiceLock;
import com.sellelia.call.rceiving.block.contacts.manager.Services.FlashAlertService;
import com.sellelia.call.rceiving.block.contacts.manager.accessibility.NotificationAccessibilityService;
import com.sellelia.call.rceiving.block.contacts.manager.customSeekBar.DiscreteSeekBar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own listener for clicks, switch changes and both picker results; onClick casts
 * activity to the picker listener types, which holds because activity is this instance.
 */
public class FlashSettingsActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    /**
     * Panel holding the four DND date and time fields; it is visible only while the DND switch is
     * on, and its bottom edge is the scroll target after the auto-fill.
     */
    LinearLayout llDndParams;
    /**
     * Set to this in onCreate and used as the Context for intents and dialogs and as the picker
     * listener.
     */
    Activity activity;

    // Discrete Seek bar
    DiscreteSeekBar seekBarFlashCount, seekBarBatteryPercent, seekBarFlashOnTime, seekBarFlashOffTime;
    /**
     * Labels beside the seek bars; the count label is written by its progress listener, the other
     * three by the numeric transformers in setListener.
     */
    TextView txtFlashCount, txtBatteryPercent, txtFlashOnTime, txtFlashOffTime;

    // Modes
    public static SwitchCompat switch_normal, switch_vibrate, switch_silent, switch_locked,
            switch_dnd_mode;

    /**
     * Row that opens AppListActivity; returning from it does not reload the settings, because
     * fromStart is false by then.
     */
    LinearLayout selectApps;

    // Flash Count, Battery Percent, Flash on Time, Flash off Time
    public static int flashCount;
    /**
     * Like flashCount, these static fields hold the values saveChanges stores and PreviewFlash
     * reads from its worker thread; delayOn and delayOff are 50 or a multiple of 100, as the seek
     * bar transformers produce them.
     */
    public static int batteryPercent;
    public static int delayOn;
    public static int delayOff;

    /**
     * Tap target that starts PreviewFlash.
     */
    TextView ivFlashPreview;
    /**
     * Scrolled to the bottom of llDndParams after the DND fields are auto-filled.
     */
    ScrollView scrollMain;

    /**
     * Set by initView just before it checks the restored DND switch, so the posted auto-fill does
     * not replace the stored dates and times that initView writes next; onCheckedChanged clears it
     * after a switch-on.
     */
    boolean skipDndAutoFill = false;
    /**
     * Subpackage segment used to build the accessibility service id that startService compares
     * against.
     */
    String accessibilityPackage = "accessibility";

    /**
     * Set by the preview task when it begins and cleared on its last pass; onClick starts no new
     * preview while it is true, and stopFlashPreview does nothing while it is false.
     */
    boolean previewStarted = false;

    // DND parameters
    boolean pickingDateFrom = false, pickingTimeFrom = false;
    /**
     * Static, like the mode switches; their texts are what saveChanges stores and initView parses
     * back, so their formats must stay "dd/MM/yyyy" and "hh:mm AM" or "hh:mm PM".
     */
    public static TextView txt_date_from, txt_date_to, txt_time_from, txt_time_to;
    /**
     * Months here are 1-based, as in the stored text; the date pickers take and return 0-based
     * months, so onClick subtracts 1 and onDateSet adds 1.
     */
    int dayFrom = 0, monthFrom = 0, yearFrom = 0;
    int dayTo = 0, monthTo = 0, yearTo = 0;
    /**
     * These hold 24-hour clock hours for the time pickers. When initView reads a stored PM time, it
     * adds 12 (12 itself counting as 0).
     */
    int hourFrom = 0, minuteFrom = 0;
    int hourTo = 0, minuteTo = 0;
    /**
     * Hold the last marker read by initView or picked in onTimeSet, "AM" or "PM".
     */
    String fromAmPm, toAmPm;
    /**
     * True from onCreate until initView ends; while it is true, the switch and seek bar listeners
     * leave changesSaved alone, and onResume uses it to run initView only once.
     */
    boolean fromStart = false;
    /**
     * Becomes false once the user edits any setting or opens a picker; onBackPressed closes at
     * once when it is true and otherwise asks whether to save.
     */
    boolean changesSaved = false;

    /**
     * The preview task, or null; PreviewFlash checks it on each pass, so clearing it stops further
     * flashes.
     */
    private AsyncTask async_preview = null;

    /**
     * Camera used by the pre-M preview; it is opened on each pass and released by the task or by
     * stopFlashPreview.
     */
    private Camera cam = null;
    /**
     * Flash helper for API 23 and up; the task replaces it on each pass, so stopFlashPreview can
     * stop only the last one created.
     */
    private FlashUtilsAboveM flashUtils = null;

    /**
     * Builds the screen and wires the listeners but loads no stored values; it sets fromStart so
     * the following onResume calls initView, and marks changes as saved so an untouched screen
     * closes without the save prompt.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_settings);
        activity = this;

        setActionBar();
        // findViews must run before setListener, which dereferences every view it finds.
        findViews();
        setListener();
        fromStart = true;
        changesSaved = true;
        // Debug logging only.
        Log.e("battery_percent", "" + SharedPrefs.getInt(getApplicationContext(), SharedPrefs.BATTERY_PERCENT));
        Log.e("flash_on_time", "" + SharedPrefs.getInt(getApplicationContext(), SharedPrefs.FLASH_ON_DELAY));
        Log.e("flash_off_time", "" + SharedPrefs.getInt(getApplicationContext(), SharedPrefs.FLASH_OFF_DELAY));
    }

    /**
     * Binds every view field; each lookup must match an id in activity_flash_settings, since
     * setListener and initView use the results without null checks.
     */
    private void findViews() {
        scrollMain = findViewById(R.id.scrl_main);

        // Switches
        switch_normal = findViewById(R.id.switch_normal);
        switch_vibrate = findViewById(R.id.switch_vibrate);
        switch_silent = findViewById(R.id.switch_silent);
        switch_locked = findViewById(R.id.switch_locked);
        selectApps = findViewById(R.id.select_apps);

        // Flash Count, Battery Percent, Flash on Time, Flash off Time
        seekBarFlashCount = findViewById(R.id.sb_flash_count);
        txtFlashCount = findViewById(R.id.txt_flash_count);
        seekBarBatteryPercent = findViewById(R.id.sb_battery_percent);
        txtBatteryPercent = findViewById(R.id.txt_battery_percent);
        seekBarFlashOnTime = findViewById(R.id.sb_flash_on_time);
        txtFlashOnTime = findViewById(R.id.txt_flash_on_time);
        seekBarFlashOffTime = findViewById(R.id.sb_flash_off_time);
        txtFlashOffTime = findViewById(R.id.txt_flash_off_time);

        // DND parameters
        switch_dnd_mode = findViewById(R.id.switch_dnd_mode);

        ivFlashPreview = findViewById(R.id.iv_flash_preview);
        llDndParams = findViewById(R.id.ll_dnd_params);
        txt_date_from = findViewById(R.id.txt_date_from);
        txt_date_to = findViewById(R.id.txt_date_to);
        txt_time_from = findViewById(R.id.txt_time_from);
        txt_time_to = findViewById(R.id.txt_time_to);
    }

    /**
     * Loads stored settings into the views. It runs on the first onResume after onCreate, not on a
     * return from AppListActivity.
     */
    private void initView() {
        Share.setFlashDefaultSharedPrefs(getApplicationContext());

        // The flags are read first, and each switch is changed only when its flag is true, so a
        // false flag leaves that switch in its layout state.
        boolean isNormalMode = SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_IN_NORMAL_MODE);
        boolean isVibrateMode = SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_IN_VIBRATE_MODE);
        boolean isSilentMode = SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_IN_SILENT_MODE);
        boolean isOnlyWhenLocked = SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_ONLY_WHEN_LOCKED);
        boolean isDndMode = SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_DND_MODE);

        int flashCountTemp = SharedPrefs.getInt(getApplicationContext(), SharedPrefs.FLASH_COUNT, 3);
        int batteryPercentTemp = SharedPrefs.getInt(getApplicationContext(), SharedPrefs.BATTERY_PERCENT, 15);
        int delayOnTemp = SharedPrefs.getInt(getApplicationContext(), SharedPrefs.FLASH_ON_DELAY, 100);
        int delayOffTemp = SharedPrefs.getInt(getApplicationContext(), SharedPrefs.FLASH_OFF_DELAY, 100);

        if (isNormalMode) {
            switch_normal.setChecked(SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_IN_NORMAL_MODE));
        }
        if (isVibrateMode) {
            switch_vibrate.setChecked(SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_IN_VIBRATE_MODE));
        }
        if (isSilentMode) {
            switch_silent.setChecked(SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_IN_SILENT_MODE));
        }
        if (isOnlyWhenLocked) {
            switch_locked.setChecked(SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_ONLY_WHEN_LOCKED));
        }
        if (isDndMode) {
            // Must be set before setChecked: the listener posts the auto-fill to run later, and
            // without the flag it would overwrite the texts set on the next lines with the current
            // date and time.
            skipDndAutoFill = true;
            switch_dnd_mode.setChecked(SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_DND_MODE));
            llDndParams.setVisibility(View.VISIBLE);

            txt_date_from.setText(SharedPrefs.getString(getApplicationContext(), SharedPrefs.DATE_FROM));
            txt_date_to.setText(SharedPrefs.getString(getApplicationContext(), SharedPrefs.DATE_TO));
            txt_time_from.setText(SharedPrefs.getString(getApplicationContext(), SharedPrefs.TIME_FROM));
            txt_time_to.setText(SharedPrefs.getString(getApplicationContext(), SharedPrefs.TIME_TO));

            // A stored date of the form "05/03/" plus a year splits on "/" into day, month and
            // year; parseInt drops the leading zeros, so dayFrom becomes 5 and monthFrom 3.
            String daySplit[] = SharedPrefs.getString(getApplicationContext(), SharedPrefs.DATE_FROM).split("/");
            dayFrom = Integer.parseInt(daySplit[0]);
            monthFrom = Integer.parseInt(daySplit[1]);
            yearFrom = Integer.parseInt(daySplit[2]);
            Log.e("day", "" + dayFrom);
            Log.e("month", "" + monthFrom);
            Log.e("year", "" + yearFrom);

            String daySplitEnd[] = SharedPrefs.getString(getApplicationContext(), SharedPrefs.DATE_TO).split("/");
            dayTo = Integer.parseInt(daySplitEnd[0]);
            monthTo = Integer.parseInt(daySplitEnd[1]);
            yearTo = Integer.parseInt(daySplitEnd[2]);

            // A stored start time such as "07:30 PM" splits on ":" into "07" and "30 PM", and the
            // second part splits on the space into minute "30" and marker "PM"; only "am" or "pm"
            // in any case is handled, and any other marker leaves hourFrom and minuteFrom
            // unchanged.
            String timeFrom = SharedPrefs.getString(getApplicationContext(), SharedPrefs.TIME_FROM);
            String timeSplit[] = timeFrom.split(":");
            String am_pm[] = timeSplit[1].split(" ");
            fromAmPm = am_pm[1];
            if (am_pm[1].equalsIgnoreCase("am")) {
                hourFrom = Integer.parseInt(timeSplit[0]) % 12;
                minuteFrom = Integer.parseInt(am_pm[0]);
            } else if (am_pm[1].equalsIgnoreCase("pm")) {
                hourFrom = Integer.parseInt(timeSplit[0]) % 12 + 12;
                minuteFrom = Integer.parseInt(am_pm[0]);
            }
            Log.e("hour", "" + hourFrom);
            Log.e("minute", "" + minuteFrom);

            // Same format as the start time. A PM hour gets 12 added, so "07:30 PM" gives
            // hourTo 19, and 12 counts as 0, so "12:30 PM" gives 12 and "12:30 AM" gives 0.
            String timeTo = SharedPrefs.getString(getApplicationContext(), SharedPrefs.TIME_TO);
            String timeSplitEnd[] = timeTo.split(":");
            String am_pmEnd[] = timeSplitEnd[1].split(" ");
            toAmPm = am_pmEnd[1];
            Log.e("am_pmEnd", "" + am_pmEnd);
            Log.e("am_pmEnd[1]", "" + am_pmEnd[1]);
            if (am_pmEnd[1].equalsIgnoreCase("am")) {
                hourTo = Integer.parseInt(timeSplitEnd[0]) % 12;
                minuteTo = Integer.parseInt(am_pmEnd[0]);
            } else if (am_pmEnd[1].equalsIgnoreCase("pm")) {
                hourTo = Integer.parseInt(timeSplitEnd[0]) % 12 + 12;
                minuteTo = Integer.parseInt(am_pmEnd[0]);
            }

        } else {
            llDndParams.setVisibility(View.GONE);
        }

        // flashCount is assigned here as well as by the bar's listener, so it holds the stored
        // value whether or not setProgress triggers that listener.
        flashCount = flashCountTemp;
        seekBarFlashCount.setProgress(flashCountTemp);

        // batteryPercent likewise; delayOn and delayOff get their values only from the seek bar
        // transformers.
        batteryPercent = batteryPercentTemp;
        seekBarBatteryPercent.setProgress(batteryPercentTemp);

        // Reverses the transformer mapping: 50 goes back to progress 0 and any other delay to
        // delay / 100, so 300 gives progress 3, and integer division turns a stored 250 into 2.
        if (delayOnTemp == 50)
            seekBarFlashOnTime.setProgress(0);
        else
            seekBarFlashOnTime.setProgress(delayOnTemp / 100);

        if (delayOffTemp == 50) {
            seekBarFlashOffTime.setProgress(0);
        } else {
            seekBarFlashOffTime.setProgress(delayOffTemp / 100);
        }
        // Cleared last, so listener calls caused by the restores above leave changesSaved true.
        fromStart = false;
    }

    /**
     * Writes the current screen state to SharedPrefs, shows a confirmation toast, then calls
     * startService; that call comes last because its choice of service reads the
     * IS_ONLY_WHEN_LOCKED value written here.
     */
    private void saveChanges() {
        changesSaved = true;

        // Each mode switch is stored as its checked state.
        if (switch_normal.isChecked())
            SharedPrefs.savePref(getApplicationContext(), SharedPrefs.IS_IN_NORMAL_MODE, true);
        else
            SharedPrefs.savePref(getApplicationContext(), SharedPrefs.IS_IN_NORMAL_MODE, false);

        if (switch_vibrate.isChecked())
            SharedPrefs.savePref(getApplicationContext(), SharedPrefs.IS_IN_VIBRATE_MODE, true);
        else
            SharedPrefs.savePref(getApplicationContext(), SharedPrefs.IS_IN_VIBRATE_MODE, false);

        if (switch_silent.isChecked())
            SharedPrefs.savePref(getApplicationContext(), SharedPrefs.IS_IN_SILENT_MODE, true);
        else
            SharedPrefs.savePref(getApplicationContext(), SharedPrefs.IS_IN_SILENT_MODE, false);

        if (switch_locked.isChecked())
            SharedPrefs.savePref(getApplicationContext(), SharedPrefs.IS_ONLY_WHEN_LOCKED, true);
        else
            SharedPrefs.savePref(getApplicationContext(), SharedPrefs.IS_ONLY_WHEN_LOCKED, false);

        // With DND on, the four field texts are stored exactly as shown; initView later parses
        // them, so any change to their format must be matched there.
        if (switch_dnd_mode.isChecked()) {
            SharedPrefs.savePref(getApplicationContext(), SharedPrefs.IS_DND_MODE, true);
            SharedPrefs.save(getApplicationContext(), SharedPrefs.DATE_FROM, "" + txt_date_from.getText().toString());
            SharedPrefs.save(getApplicationContext(), SharedPrefs.DATE_TO, "" + txt_date_to.getText().toString());
            SharedPrefs.save(getApplicationContext(), SharedPrefs.TIME_FROM, "" + txt_time_from.getText().toString());
            SharedPrefs.save(getApplicationContext(), SharedPrefs.TIME_TO, "" + txt_time_to.getText().toString());
        } else {
            SharedPrefs.savePref(getApplicationContext(), SharedPrefs.IS_DND_MODE, false);
            // With DND off, the stored range is blanked to empty strings, but only when both date
            // keys already exist.
            if (SharedPrefs.contain(getApplicationContext(), SharedPrefs.DATE_FROM) && SharedPrefs.contain(getApplicationContext(), SharedPrefs.DATE_TO)) {
                if (SharedPrefs.contain(getApplicationContext(), SharedPrefs.DATE_FROM) && SharedPrefs.contain(getApplicationContext(), SharedPrefs.DATE_TO)) {
                    SharedPrefs.save(getApplicationContext(), SharedPrefs.TIME_FROM, "");
                    SharedPrefs.save(getApplicationContext(), SharedPrefs.TIME_TO, "");
                    SharedPrefs.save(getApplicationContext(), SharedPrefs.DATE_FROM, "");
                    SharedPrefs.save(getApplicationContext(), SharedPrefs.DATE_TO, "");
                }
            }
        }

        // Stores the field values, not the seek bar progress, so delays are kept in their
        // transformed form; a progress of 0 is saved as 50.
        SharedPrefs.save(getApplicationContext(), SharedPrefs.FLASH_COUNT, flashCount);
        SharedPrefs.save(getApplicationContext(), SharedPrefs.BATTERY_PERCENT, batteryPercent);
        SharedPrefs.save(getApplicationContext(), SharedPrefs.FLASH_ON_DELAY, delayOn);
        SharedPrefs.save(getApplicationContext(), SharedPrefs.FLASH_OFF_DELAY, delayOff);

        Toast.makeText(getApplicationContext(), getString(R.string.save_changes), Toast.LENGTH_SHORT).show();

        startService();
    }

    /**
     * Wires the back and save icons; an exception while wiring is printed and leaves any icon not
     * yet wired without a listener.
     */
    private void setActionBar() {
        try {
            ImageView iv_back = findViewById(R.id.iv_back);
            ImageView iv_save = findViewById(R.id.iv_save);

            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back icon takes the same path as the system back key, including the
                    // unsaved-changes prompt.
                    onBackPressed();
                }
            });

            iv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveChanges();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity for every switch and tappable field, then attaches the seek bar
     * listeners and value transformers; values picked on the bars reach the fields here and are
     * stored only by saveChanges.
     */
    private void setListener() {
        switch_normal.setOnCheckedChangeListener(this);
        switch_vibrate.setOnCheckedChangeListener(this);
        switch_silent.setOnCheckedChangeListener(this);
        switch_locked.setOnCheckedChangeListener(this);
        switch_dnd_mode.setOnCheckedChangeListener(this);
        selectApps.setOnClickListener(this);
        ivFlashPreview.setOnClickListener(this);
        txt_date_from.setOnClickListener(this);
        txt_date_to.setOnClickListener(this);
        txt_time_from.setOnClickListener(this);
        txt_time_to.setOnClickListener(this);

        // The count bar is the only one whose progress listener copies the value into its field
        // and label.
        seekBarFlashCount.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Log.e("FlashSettingsActivity", "sb_flash_count");
                if (!fromStart)
                    changesSaved = false;
                flashCount = value;
                txtFlashCount.setText(value + "");
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // Only marks the screen dirty; batteryPercent and its label are set by the transformer
        // below.
        seekBarBatteryPercent.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Log.e("FlashSettingsActivity", "sb_battery_percent");
                if (!fromStart)
                    changesSaved = false;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        seekBarFlashOnTime.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Log.e("FlashSettingsActivity", "sb_flash_on_time");
                if (!fromStart)
                    changesSaved = false;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        seekBarFlashOffTime.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Log.e("FlashSettingsActivity", "sb_flash_off_time");
                if (!fromStart)
                    changesSaved = false;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // The transformer doubles as the value setter: each call stores the value in
        // batteryPercent and shows it with a % sign, returning it unchanged.
        seekBarBatteryPercent.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                batteryPercent = value;
                txtBatteryPercent.setText(value + "%");
                return value;
            }
        });
        // Maps progress to an on delay: 0 gives 50, and every other step is worth 100, so progress
        // 4 gives 400.
        seekBarFlashOnTime.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                if (value == 0) {
                    delayOn = 50;
                    txtFlashOnTime.setText(delayOn + "");
                } else {
                    delayOn = value * 100;
                    txtFlashOnTime.setText(delayOn + "");
                }
                return delayOn;
            }
        });
        // Same mapping for the off delay; progress 0 gives 50 and progress 2 gives 200.
        seekBarFlashOffTime.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                if (value == 0) {
                    delayOff = 50;
                    txtFlashOffTime.setText(delayOff + "");
                } else {
                    delayOff = value * 100;
                    txtFlashOffTime.setText(delayOff + "");
                }
                return delayOff;
            }
        });
    }

    /**
     * Shares only its name with the Context method; the calls with an Intent inside it go to
     * Context.startService. The call alert services are touched only when IS_CALL_SERVICE_START is
     * true.
     */
    private void startService() {
        if (SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_CALL_SERVICE_START)) {
            // In locked-only mode, FlashAlertService is stopped if the Share flag says its
            // broadcast is alive, and AlertServiceLock is started; otherwise the reverse, so the
            // locked option decides which of the two is launched.
            if (SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                if (Share.isCallBrdcastAlive) {
                    Intent intent = new Intent(activity, FlashAlertService.class);
                    stopService(intent);
                }
                // From API 26 (Build.VERSION_CODES.O) on, the service is started with
                // startForegroundService instead of startService.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Intent intent = new Intent(activity, AlertServiceLock.class);
                    startService(intent);
                } else {
                    Intent intent = new Intent(activity, AlertServiceLock.class);
                    startForegroundService(intent);
                }
            } else {
                if (Share.isLockBrdcastAlive) {
                    Intent intent = new Intent(activity, AlertServiceLock.class);
                    stopService(intent);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Intent intent = new Intent(activity, FlashAlertService.class);
                    startService(intent);
                } else {
                    Intent intent = new Intent(activity, FlashAlertService.class);
                    startForegroundService(intent);
                }
            }
        }

        // The contain check comes first, so a missing key counts as off.
        if (SharedPrefs.contain(getApplicationContext(), SharedPrefs.IS_MSG_SERVICE_START) && SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_MSG_SERVICE_START)) {
            // Service id in the short "package/.class" form reported by the accessibility manager
            String serviceId = getPackageName() + "/." + accessibilityPackage + "." + NotificationAccessibilityService.class.getSimpleName();
            // The notification service is started only if the system reports it enabled in the
            // accessibility settings.
            boolean enabled = isAccessibilityEnabled(getApplicationContext(), serviceId);

            if (enabled) {
                Intent intent = new Intent(activity, NotificationAccessibilityService.class);
                startService(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads settings only on the first resume after onCreate, so a return from
        // AppListActivity keeps unsaved edits.
        if (fromStart)
            initView();
        // A picker fragment re-created by the fragment manager does not keep its listener; finding
        // it by tag and setting this activity again lets its result still reach onDateSet or
        // onTimeSet.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager()
                .findFragmentByTag(
                        "Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager()
                .findFragmentByTag(
                        "Timepickerdialog");
        if (tpd != null)
            tpd.setOnTimeSetListener(this);
    }

    /**
     * Returns true as soon as an enabled accessibility service has exactly the given id, and false
     * when none matches or the list is empty; each enabled id is logged on the way.
     */
    public boolean isAccessibilityEnabled(Context context, String id) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> runningServices = am.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);
        for (AccessibilityServiceInfo service : runningServices) {
            Log.e("ACCESSIBILITY_SERVICE", "" + service.getId());
            if (id.equals(service.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches taps by view id; each picker case clears changesSaved as the picker opens, even
     * if it is then dismissed without a choice, and records which end of the range is being
     * picked.
     */
    @Override
    public void onClick(View v) {
        // Used only as the minimum date of the date pickers, so no earlier day can be chosen.
        Calendar now = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.select_apps:
                Intent intent = new Intent(activity, AppListActivity.class);
                startActivity(intent);
                // Slide-in animation; onBackPressed uses the reverse pair.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            // A preview starts only if Share reports a camera and no preview is running; the task
            // is stored in async_preview before execute, so its first check finds it.
            case R.id.iv_flash_preview:
                try {
                    if (Share.isCameraAvailable(getApplicationContext())) {
                        if (!previewStarted) {
                            PreviewFlash previewFlash = new PreviewFlash();
                            async_preview = previewFlash;
                            previewFlash.execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.txt_date_from:
                changesSaved = false;
                pickingDateFrom = true;
                Log.e("month", "" + monthFrom);
                // The picker opens at the current start date; its month argument is 0-based, so
                // monthFrom 3 is passed as 2.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        (DatePickerDialog.OnDateSetListener) activity,
                        yearFrom,
                        monthFrom - 1,
                        dayFrom);
                datePickerDialog.setThemeDark(true);
                datePickerDialog.setMinDate(now);
                // Both date pickers use the same tag, which onResume uses to find a re-created
                // one; pickingDateFrom tells onDateSet which field to fill.
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                break;

            case R.id.txt_date_to:
                changesSaved = false;
                pickingDateFrom = false;
                Log.e("month", "" + monthTo);
                DatePickerDialog datePickerDialogTo = DatePickerDialog.newInstance(
                        (DatePickerDialog.OnDateSetListener) activity,
                        yearTo,
                        monthTo - 1,
                        dayTo);
                datePickerDialogTo.setThemeDark(true);
                datePickerDialogTo.setMinDate(now);
                datePickerDialogTo.show(getFragmentManager(), "Datepickerdialog");
                break;

            case R.id.txt_time_from:
                changesSaved = false;
                pickingTimeFrom = true;
                // The last argument false opens the picker in 12-hour mode; hourFrom is passed as
                // a 24-hour value, which is what the picker takes.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((TimePickerDialog.OnTimeSetListener) activity, hourFrom, minuteFrom, false);
                timePickerDialog.setThemeDark(true);
                timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
                break;

            case R.id.txt_time_to:
                changesSaved = false;
                pickingTimeFrom = false;
                TimePickerDialog timePickerDialogTo = TimePickerDialog.newInstance((TimePickerDialog.OnTimeSetListener) activity, hourTo, minuteTo, false);
                timePickerDialogTo.setThemeDark(true);
                timePickerDialogTo.show(getFragmentManager(), "Timepickerdialog");
                break;
        }
    }

    /**
     * Closes at once when nothing is unsaved; otherwise it shows a dialog whose buttons decide
     * whether saveChanges runs before the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (changesSaved) {
            stopFlashPreview();
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else {
            try {
                // A new exit dialog is built on each press that finds unsaved changes.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_exit);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The width is the screen width from DisplayMetricsHandler minus 50 pixels; the
                // height wraps the content.
                dialog.getWindow().setLayout(DisplayMetricsHandler.getScreenWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
                Button yesBtn = dialog.findViewById(R.id.btn_yes);
                Button noBtn = dialog.findViewById(R.id.btn_no);

                // No discards the edits: the preview is stopped and the screen closes without
                // writing anything.
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        stopFlashPreview();
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                });

                // Yes stops the preview, then saves, which also shows the toast and restarts the
                // services, before closing.
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        stopFlashPreview();
                        saveChanges();
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                });

                if (dialog.isShowing())
                    dialog.cancel();
                else
                    dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every switch marks the screen dirty unless initView is restoring it; only the DND switch
     * also changes the layout.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_normal:
                Log.e("FlashSettingsActivity", "switch_normal");
                if (!fromStart)
                    changesSaved = false;
                Log.e("switch_normal", "isFromStart --> " + fromStart);
                break;

            case R.id.switch_vibrate:
                Log.e("FlashSettingsActivity", "switch_vibrate");
                if (!fromStart)
                    changesSaved = false;
                Log.e("switch_vibrate", "isFromStart --> " + fromStart);
                break;

            case R.id.switch_silent:
                Log.e("FlashSettingsActivity", "switch_silent");
                if (!fromStart)
                    changesSaved = false;
                Log.e("switch_silent", "isFromStart --> " + fromStart);
                break;

            case R.id.switch_locked:
                Log.e("FlashSettingsActivity", "switch_locked");
                if (!fromStart)
                    changesSaved = false;
                Log.e("switch_locked", "isFromStart --> " + fromStart);
                break;

            case R.id.switch_dnd_mode:
                Log.e("FlashSettingsActivity", "switch_dnd_mode");
                if (!fromStart)
                    changesSaved = false;
                Log.e("switch_dnd_mode", "isFromStart --> " + fromStart);
                // Turning DND on shows the panel and, unless skipDndAutoFill is set, posts a fill
                // of both dates and both times with the current moment.
                if (isChecked) {
                    llDndParams.setVisibility(View.VISIBLE);
                    if (!skipDndAutoFill && llDndParams.getVisibility() == View.VISIBLE) {
                        Log.e("ll_dnd_params", "ll_dnd_params");
                        // The fill runs on a later main-thread turn, not inside this listener
                        // call.
                        scrollMain.post(new Runnable() {
                            @Override
                            public void run() {
                                Calendar calendar = Calendar.getInstance();
                                Date currTime = calendar.getTime();
                                // The date pattern matches the one onDateSet builds and initView
                                // splits on "/".
                                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                                SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                String currentDate = sdfDate.format(currTime);
                                String currentTime = sdfTime.format(currTime);
                                txt_date_from.setText("" + currentDate);
                                txt_date_to.setText("" + currentDate);
                                // The pickers open at the filled-in date and time.
                                dayFrom = dayTo = calendar.get(Calendar.DAY_OF_MONTH);
                                monthFrom = monthTo = calendar.get(Calendar.MONTH) + 1;
                                yearFrom = yearTo = calendar.get(Calendar.YEAR);
                                // HOUR_OF_DAY is 24-hour, matching what the time pickers take as
                                // their starting hour.
                                hourFrom = hourTo = calendar.get(Calendar.HOUR_OF_DAY);
                                minuteFrom = minuteTo = calendar.get(Calendar.MINUTE);
                                Log.e("time", "" + currentTime);
                                if (currentTime != null && !currentTime.equals("")) {
                                    // A formatted time such as "07:30 PM" splits on the space into
                                    // "07:30" and "PM"; only these two parts are used.
                                    String hourMinAmPm[] = currentTime.toString().trim().split(" ");
                                    String am_pm = "";
                                    if (hourMinAmPm != null && hourMinAmPm.length > 0) {
                                        String amPmText = hourMinAmPm[1];
                                        if (null != amPmText && !amPmText.equals("")) {
                                            // The time is formatted in English, as onTimeSet
                                            // writes it; markers such as "a.m." are rewritten to
                                            // "AM" or "PM", the two values initView accepts.
                                            if (amPmText.equalsIgnoreCase("a.m.") || amPmText.equalsIgnoreCase("am") || amPmText.equalsIgnoreCase("AM")) {
                                                am_pm = "AM";
                                            }
                                            if (amPmText.equalsIgnoreCase("p.m.") || amPmText.equalsIgnoreCase("pm") || amPmText.equalsIgnoreCase("PM")) {
                                                am_pm = "PM";
                                            }
                                            txt_time_from.setText(hourMinAmPm[0] + " " + am_pm);
                                            txt_time_to.setText(hourMinAmPm[0] + " " + am_pm);
                                        }
                                    } else {
                                        txt_time_from.setText(currentTime);
                                        txt_time_to.setText(currentTime);
                                    }
                                }
                                // The scroll to the panel's bottom waits 200 ms after the texts
                                // are set.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollMain.smoothScrollTo(0, llDndParams.getBottom());
                                    }
                                }, 200);
                            }
                        });
                    }
                    // Cleared after the switch-on is handled, so the skip applies to one switch-on
                    // only.
                    skipDndAutoFill = false;
                } else {
                    // Turning DND off only hides the panel; the texts stay, and saveChanges blanks
                    // the stored range.
                    llDndParams.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Writes the picked date as "dd/MM/yyyy" into the field chosen by pickingDateFrom and keeps
     * the numeric parts for the next time that picker opens.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String dayStr;
        if (pickingDateFrom) {
            // Day and month are padded to two digits: dayOfMonth 5 becomes "05", and monthOfYear 2
            // becomes month 3, written "03".
            if (dayOfMonth > 9) dayStr = String.valueOf(dayOfMonth);
            else dayStr = String.valueOf("0" + dayOfMonth);

            dayFrom = dayOfMonth;
            monthFrom = monthOfYear + 1;
            yearFrom = year;
            Log.e("month", "" + monthFrom);
            if (monthFrom > 9) {
                txt_date_from.setText(dayStr + "/" + monthFrom + "/" + yearFrom);
            } else {
                txt_date_from.setText(dayStr + "/0" + monthFrom + "/" + yearFrom);
            }
        } else if (!pickingDateFrom) {
            if (dayOfMonth > 9) dayStr = String.valueOf(dayOfMonth);
            else dayStr = String.valueOf("0" + dayOfMonth);

            // The end date follows the same steps, keeping its parts in dayTo, monthTo and yearTo.
            dayTo = dayOfMonth;
            monthTo = monthOfYear + 1;
            yearTo = year;
            Log.e("month", "" + monthFrom);
            if (monthTo > 9) {
                txt_date_to.setText(dayStr + "/" + monthTo + "/" + yearTo);
            } else {
                txt_date_to.setText(dayStr + "/0" + monthTo + "/" + yearTo);
            }
        }
    }

    /**
     * Writes the picked time as "hh:mm AM" or "hh:mm PM" and keeps the 24-hour hour for reopening
     * the picker; the marker is chosen from the 24-hour value before the hour is reduced.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Hours 0 to 11 are AM and 12 to 23 are PM.
        String am_pm = "";
        if (hourOfDay < 12)
            am_pm = "AM";
        else
            am_pm = "PM";
        Log.e("am_pm", am_pm);

        String hour, minuteStr;
        if (pickingTimeFrom) {
            // 12 stays 12, and 13 to 23 become 1 to 11. The shown hour is therefore 12-hour, and
            // the marker carries the half of the day.
            hourFrom = hourOfDay;
            if (hourOfDay > 12)
                hourOfDay = hourOfDay - 12;
            minuteFrom = minute;
            fromAmPm = am_pm;

            // Hour 0 is not reduced and is shown as "00", which initView reads back as hour 0 AM;
            // minutes under 10 get a leading zero, so 14:05 shows as "02:05 PM".
            if (hourOfDay > 9) hour = String.valueOf(hourOfDay);
            else hour = String.valueOf("0" + hourOfDay);

            if (minute > 9) minuteStr = String.valueOf(minute);
            else minuteStr = String.valueOf("0" + minute);

            txt_time_from.setText(hour + ":" + minuteStr + " " + am_pm);
        } else {
            if (pickingTimeFrom)
                return;

            // The end time follows the same steps, keeping the 24-hour value in hourTo.
            hourTo = hourOfDay;
            if (hourOfDay > 12)
                hourOfDay = hourOfDay - 12;

            minuteTo = minute;
            toAmPm = am_pm;

            if (hourOfDay > 9) hour = String.valueOf(hourOfDay);
            else hour = String.valueOf("0" + hourOfDay);

            if (minute > 9) minuteStr = String.valueOf(minute);
            else minuteStr = String.valueOf("0" + minute);

            txt_time_to.setText(hour + ":" + minuteStr + " " + am_pm);
        }
    }

    /**
     * Stops a running preview in three separate try blocks, so a failure in one step does not skip
     * the next: the helper blink on API 23 and up, then the pre-M camera, then the task itself.
     */
    private void stopFlashPreview() {
        if (previewStarted) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (flashUtils != null)
                        flashUtils.stopFlashBlink();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (cam != null) {
                    cam.stopPreview();
                    cam.release();
                    cam = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // cancel(true) interrupts the worker, so a pre-M pass sleeping in Thread.sleep
                // ends with an InterruptedException, and the isCancelled checks skip any remaining
                // passes.
                if (async_preview != null && async_preview.getStatus() == AsyncTask.Status.RUNNING) {
                    async_preview.cancel(true);
                    async_preview = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the flash blinking off the main thread, since the pre-M path sleeps between toggles.
     */
    private class PreviewFlash extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // All work is delegated to runFlashPreview.
            return runFlashPreview(params);
        }

        protected Void runFlashPreview(Void... params) {
            // async_preview is assigned before execute() on the main thread and cleared by
            // stopFlashPreview. A task that finds it null does nothing.
            if (async_preview != null && !isCancelled()) {
                Log.e("iv_flash_preview", "isStarted --> " + previewStarted);
                Log.e("iv_flash_preview", "FEATURE_CAMERA_FLASH --> " + getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
                // Marks the preview as running, so onClick ignores further taps and
                // stopFlashPreview acts.
                previewStarted = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // One FlashUtilsAboveM is created on each pass and told to blink with the
                    // current on and off delays; what each blink does is up to that class.
                    for (int i = 0; i < flashCount; i++) {
                        if (async_preview != null && !isCancelled()) {
                            Log.e("M Flash i", "" + i);
                            flashUtils = new FlashUtilsAboveM(getApplicationContext());
                            flashUtils.startFlashBlink(delayOn, delayOff);
                            // previewStarted is cleared on the last pass, which lets a later tap
                            // start a new run.
                            if (i == flashCount - 1) {
                                Log.e("finish", "finish");
                                previewStarted = false;
                            }
                        }
                    }
                } else {
                    // Pre-M path: each pass opens the camera, turns the torch on for delayOn ms
                    // and off for delayOff ms, then releases it. With flashCount 3 and both delays
                    // at 100, the passes sleep 600 ms in all, plus the camera's own time.
                    for (int i = 0; i < flashCount; i++) {
                        if (async_preview != null && !isCancelled()) {
                            Log.e("Flash i", "" + i);
                            try {
                                cam = Camera.open();
                                Camera.Parameters pOn = cam.getParameters();
                                // Two parameter sets are read from the same camera, one set to
                                // torch and one to off, so each toggle is a single setParameters
                                // call.
                                Camera.Parameters pOff = cam.getParameters();

                                pOn.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                pOff.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                                try {
                                    cam.setParameters(pOn);
                                    cam.startPreview();
                                    // The sleeps set the blink timing and block only this worker
                                    // thread.
                                    Thread.sleep(delayOn);
                                    cam.setParameters(pOff);
                                    cam.stopPreview();
                                    Thread.sleep(delayOff);

                                    if (i == flashCount - 1) {
                                        Log.e("finish", "finish");
                                        previewStarted = false;
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupt from cancel(true) lands here, and the camera is
                                    // still released below.
                                    e.printStackTrace();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }

                                // Releases the camera after every pass, so the next pass can open
                                // it again.
                                if (cam != null) {
                                    cam.release();
                                }
                            } catch (RuntimeException e) {
                                // A failure in Camera.open or getParameters skips this pass, and
                                // the loop goes on to the next.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // The task reports nothing back; the result is null.
            return null;
        }

        /**
         * Calls the base onPostExecute, which adds no work of its own.
         */
        protected void finishPreview(Void result) {
            super.onPostExecute(result);
        }

        /**
         * Runs on the main thread after doInBackground, unless the task was cancelled, in which
         * case AsyncTask calls onCancelled instead.
         */
        @Override
        protected void onPostExecute(Void result) {
            finishPreview(result);
        }

        /**
         * Only the base call; nothing is prepared before the background work.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
