/*
 * Drives the incoming and outgoing call screens with phone-state broadcasts under Robolectric.
 * phone() sets the TelephonyManager shadow's call state, sends the matching
 * ACTION_PHONE_STATE_CHANGED and then advances the main looper. A ring starts the NewButtonWindiw
 * overlay service, which ringScreen runs to get the activity it launches. The tests build that
 * activity and check caller name, number, photo, spoken greeting, and answering or rejecting
 * through the HostTelecom counters. Before each test the phone is idle, HostProvider backs
 * contacts, answering and phone-state permissions are granted, and the incoming switch and call
 * screen style 6 are on; after each test the phone goes idle again.
 */
package com.sellelia.call.rceiving.block.contacts.manager.callscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.ButtoneChange;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.IncomingCallActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.MainActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.MzuCallScreenActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.OutgoingCallActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashMenuActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.CallReceiverService;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Tools;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.Services.NewButtonWindiw;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.ContactUtils;
import com.sellelia.call.rceiving.block.contacts.manager.model.BlockModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTelecom.class)
public class CallScreensTest {
    /**
     * A number whose screens show no caller name, unlike HostProvider.NUMBER.
     */
    private static final String STRANGER = "+15550100";
    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();

    @Before
    public void phoneIsIdle() {
        // the call screens animate without end: frames are drawn only as the clock moves on
        ShadowChoreographer.setPaused(true);
        // Registers HostProvider so the contact lookups the screens make reach it.
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_PHONE_STATE);
        // The counters are static, so each test starts them from zero.
        HostTelecom.answered = HostTelecom.ended = 0;
        // The phone settles into idle first, and any services started along the way are then
        // forgotten, so later getNextStartedService checks see only what the test itself causes.
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        shadowOf(app).clearStartedServices();
        SharedPrefs.savePref(app, "switchOnBroadcastincomin", true);
        Tools.setBooleanPreferences(app, ButtoneChange.EXTRA_CALL_SCREEN_ENABLED, true);
        // the style whose screen has no endless animation or widget thread to outlive a test
        Tools.setIntPreferences(app, ButtoneChange.EXTRA_CHOSEN_CALL_SCREEN_ID, 6);
    }

    @After
    public void callEnds() {
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    /**
     * Sets the shadow's call state before broadcasting, so code that asks TelephonyManager agrees
     * with the intent. RINGING and OFFHOOK map to their CALL_STATE values and any other string
     * maps to CALL_STATE_IDLE. A null number leaves EXTRA_INCOMING_NUMBER out of the intent.
     */
    private void phone(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(
                state.equals(TelephonyManager.EXTRA_STATE_RINGING) ? TelephonyManager.CALL_STATE_RINGING
                        : state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(intent);
        // With the choreographer paused, delayed work runs only as the clock moves; advancing 50
        // ms runs anything posted within that window before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the overlay service that the ring started, and returns the screen it brings up. */
    private Intent ringScreen(String number) {
        phone(TelephonyManager.EXTRA_STATE_RINGING, number);
        // The ring must have started the overlay service. It is then created and given one start
        // command, and the activity it starts is returned unbuilt.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NewButtonWindiw.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NewButtonWindiw.class, service).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingBringsUpTheChosenScreenWithTheCallerAndIdleClosesIt() {
        Activity saved = Robolectric.buildActivity(MzuCallScreenActivity.class, ringScreen(HostProvider.NUMBER)).setup().get();
        assertEquals(HostProvider.NAME, text(saved, R.id.slide_caller_name));
        assertEquals(HostProvider.NUMBER, text(saved, R.id.slide_caller_number));
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(saved.isFinishing());

        Activity unknown = Robolectric.buildActivity(MzuCallScreenActivity.class, ringScreen(STRANGER)).setup().get();
        // An unknown caller gets an empty name but still shows the number.
        assertEquals("", text(unknown, R.id.slide_caller_name));
        assertEquals(STRANGER, text(unknown, R.id.slide_caller_number));
    }

    @Test
    public void theMenusIncomingSwitchTurnsTheCallScreenOn() {
        // The incoming switch starts off, so the ring below brings up a screen only if the
        // settings switch turned it back on. Contacts and calling permissions are granted and
        // overlays allowed beforehand.
        SharedPrefs.savePref(app, "switchOnBroadcastincomin", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_call_screen).performClick();
        Activity settings = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.incomingcallswitch).performClick();
        // Drops any services started while the menu and settings opened, so ringScreen reads the
        // ring's own service first.
        shadowOf(app).clearStartedServices();
        Activity screen = Robolectric.buildActivity(MzuCallScreenActivity.class, ringScreen(HostProvider.NUMBER)).setup().get();
        assertEquals(HostProvider.NAME, text(screen, R.id.slide_caller_name));
    }

    @Test
    public void withTheMenusPromptAllowedTheNumberedRingShowsTheNumberAndSpeaksTheName() {
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        // The menu asks for permissions as it starts; granting exactly what it asked for acts as
        // the user allowing the prompt.
        shadowOf(app).grantPermissions(shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        new TinyDB(app).putBoolean("caller_name_announce", true);
        // Android 9 and later ring twice: first without the number, then with it for a call-log reader
        phone(TelephonyManager.EXTRA_STATE_RINGING, null);
        // The ring without a number must start nothing; only the numbered ring that follows brings
        // up the screen.
        assertNull(shadowOf(app).getNextStartedService());
        Activity screen = Robolectric.buildActivity(MzuCallScreenActivity.class, ringScreen(HostProvider.NUMBER)).setup().get();
        assertEquals(HostProvider.NUMBER, text(screen, R.id.slide_caller_number));
        // With caller_name_announce set, a further service is started whose speech extra names the
        // contact.
        assertEquals("Call from " + HostProvider.NAME + " thank you", shadowOf(app).getNextStartedService().getStringExtra("speech"));
    }

    @Test
    public void ringingWithoutANumberStillBringsUpTheScreens() {
        // an app photo saved for a caller is looked up by the ring's number
        BlockModel own = new BlockModel();
        own.setNumber(HostProvider.NUMBER);
        ArrayList<BlockModel> photos = new ArrayList<>();
        photos.add(own);
        new TinyDB(app).putListObject("Sam2", photos);
        // A ring without a number still reaches the chosen screen, which shows an empty number.
        Activity chosen = Robolectric.buildActivity(MzuCallScreenActivity.class, ringScreen(null)).setup().get();
        assertEquals("", text(chosen, R.id.slide_caller_number));
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        // With the call screen style turned off, the same kind of ring leads to the plain incoming
        // screen instead.
        Tools.setBooleanPreferences(app, ButtoneChange.EXTRA_CALL_SCREEN_ENABLED, false);
        Activity plain = Robolectric.buildActivity(IncomingCallActivity.class, ringScreen(null)).setup().get();
        assertEquals("", text(plain, R.id.lblcallernumber));
    }

    /** The screen closes itself from a thread of its own, a moment after the tap. */
    private static void closes(Activity screen) throws InterruptedException {
        // Polls up to 30 times, 100 ms apart, so the wait is at most about three seconds before
        // the assertion fails.
        for (int i = 0; i < 30 && !screen.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chosenScreenAnswersAndRejectsThroughTelecomAndCloses() throws InterruptedException {
        Activity answered = Robolectric.buildActivity(MzuCallScreenActivity.class, ringScreen(HostProvider.NUMBER)).setup().get();
        answered.findViewById(R.id.slide_answer_image_view).performClick();
        closes(answered);
        // Answering goes through the telecom service exactly once.
        assertEquals(1, HostTelecom.answered);

        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        Activity rejected = Robolectric.buildActivity(MzuCallScreenActivity.class, ringScreen(STRANGER)).setup().get();
        // without the right to end calls the call rings on, and so does its screen
        shadowOf(app).denyPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        // The half-second sleep gives any background close time to happen before the test checks
        // that it did not.
        rejected.findViewById(R.id.slide_reject_image_view).performClick();
        Thread.sleep(500);
        assertFalse(rejected.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        rejected.findViewById(R.id.slide_reject_image_view).performClick();
        // Only the tap made with the permission granted counts as an ended call, so the count is
        // 1, not 2.
        assertEquals(1, HostTelecom.ended);
        closes(rejected);
    }

    @Test
    public void chosenScreenShowsTheAppsOwnPhotoOfTheCaller() {
        // A 7×7 JPEG, Base64-encoded, is saved as the app's own photo for the number; the width
        // read back from the image view shows which entry the screen used.
        Bitmap photo = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        BlockModel own = new BlockModel();
        own.setNumber(HostProvider.NUMBER);
        own.setPhoto(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
        ArrayList<BlockModel> photos = new ArrayList<>();
        photos.add(own);
        // the block button's later entry for the same number has no photo
        BlockModel blocked = new BlockModel();
        blocked.setNumber(HostProvider.NUMBER);
        photos.add(blocked);
        new TinyDB(app).putListObject("Sam2", photos);

        Activity screen = Robolectric.buildActivity(MzuCallScreenActivity.class, ringScreen(HostProvider.NUMBER)).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.slide_caller_image)).getDrawable();
        // A width of 7 shows the screen took the entry that has a photo, even though a later entry
        // for the same number has none.
        assertEquals(7, shown.getBitmap().getWidth());
    }

    @Test
    public void withNoStyleChosenTheQuickReplyScreenGetsTheNumberAndIdleClosesIt() {
        // With the style switch off, the ring leads to IncomingCallActivity, which gets the number
        // under ContactUtils.incomingNumberKey and finishes when the phone goes idle.
        Tools.setBooleanPreferences(app, ButtoneChange.EXTRA_CALL_SCREEN_ENABLED, false);
        Intent screen = ringScreen(HostProvider.NUMBER);
        assertEquals(IncomingCallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(HostProvider.NUMBER, screen.getStringExtra(ContactUtils.incomingNumberKey));
        Activity incoming = Robolectric.buildActivity(IncomingCallActivity.class, screen).setup().get();
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(incoming.isFinishing());
    }

    @Test
    public void withTheIncomingSwitchOffRingingStartsNoScreen() {
        // With the incoming switch off and no receiver service running, a ring starts no service.
        SharedPrefs.savePref(app, "switchOnBroadcastincomin", false);
        phone(TelephonyManager.EXTRA_STATE_RINGING, HostProvider.NUMBER);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void callReceiverServiceStartsTheScreenOnRinging() {
        // The switch is off, so only the running CallReceiverService can react to the ring; it
        // passes the caller's number to the overlay under EXTRA_PHONE_NUMBER.
        SharedPrefs.savePref(app, "switchOnBroadcastincomin", false);
        Robolectric.buildService(CallReceiverService.class).create();
        phone(TelephonyManager.EXTRA_STATE_RINGING, STRANGER);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NewButtonWindiw.class.getName(), service.getComponent().getClassName());
        assertEquals(STRANGER, service.getStringExtra(ButtoneChange.EXTRA_PHONE_NUMBER));
    }

    @Test
    public void offhookAfterDiallingShowsTheInCallScreenWithItsButtonsAndIdleClosesIt() throws IOException {
        // Sets switchOnBroadcast and backs media with HostProvider. Writes to the first media
        // image URI go into memory, and an 8×8 PNG is written at the contact photo path
        // HostProvider gives, so the screen has a real picture to load.
        SharedPrefs.savePref(app, "switchOnBroadcast", true);
        Robolectric.setupContentProvider(HostProvider.class, "media");
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), new ByteArrayOutputStream());
        try (FileOutputStream png = new FileOutputStream(HostProvider.photo().getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The dialling is announced first and off-hook follows; the in-call screen that starts
        // carries the dialled number in its number extra.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, HostProvider.NUMBER));
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HostProvider.NUMBER, started.getStringExtra("number"));
        OutgoingCallActivity call = Robolectric.buildActivity(OutgoingCallActivity.class, started).setup().get();
        assertEquals(HostProvider.NUMBER, text(call, R.id.lblcallernumber));
        assertEquals(HostProvider.NAME, text(call, R.id.lblcallername));
        // The caller's picture is found, so the main image shows and the fallback image stays
        // hidden.
        assertEquals(View.VISIBLE, call.findViewById(R.id.callerimage).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.callerimage2).getVisibility());

        AudioManager audio = app.getSystemService(AudioManager.class);
        call.findViewById(R.id.imgloudspeaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        call.findViewById(R.id.imgmutemicrophone).performClick();
        assertTrue(audio.isMicrophoneMute());
        // The dialpad button hands off to the system dialler with ACTION_DIAL.
        call.findViewById(R.id.imgdialpad).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(call).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The contact button opens a picker. Answering it with the picker's URI plus id 7 makes
        // the screen place an ACTION_CALL to that contact's number, which comes back as
        // HostProvider.NUMBER.
        call.findViewById(R.id.imgcontact).performClick();
        Intent pick = shadowOf(call).getNextStartedActivity();
        shadowOf(call).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
        Intent dialled = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dialled.getAction());
        assertEquals("tel:" + HostProvider.NUMBER, dialled.getData().toString());
        // Decline ends the call through telecom once but leaves the screen open; only the idle
        // state that follows closes it.
        call.findViewById(R.id.imgdecline).performClick();
        assertEquals(1, HostTelecom.ended);
        assertFalse(call.isFinishing());
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(call.isFinishing());
    }
}
