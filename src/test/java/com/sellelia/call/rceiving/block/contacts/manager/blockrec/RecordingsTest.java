/*
 * Exercises call recording end to end under Robolectric. The list tests add rows through
 * DatabaseManager and create matching empty files at My Records/<date>/<number>_<time>.mp4 on
 * external storage. They then open the list screen through the menu and check row order, names,
 * colours, the play intent and deletion. The recorder tests press Record on the in-call screen,
 * grant the microphone prompt, run the RecorderService it started and read the MediaRecorder's
 * shadow for state and output path. The database singleton is cleared before each test, and the
 * Phone provider answers contact and picture queries.
 */
package com.sellelia.call.rceiving.block.contacts.manager.blockrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.OutgoingCallActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.RecordingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashMenuActivity;
import com.sellelia.call.rceiving.block.contacts.manager.ManagerClass.CallDetails;
import com.sellelia.call.rceiving.block.contacts.manager.ManagerClass.DatabaseManager;
import com.sellelia.call.rceiving.block.contacts.manager.ManagerClass.DatabaseSingleton;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.Services.RecorderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingsTest {

    @Before
    public void freshDatabase() {
        // The reference is static, so it is cleared before every test to keep a database left by
        // an earlier test from carrying into this one.
        DatabaseSingleton.database = null;
    }

    /**
     * Adds a row and creates the empty file the list expects for it. For date 16_12_2026, number
     * +919876543210 and time 10.15.00, the file is My
     * Records/16_12_2026/+919876543210_10.15.00.mp4. createNewFile must return true, so calling
     * this twice with the same values fails the test.
     */
    private static File record(int serial, String num, String time, String date) throws Exception {
        new DatabaseManager(RuntimeEnvironment.getApplication()).addCallDetails(new CallDetails(serial, num, time, date));
        File file = new File(Environment.getExternalStorageDirectory() + "/My Records/" + date + "/" + num + "_" + time + ".mp4");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    /**
     * Reaches the list the way a user does: it clicks the menu's recorder button and builds the
     * activity from the intent the menu started. It then idles the main looper so work posted
     * during setup has run before the caller reads any views.
     */
    private static RecordingActivity openFromMenu() {
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_recorder).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class, next).setup().get();
        assertNull(activity.getSupportActionBar());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recordingsAreListedUnderTheirDates() throws Exception {
        record(1, "+919876543210", "10.15.00", "14_12_2026");
        record(2, "+919812345678", "09.00.05", "16_12_2026");
        record(3, "+919876511111", "11.30.45", "16_12_2026");
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);

        RecyclerView list = openFromMenu().findViewById(R.id.recyclerView);
        // The list's context is the activity, which is what the screenshot helper takes.
        BlockerTest.shot((RecordingActivity) list.getContext(), "blockrec_recordings");

        // Rows run newest date first and, within a date, latest time first: 16_12 at 11.30.45,
        // then 16_12 at 09.00.05, then 14_12. Underscores in the date show as dashes.
        assertEquals("16-12-2026", text(list.getChildAt(0), R.id.date1));
        assertEquals("11.30.45", text(list.getChildAt(0), R.id.time1));
        // The Phone lookup finds +919876511111, so its row shows a name in colorPrimaryDark; an
        // unknown number shows the number itself in red.
        assertEquals("Asha", text(list.getChildAt(0), R.id.name1));
        assertEquals(list.getResources().getColor(R.color.colorPrimaryDark), ((TextView) list.getChildAt(0).findViewById(R.id.name1)).getCurrentTextColor());
        assertEquals("+919812345678", text(list.getChildAt(1), R.id.name1));
        assertEquals(list.getResources().getColor(R.color.red), ((TextView) list.getChildAt(1).findViewById(R.id.name1)).getCurrentTextColor());
        // The second row shares the first row's date, so its layout has no date view at all.
        assertEquals(null, list.getChildAt(1).findViewById(R.id.date1));
        assertEquals("14-12-2026", text(list.getChildAt(2), R.id.date1));
    }

    @Test
    public void tapPlaysTheRecordingThroughTheFileProvider() throws Exception {
        record(1, "+919876543210", "10.15.00", "16_12_2026");
        RecordingActivity activity = openFromMenu();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // The file is shared as a content URI under the my_records path rather than as a file
        // path, and the + in the number is escaped as %2B.
        assertEquals("content://com.sellelia.call.rceiving.block.contacts.manager/my_records/16_12_2026/%2B919876543210_10.15.00.mp4",
                play.getData().toString());
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        File first = record(1, "+919876543210", "10.15.00", "16_12_2026");
        File second = record(2, "+919812345678", "11.30.45", "16_12_2026");
        RecordingActivity activity = openFromMenu();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Child 1 is the earlier time of the two, 10.15.00, so its delete button removes the first
        // file. The dialog's positive button confirms, and idling runs the work posted after the
        // confirm.
        list.getChildAt(1).findViewById(R.id.del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertEquals(1, new DatabaseManager(activity).getAllDetails().size());

        // A long press on the remaining row gives the same confirmation. Once both rows are gone,
        // the empty-state view shows.
        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertEquals(0, new DatabaseManager(activity).getAllDetails().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void deletingARowKeepsTheSharedDatabaseWorking() {
        DatabaseManager manager = new DatabaseManager(RuntimeEnvironment.getApplication());
        manager.addCallDetails(new CallDetails(1, "+919876543210", "10.15.00", "16_12_2026"));
        // Adding through the same manager after deleteData, then reading through a new manager,
        // checks that a delete leaves the shared database usable; the only row read back is serial
        // 2.
        manager.deleteData(1);
        manager.addCallDetails(new CallDetails(2, "+919812345678", "11.30.45", "16_12_2026"));
        assertEquals(2, new DatabaseManager(RuntimeEnvironment.getApplication()).getAllDetails().get(0).getSerial());
    }

    /**
     * Prepares the outgoing-call tests. Phone backs both contacts and media, writes to the first
     * media image URI go to an in-memory stream, and the switchOnBroadcast preference is set.
     */
    private static void phones() {
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Phone.class, "media");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), new ByteArrayOutputStream());
        SharedPrefs.savePref(RuntimeEnvironment.getApplication(), "switchOnBroadcast", true);
    }

    /** Presses Record on the in-call screen, allows the prompt and runs the recorder it starts. */
    private static ServiceController<RecorderService> record(OutgoingCallActivity screen) {
        View record = screen.findViewById(R.id.recording);
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();
        // The permission step runs only if the screen made a request. It checks that RECORD_AUDIO
        // is asked first, grants it and passes the granted result back to the activity as the
        // system would.
        if (shadowOf(screen).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            screen.onRequestPermissionsResult(5, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Intent started = shadowOf(screen).getNextStartedService();
        // Builds the service from the exact intent the screen started, creates it and delivers one
        // start command (flags 0, start id 1). After that the recorder must already be recording.
        ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class, started).create().startCommand(0, 1);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(service).getState());
        return service;
    }

    private static ShadowMediaRecorder recorder(ServiceController<RecorderService> service) {
        // Reads the service's private recorder field by reflection to reach its shadow.
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(service.get(), "recorder"));
    }

    @Test
    public void recordButtonRecordsTheCallIntoTheListedFile() {
        phones();
        Intent call = new Intent(RuntimeEnvironment.getApplication(), OutgoingCallActivity.class).putExtra("number", "+919876543210");
        OutgoingCallActivity screen = Robolectric.buildActivity(OutgoingCallActivity.class, call).setup().get();
        View record = screen.findViewById(R.id.recording);
        ServiceController<RecorderService> service = record(screen);
        ShadowMediaRecorder recorder = recorder(service);

        // The expected path is rebuilt from the row the recording added, so the file being
        // recorded is the one the list will show.
        CallDetails row = new DatabaseManager(screen).getAllDetails().get(0);
        assertEquals(Environment.getExternalStorageDirectory() + "/My Records/" + row.getDate1() + "/" + row.getNum() + "_" + row.getTime1() + ".mp4",
                recorder.getOutputPath());
        assertEquals("+919876543210", row.getNum());

        // A second press on the same button stops the service; destroying it, as the system would,
        // must release the recorder.
        record.performClick();
        assertEquals(RecorderService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        View listed = ((RecyclerView) openFromMenu().findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(row.getDate1().replace("_", "-"), text(listed, R.id.date1));
        assertEquals("+919876543210", text(listed, R.id.num));
    }

    @Test
    public void hangingUpStopsTheRecordingAndASecondCallGetsItsOwnFile() {
        phones();
        Application app = RuntimeEnvironment.getApplication();
        String[] paths = new String[2];
        for (int call = 0; call < 2; call++) {
            // Each pass dials a different number, +919876543210 and then +919876543211, announced
            // by an outgoing-call broadcast and followed by off-hook.
            app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+91987654321" + call));
            BlockerTest.state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
            OutgoingCallActivity screen = Robolectric.buildActivity(OutgoingCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ServiceController<RecorderService> service = record(screen);
            ShadowMediaRecorder recorder = recorder(service);
            paths[call] = recorder.getOutputPath();

            // Going idle must finish the screen and stop the recorder service without any button
            // press.
            BlockerTest.state(TelephonyManager.EXTRA_STATE_IDLE, null);
            assertTrue(screen.isFinishing());
            assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        }
        // Distinct paths and two listed rows show that the second call neither reused nor
        // overwrote the first call's file.
        assertNotEquals(paths[0], paths[1]);
        assertEquals(2, ((RecyclerView) openFromMenu().findViewById(R.id.recyclerView)).getChildCount());
    }
}
