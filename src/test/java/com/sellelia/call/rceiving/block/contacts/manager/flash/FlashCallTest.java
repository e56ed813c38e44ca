/*
 * Checks the call flash feature by counting torch blinks. Each test stores flash settings, starts
 * a service through Robolectric, and sends the broadcasts and telephony states that a call, a
 * screen change or a boot produces. setUp restores the default flash preferences, then sets four
 * flashes of 50 ms on and 50 ms off. ring idles the main looper and then waits in real time for
 * blinks, so it polls with sleeps.
 */
package com.sellelia.call.rceiving.block.contacts.manager.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.Services.AlertServiceLock;
import com.sellelia.call.rceiving.block.contacts.manager.Services.FlashAlertService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/** Call flash (FlashAlertService), locked-only watcher and boot restart. */
@RunWith(RobolectricTestRunner.class)
public class FlashCallTest {
    private Application app;
    private AtomicInteger blinks;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This counter is what ring returns as the blinks seen. It is taken before any service
        // starts.
        blinks = Torch.countBlinks(app);
        Share.setFlashDefaultSharedPrefs(app);
        // Four blinks of 50 ms on and 50 ms off take about 400 ms in all.
        SharedPrefs.save(app, SharedPrefs.FLASH_COUNT, 4);
        SharedPrefs.save(app, SharedPrefs.FLASH_ON_DELAY, 50);
        SharedPrefs.save(app, SharedPrefs.FLASH_OFF_DELAY, 50);
    }

    /** Starts the call flash service, lets the phone ring, and returns the torch blinks seen. */
    private int ring() throws InterruptedException {
        // Delivers a start command with flags 0 and start id 1.
        Robolectric.buildService(FlashAlertService.class).create().startCommand(0, 1);
        // Ringing is announced both through the shadow's call state and through a phone-state
        // broadcast, with the same number in each.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 40 times at 50 ms, about 2 s in all, and stops early once four blinks are
        // counted.
        for (int i = 0; i < 40 && blinks.get() < 4; i++) Thread.sleep(50);
        // The further 400 ms, one full cycle of four blinks, lets extra blinks show up, so a count
        // above four fails the equality checks.
        Thread.sleep(400);
        return blinks.get();
    }

    @Test
    public void ringingBlinksTheStoredCountInNormalMode() throws Exception {
        assertEquals(4, ring());
    }

    @Test
    public void ringerModeTheUserLeftOutDoesNotBlink() throws Exception {
        // Silent mode is left out of the flash modes and the ringer is set to silent, so the call
        // must not blink.
        SharedPrefs.savePref(app, SharedPrefs.IS_IN_SILENT_MODE, false);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals(0, ring());
    }

    @Test
    public void insideTheDoNotDisturbWindowDoesNotBlink() throws Exception {
        // The do-not-disturb window spans one hour either side of now. Dates and 12-hour times are
        // stored as formatted strings.
        long now = System.currentTimeMillis();
        SharedPrefs.savePref(app, SharedPrefs.IS_DND_MODE, true);
        SharedPrefs.save(app, SharedPrefs.DATE_FROM, new SimpleDateFormat("dd/MM/yyyy").format(new Date(now - 3600000)));
        SharedPrefs.save(app, SharedPrefs.TIME_FROM, new SimpleDateFormat("hh:mm a").format(new Date(now - 3600000)));
        SharedPrefs.save(app, SharedPrefs.DATE_TO, new SimpleDateFormat("dd/MM/yyyy").format(new Date(now + 3600000)));
        SharedPrefs.save(app, SharedPrefs.TIME_TO, new SimpleDateFormat("hh:mm a").format(new Date(now + 3600000)));
        assertEquals(0, ring());
    }

    @Test
    public void batteryBelowTheLimitDoesNotBlink() throws Exception {
        // A sticky battery broadcast at level 5 of scale 100, or 5%, which the test expects to
        // fall below the default limit.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(0, ring());
    }

    @Test
    public void lockedOnlyWatcherStartsTheCallFlashWhenTheScreenGoesOff() {
        // With only-when-locked on, screen off must set IS_SCREEN_OFF and start FlashAlertService
        // with isScreenOff true, and screen on must clear the flag.
        SharedPrefs.savePref(app, SharedPrefs.IS_ONLY_WHEN_LOCKED, true);
        Robolectric.buildService(AlertServiceLock.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPrefs.getBoolean(app, SharedPrefs.IS_SCREEN_OFF));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FlashAlertService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isScreenOff", false));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, SharedPrefs.getBoolean(app, SharedPrefs.IS_SCREEN_OFF));
    }

    @Test
    public void bootRestartsTheCallFlashServiceTheSettingsChose() {
        // Booting with the default settings starts FlashAlertService. Once only-when-locked is
        // set, a boot starts AlertServiceLock instead.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FlashAlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        SharedPrefs.savePref(app, SharedPrefs.IS_ONLY_WHEN_LOCKED, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlertServiceLock.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void eachCallStateListenerStopsItselfSoAnOlderOneDoesNotKeepFiring() throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        Robolectric.buildService(FlashAlertService.class).create().startCommand(0, 1);
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        // Two idle broadcasts come before the ring. Once the shadow goes from idle to ringing, no
        // blink may occur within half a second.
        app.sendBroadcast(idle);
        app.sendBroadcast(idle);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        Thread.sleep(500);
        assertEquals(0, blinks.get());
    }

    @Test
    @Config(qualifiers = "ko")
    public void outsideTheDoNotDisturbWindowBlinksInAnotherLanguage() throws Exception {
        SharedPrefs.savePref(app, SharedPrefs.IS_DND_MODE, true);
        // Under the Korean locale, these stored times keep English AM and PM. A call outside this
        // fixed past window must still blink four times.
        SharedPrefs.save(app, SharedPrefs.DATE_FROM, "01/01/2020");
        SharedPrefs.save(app, SharedPrefs.TIME_FROM, "09:00 AM");
        SharedPrefs.save(app, SharedPrefs.DATE_TO, "01/01/2020");
        SharedPrefs.save(app, SharedPrefs.TIME_TO, "05:00 PM");
        assertEquals(4, ring());
    }
}
