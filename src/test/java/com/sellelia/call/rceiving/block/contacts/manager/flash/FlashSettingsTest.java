/*
 * Drives FlashSettingsActivity the way the menu opens it: openFromMenu taps the menu's flash
 * button and builds the screen from the intent that tap started. Preferences persist within a
 * test, so a second openFromMenu shows what the first one saved. Switches and seek bars are
 * changed directly, iv_save stores them, and blinks from the preview are counted through Torch.
 * Steps idle the main looper before reading what the screen shows after a switch or tap.
 */
package com.sellelia.call.rceiving.block.contacts.manager.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.FlashSettingsActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashMenuActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.Services.AlertServiceLock;
import com.sellelia.call.rceiving.block.contacts.manager.customSeekBar.DiscreteSeekBar;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/** The flash settings screen, reached from the menu, and its test blink. */
@RunWith(RobolectricTestRunner.class)
public class FlashSettingsTest {
    private Application app;
    private AtomicInteger blinks;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test gets the camera; only the preview test reads the count.
        blinks = Torch.countBlinks(app);
    }

    private FlashSettingsActivity openFromMenu() {
        // setup() runs the full create-start-resume lifecycle before the button is tapped.
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_flash).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(FlashSettingsActivity.class, next).setup().get();
    }

    private static String text(FlashSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(FlashSettingsActivity activity, int id) {
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    /** Taps a time label and returns the time its picker opens at. */
    private static Timepoint pickerTime(FlashSettingsActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets the fragment transaction that shows the picker complete, so the dialog can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog")).getSelectedTime();
    }

    @Test
    public void chosenSettingsAreStoredAndShownAgain() {
        FlashSettingsActivity activity = openFromMenu();
        // Defaults with nothing stored: silent on, battery 10%, on time 100.
        assertTrue(checked(activity, R.id.switch_silent));
        assertEquals("10%", text(activity, R.id.txt_battery_percent));
        assertEquals("100", text(activity, R.id.txt_flash_on_time));

        ((SwitchCompat) activity.findViewById(R.id.switch_silent)).setChecked(false);
        ((SwitchCompat) activity.findViewById(R.id.switch_locked)).setChecked(true);
        ((DiscreteSeekBar) activity.findViewById(R.id.sb_flash_count)).setProgress(5);
        ((DiscreteSeekBar) activity.findViewById(R.id.sb_battery_percent)).setProgress(20);
        ((DiscreteSeekBar) activity.findViewById(R.id.sb_flash_on_time)).setProgress(3);
        ((DiscreteSeekBar) activity.findViewById(R.id.sb_flash_off_time)).setProgress(0);
        ((SwitchCompat) activity.findViewById(R.id.switch_dnd_mode)).setChecked(true);
        // Lets work posted by the DND switch finish before the date and time below are set.
        shadowOf(Looper.getMainLooper()).idle();
        // Month 0 is the first month, so day 5 is stored in dd/MM/yyyy form as the value asserted
        // below; hour 19 with minute 5 is stored in 12-hour form as 07:05 PM.
        activity.onDateSet(null, 2031, 0, 5);
        activity.onTimeSet(null, 19, 5, 0);
        activity.findViewById(R.id.iv_save).performClick();

        // Progress maps to stored values: count 5 and battery 20 are kept as they are, on-time
        // progress 3 becomes 300 and off-time progress 0 becomes 50.
        assertEquals(5, SharedPrefs.getInt(app, SharedPrefs.FLASH_COUNT));
        assertEquals(20, SharedPrefs.getInt(app, SharedPrefs.BATTERY_PERCENT));
        assertEquals(300, SharedPrefs.getInt(app, SharedPrefs.FLASH_ON_DELAY));
        assertEquals(50, SharedPrefs.getInt(app, SharedPrefs.FLASH_OFF_DELAY));
        assertEquals("05/01/2031", SharedPrefs.getString(app, SharedPrefs.DATE_TO));
        assertEquals("07:05 PM", SharedPrefs.getString(app, SharedPrefs.TIME_TO));
        // Saving also starts AlertServiceLock.
        assertEquals(AlertServiceLock.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        FlashSettingsActivity again = openFromMenu();
        assertFalse(checked(again, R.id.switch_silent));
        assertTrue(checked(again, R.id.switch_locked));
        assertTrue(checked(again, R.id.switch_dnd_mode));
        assertEquals("5", text(again, R.id.txt_flash_count));
        assertEquals("20%", text(again, R.id.txt_battery_percent));
        assertEquals("300", text(again, R.id.txt_flash_on_time));
        assertEquals("50", text(again, R.id.txt_flash_off_time));
        assertEquals("05/01/2031", text(again, R.id.txt_date_to));
        assertEquals("07:05 PM", text(again, R.id.txt_time_to));
    }

    @Test
    public void testBlinkBlinksTheSetCountEachTap() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        FlashSettingsActivity activity = openFromMenu();
        ((DiscreteSeekBar) activity.findViewById(R.id.sb_flash_count)).setProgress(2);
        ((DiscreteSeekBar) activity.findViewById(R.id.sb_flash_on_time)).setProgress(0);
        ((DiscreteSeekBar) activity.findViewById(R.id.sb_flash_off_time)).setProgress(0);
        // Two taps at count 2 must give 4 blinks in total, so each tap blinks the set count once
        // rather than repeating or adding to an earlier run.
        for (int tap = 1; tap <= 2; tap++) {
            activity.findViewById(R.id.iv_flash_preview).performClick();
            // Waits in real time, polling every 50 ms up to 40 times (2 s), until 2 blinks per tap
            // so far are counted.
            for (int i = 0; i < 40 && blinks.get() < 2 * tap; i++) Thread.sleep(50);
            // The extra 300 ms gives any surplus blink time to show up in the final count.
            Thread.sleep(300);
            // Runs anything the blink posted to the main thread before the next tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, blinks.get());
    }

    @Test
    public void leavingWithUnsavedChangesAsksAndNoKeepsTheStoredValues() {
        FlashSettingsActivity activity = openFromMenu();
        ((SwitchCompat) activity.findViewById(R.id.switch_normal)).setChecked(false);
        // Back after an unsaved change opens a confirmation dialog instead of leaving at once.
        activity.findViewById(R.id.iv_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(activity.isFinishing());
        // No discards the change: the screen finishes and IS_IN_NORMAL_MODE keeps its stored true.
        assertTrue(SharedPrefs.getBoolean(app, SharedPrefs.IS_IN_NORMAL_MODE));
    }

    @Test
    public void turningDoNotDisturbOnFillsTodayAndShowsTheWindow() {
        FlashSettingsActivity activity = openFromMenu();
        // The do-not-disturb fields stay hidden until the switch turns on.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_dnd_params).getVisibility());
        ((SwitchCompat) activity.findViewById(R.id.switch_dnd_mode)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_dnd_params).getVisibility());
        // The from-date is today in dd/MM/yyyy under the default locale, and the from-time takes
        // the 12-hour hh:mm AM/PM form.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()), text(activity, R.id.txt_date_from));
        assertTrue(text(activity, R.id.txt_time_from).matches("\\d\\d:\\d\\d (AM|PM)"));
    }

    @Test
    public void doNotDisturbTimePickerOpensAtTheFilledInTime() {
        FlashSettingsActivity activity = openFromMenu();
        ((SwitchCompat) activity.findViewById(R.id.switch_dnd_mode)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        Timepoint start = pickerTime(activity, R.id.txt_time_from);
        // Compares minutes since midnight (14:30 is 870), with a tolerance of 1 in case the clock
        // passes a minute between filling the field and reading now.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), start.getHour() * 60 + start.getMinute(), 1);
    }

    @Test
    @Config(qualifiers = "ko")
    public void doNotDisturbSavedInAnotherLanguageOpensAgain() {
        // Turns DND on and saves under the Korean locale; reopening must show the switch still on
        // with that locale in effect.
        FlashSettingsActivity activity = openFromMenu();
        ((SwitchCompat) activity.findViewById(R.id.switch_dnd_mode)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_save).performClick();
        assertTrue(checked(openFromMenu(), R.id.switch_dnd_mode));
    }

    @Test
    public void timePickerOpensAtTheStoredNoonEndTime() {
        SharedPrefs.savePref(app, SharedPrefs.IS_DND_MODE, true);
        SharedPrefs.save(app, SharedPrefs.DATE_FROM, "05/01/2031");
        SharedPrefs.save(app, SharedPrefs.DATE_TO, "05/01/2031");
        SharedPrefs.save(app, SharedPrefs.TIME_FROM, "07:30 AM");
        SharedPrefs.save(app, SharedPrefs.TIME_TO, "12:30 PM");
        // The stored 12:30 PM must open the picker at hour 12, the noon case of the 12-hour form.
        assertEquals(12, pickerTime(openFromMenu(), R.id.txt_time_to).getHour());
    }

    @Test
    public void returningFromTheAppListKeepsUnsavedEdits() {
        // Built without the menu intent; the lifecycle calls below stand for leaving to the app
        // list and coming back.
        ActivityController<FlashSettingsActivity> screen = Robolectric.buildActivity(FlashSettingsActivity.class).setup();
        ((DiscreteSeekBar) screen.get().findViewById(R.id.sb_flash_count)).setProgress(5);
        screen.get().findViewById(R.id.select_apps).performClick();
        screen.pause().stop().restart().start().resume();
        // The unsaved count of 5 must survive stop and restart instead of being reloaded from
        // storage.
        assertEquals("5", text(screen.get(), R.id.txt_flash_count));
    }
}
