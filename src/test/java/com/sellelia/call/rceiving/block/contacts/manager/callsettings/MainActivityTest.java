/*
 * Runs Robolectric tests on the call settings screen, reached from the splash menu the same way a
 * user would reach it. The tests cover the incoming and outgoing switches, which write preference
 * flags and enable or disable the phone call receiver, as well as the permission requests, the
 * overlay prompt and the rows that open the pickers. open() grants the given permissions, builds
 * the menu, clicks its call-screen button and builds the settings activity from the intent the
 * menu started. The helpers read the receiver's enabled state and the next started activity.
 */
package com.sellelia.call.rceiving.block.contacts.manager.callsettings;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.ButtoneChange;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.ContactListActivityForSetRigtone;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.MainActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashMenuActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.ThemeActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.PrefUtils;
import com.sellelia.call.rceiving.block.contacts.manager.announce.PhonecallReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The four permissions the call switches need; tests grant them all so that a switch acts
     * without asking first.
     */
    static final String[] CALL_PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
    /**
     * Replaced by each open(), so a test that opens twice checks the newest screen.
     */
    private MainActivity activity;

    /** Start → menu → the call screen button, as a user goes. */
    private void open(String... granted) {
        // Permissions are granted before any activity is built, so the screens see them on
        // creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_call_screen).performClick();
        // Building from the menu's started intent carries over whatever extras the menu put on it.
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // the screen draws its own header, so the theme shows no action bar above it
        assertNull(activity.getSupportActionBar());
    }

    private int receiverState() {
        // Reads ENABLED, DISABLED or DEFAULT for the receiver component.
        return activity.getPackageManager().getComponentEnabledSetting(new ComponentName(activity, PhonecallReceiver.class));
    }

    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents are named by their class and implicit ones by their action, e.g. the
        // overlay settings action; reading consumes the intent from the queue.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void switchesTurnTheCallScreensOnAndOff() {
        open(CALL_PERMISSIONS);
        // Each switch starts off, so one click turns each on.
        activity.findViewById(R.id.incomingcallswitch).performClick();
        activity.findViewById(R.id.outgoingcallswitch).performClick();

        assertTrue(SharedPrefs.getBoolean(activity, "switchOnBroadcastincomin", false));
        assertTrue(SharedPrefs.getBoolean(activity, "switchOnBroadcast", false));
        // The incoming state is also stored as the string "true" in the default preferences, apart
        // from the boolean flag.
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(activity).getString(PrefUtils.incomingEnabledKey, null));
        // The receiver is enabled once any switch is on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());

        activity.findViewById(R.id.incomingcallswitch).performClick();
        assertFalse(SharedPrefs.getBoolean(activity, "switchOnBroadcastincomin", true));
        assertEquals("false", PreferenceManager.getDefaultSharedPreferences(activity).getString(PrefUtils.incomingEnabledKey, null));
        // the outgoing screen still needs the receiver
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        activity.findViewById(R.id.outgoingcallswitch).performClick();
        // Only with both switches off is the receiver disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    @Test
    public void switchesShowTheStoredStateOnResume() {
        // Storing only the outgoing flag lets the test check that each switch reads its own flag.
        SharedPrefs.savePref(RuntimeEnvironment.getApplication(), "switchOnBroadcast", true);
        open(CALL_PERMISSIONS);

        assertTrue(((SwitchCompat) activity.findViewById(R.id.outgoingcallswitch)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.incomingcallswitch)).isChecked());
    }

    @Test
    public void switchAsksForMissingCallPermissionsAndTurnsOnOnceGranted() {
        open(Manifest.permission.READ_PHONE_STATE);
        activity.findViewById(R.id.incomingcallswitch).performClick();

        // All four permissions are requested, including the one already granted.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing is stored while the request is still pending.
        assertFalse(SharedPrefs.getBoolean(activity, "switchOnBroadcastincomin", false));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PERMISSIONS);
        // Request code 1 with four zeros, which is PERMISSION_GRANTED, and the shadow grants them
        // too so that later checks agree.
        activity.onRequestPermissionsResult(1, CALL_PERMISSIONS, new int[]{0, 0, 0, 0});
        assertTrue(((SwitchCompat) activity.findViewById(R.id.incomingcallswitch)).isChecked());
        assertTrue(SharedPrefs.getBoolean(activity, "switchOnBroadcastincomin", false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
    }

    @Test
    public void storageRefusedForGoodKeepsTheCallScreensOn() {
        open(CALL_PERMISSIONS);
        activity.findViewById(R.id.incomingcallswitch).performClick();
        activity.findViewById(R.id.ll_change_theme).performClick();
        // Request code 4 answered with -1, PERMISSION_DENIED, for both storage permissions.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1, -1});

        // The refusal shows a dialog but leaves the switch, the flag and the receiver as they
        // were.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.incomingcallswitch)).isChecked());
        assertTrue(SharedPrefs.getBoolean(activity, "switchOnBroadcastincomin", false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
    }

    @Test
    public void overlayPermissionIsAskedOnlyWhenMissing() {
        // With overlays disallowed, opening the settings screen should send the user to the
        // overlay settings.
        ShadowSettings.setCanDrawOverlays(false);
        // the menu's prompt allowed too
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        open(CALL_PERMISSIONS);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted());

        ShadowSettings.setCanDrawOverlays(true);
        open(CALL_PERMISSIONS);
        // With overlays allowed, no activity is started on opening.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void themeAndButtonsRowsOpenThePickers() {
        // Allowing overlays keeps the overlay intent out of the queue, so the next started intent
        // belongs to the clicked row.
        ShadowSettings.setCanDrawOverlays(true);
        open(CALL_PERMISSIONS);
        activity.findViewById(R.id.ll_change_theme).performClick();
        // Robolectric records the permission request as a started activity with the
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting storage under request code 4 continues to the theme picker.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(ThemeActivity.class.getName(), nextStarted());

        activity.findViewById(R.id.ll_change_buttones).performClick();
        // The buttons row opens its chooser without asking for any permission.
        assertEquals(ButtoneChange.class.getName(), nextStarted());
    }

    @Test
    public void backgroundRowOffersTheContactWallpaper() {
        ShadowSettings.setCanDrawOverlays(true);
        open(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_change_background).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Select Image to add background on phone ?", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());

        dialog.findViewById(R.id.ll_contact_wallpaper).performClick();
        // The static origin marker is set before the contact list opens.
        assertEquals("WallpaperOncontect", Share.is_from);
        assertEquals(ContactListActivityForSetRigtone.class.getName(), nextStarted());
    }
}
