/*
 * Checks that the app speaks incoming SMS and ringing calls. Each test stores announcer
 * preferences through TinyDB, sends the SMS_RECEIVED or PHONE_STATE broadcast the system would,
 * and idles the main looper so the receivers run. It then reads which service start was queued and
 * what AnnounceService says once started. Contact names come from a test provider registered for
 * the contacts authority, or from one that refuses every query. Call tests send IDLE before
 * RINGING; before the closing OFFHOOK or IDLE they register AnnounceService as running, because
 * those tests then expect it to be stopped.
 */
package com.sellelia.call.rceiving.block.contacts.manager.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.announce.AnnounceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A ringing call and an incoming SMS are spoken by AnnounceService. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceTest {

    /** The phone's contacts as PhoneLookup answers them: one saved contact, "Office", at 5551234567. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers only numbers whose last path segment ends in 5551234567, so the lookup matches
         * with or without the +1 prefix. Any other number gets an empty cursor with the requested
         * columns, and the tests expect such a caller to be announced as an unknown number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().endsWith("5551234567")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column is filled by its name: _ID gets 1, DISPLAY_NAME gets
                    // "Office", and any other column gets the full number.
                    row[i] = projection[i].equals(ContactsContract.PhoneLookup._ID) ? 1
                            : projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? "Office" : "+15551234567";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The phone's contacts when the app may not read them. */
    public static class Denied extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query fails the way a provider does without READ_CONTACTS, so the caller's
            // lookup throws instead of returning no rows.
            throw new SecurityException("Permission Denial: reading contacts requires android.permission.READ_CONTACTS");
        }
    }

    /** Runs the AnnounceService start that the app asked for, with the engine ready, and returns what it said. */
    static List<String> spoken() {
        // Reads and removes the oldest queued service start, so each call sees only the starts
        // queued since the previous one.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // With no start queued there was nothing to say, and the empty list lets tests assert
        // silence the same way they assert speech.
        if (start == null) {
            return Collections.emptyList();
        }
        assertEquals(AnnounceService.class.getName(), start.getComponent().getClassName());
        // The service is built with the very intent the app sent, so its extras reach
        // onStartCommand.
        Robolectric.buildService(AnnounceService.class, start).create().startCommand(0, 1);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Robolectric's engine never reports readiness on its own; the test fires the init
        // callback with SUCCESS and only then reads the spoken list.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getSpokenTextList();
    }

    /** A GSM SMS-DELIVER PDU from the given number, with its text in UCS-2. */
    static byte[] pdu(String from, String text) {
        String digits = from.replace("+", "");
        StringBuilder hex = new StringBuilder("0004");
        // The address length counts digits, not bytes: "+15550009999" has 11 digits, written as
        // 0B.
        hex.append(String.format("%02X", digits.length())).append("91");
        // An odd digit count is padded with F to fill the last byte.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Each pair of digits is written low digit first: 5551234567 becomes 5515325476, and
            // the padded 15550009999F becomes 5155009099F9.
            hex.append(padded.charAt(i + 1)).append(padded.charAt(i));
        }
        // Fixed fields copied unchanged into every PDU these tests build.
        hex.append("0008").append("62216101000000");
        // UTF-16BE takes two bytes per character, so "See you at five" (15 characters) gives 30
        // bytes and a length byte of 1E. The length must fit in two hex digits, so a text may hold
        // at most 127 characters.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        hex.append(String.format("%02X", body.length));
        for (byte b : body) {
            hex.append(String.format("%02X", b));
        }
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            // Each two hex digits become one byte; values above 7F wrap to negative, so F9 becomes
            // -7.
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return pdu;
    }

    static void smsArrives(String from, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The message goes in the standard "pdus" extra as an array holding one PDU, and "format"
        // tells the parser it is a GSM PDU.
        sms.putExtra("pdus", new Object[]{pdu(from, text)});
        sms.putExtra("format", "3gpp");
        Application app = RuntimeEnvironment.getApplication();
        // the system, which alone holds this permission, sends it
        shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS");
        app.sendBroadcast(sms);
        // Delivers the broadcast to the app's receivers before the test reads any service start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsFromAnUnknownNumberIsSpokenWithItsTextTheSetNumberOfTimes() {
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        db.putBoolean("sms_announce", true);
        db.putBoolean("sms_content_announce", true);
        // A repeat count of 2 is expected to produce the sentence twice.
        db.putInt("last_repeat_sms", 2);
        smsArrives("+15550009999", "See you at five");
        // The message text is included because content announcing is on, and the sender is unknown
        // because no contacts provider is set up in this test.
        String said = "Message from unknown number and message is See you at five thank you";
        assertEquals(Arrays.asList(said, said), spoken());
    }

    @Test
    public void smsFromASavedContactWithoutContentSaysOnlyTheName() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        db.putBoolean("sms_announce", true);
        // The expected sentence ends with this stored after-text where the first test's ended with
        // "thank you". It leaves out "Private" because content announcing is off.
        db.putString("text_after_sms", "Bye");
        smsArrives("+15551234567", "Private");
        assertEquals(Arrays.asList("Message from Office Bye"), spoken());
    }

    @Test
    public void smsIsNotSpokenWhileSmsAnnounceIsOff() {
        // No preferences are stored, so SMS announcing is off and no service start may be queued.
        smsArrives("+15551234567", "Hello");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    static void phoneState(String state, String number) {
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        // The number extra is added only when given, because the system leaves it out of some
        // broadcasts.
        if (number != null) {
            call.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(call);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's answer to "is AnnounceService running?": yes. */
    static void announceServiceRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), AnnounceService.class);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager then lists exactly one running service, whose component is
        // AnnounceService.
        shadowOf(manager).setServices(Collections.singletonList(running));
    }

    @Test
    public void ringingFromASavedContactSpeaksTheNameUntilTheCallIsAnswered() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        db.putBoolean("caller_name_announce", true);
        db.putInt("last_repeat", 2);
        // The IDLE broadcast first puts the call state at rest, which is where a real call starts
        // from.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
        // With a repeat count of 2, the saved contact's name is spoken twice.
        assertEquals(Arrays.asList("Call from Office thank you", "Call from Office thank you"), spoken());

        announceServiceRuns();
        // Answering the call must stop the running service and queue no new start.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(AnnounceService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(Collections.emptyList(), spoken());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void ringingFromAnUnknownNumberSpeaksOnceItsNumberComesFifteenTimesAndAMissedCallStopsIt() {
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        db.putBoolean("caller_name_announce", true);
        // The stored before-text replaces the opening "Call from". With no repeat count stored,
        // the sentence is expected fifteen times.
        db.putString("text_caller_before", "Pick up");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Android 9 and later ring twice: first without the number, then with it for a call-log reader
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550009999");
        assertEquals(Collections.nCopies(15, "Pick up unknown number thank you"), spoken());
        // Both RINGING broadcasts together queued only the one start read above, so the one
        // without a number started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        announceServiceRuns();
        // IDLE straight after RINGING is a missed call, which must also stop the service.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(AnnounceService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aMissedCallIsStillEndedWhenTheContactsCannotBeRead() {
        // The contact lookup throws here, and the missed call must still stop the service.
        Robolectric.setupContentProvider(Denied.class, ContactsContract.AUTHORITY);
        new TinyDB(RuntimeEnvironment.getApplication()).putBoolean("caller_name_announce", true);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
        announceServiceRuns();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(AnnounceService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void ringingIsNotSpokenWhileCallerNameAnnounceIsOff() {
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Nothing is stored, so caller-name announcing is off and ringing must not start an
        // announcement.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15551234567");
        assertEquals(Collections.emptyList(), spoken());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }
}
