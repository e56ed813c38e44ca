/*
 * Drives the dialer activity under Robolectric by opening it from the menu button. A content
 * provider registered for the contacts and call-log authorities serves rows from static lists that
 * the tests fill. setUp empties those lists and the favourite colour lists, registers the
 * provider, grants permissions and sets up a single ready SIM. Background async work then runs
 * inline unless a test replaces the executor. Each test opens the dialer on one tab through
 * openDialer, clicks keys or rows, and checks list texts, started intents, toasts and dialogs.
 * Started activities are popped from one queue on the application shadow, so each check consumes
 * the intents before it.
 */
package com.sellelia.call.rceiving.block.contacts.manager.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.speech.RecognizerIntent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.DialerActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashMenuActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Fragment.FavouriteFragment;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dialer reached from the menu, with contacts and call-log rows served by providers the test registers. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    /** Serves the rows a test puts in, for the contacts and call-log authorities. */
    public static class Rows extends ContentProvider {
        /**
         * This column order is the index order of each contact row array, so a row is written as
         * {display name, number}.
         */
        static final String[] CONTACT_COLUMNS = {Phone.DISPLAY_NAME, Phone.NUMBER};
        /**
         * Call rows hold their values in this order: date, duration, cached name, number, type.
         */
        static final String[] CALL_COLUMNS = {CallLog.Calls.DATE, CallLog.Calls.DURATION,
                CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE};
        /**
         * These lists are static, so the tests and the provider instances Robolectric creates
         * share the same rows.
         */
        static final List<Object[]> contacts = new ArrayList<>();
        static final List<Object[]> calls = new ArrayList<>();
        /**
         * Every cursor handed out is kept here, so a test can later check that the code reading it
         * closed it.
         */
        static final List<Cursor> opened = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries on the call_log authority get call rows. Any other authority, here the
            // contacts one registered in setUp, gets contact rows.
            if ("call_log".equals(uri.getAuthority())) {
                return table(projection, CALL_COLUMNS, calls);
            }
            // Phone lookup paths always return no rows, so a number lookup finds no match, while
            // other contacts queries see the full list. Selection, arguments and sort order are
            // ignored, so rows come back in insertion order.
            return table(projection, CONTACT_COLUMNS, uri.getPath().startsWith("/phone_lookup") ? new ArrayList<Object[]>() : contacts);
        }

        /**
         * Builds a cursor with the requested projection. Each projected column is found by name in
         * the table's columns, and a column the table lacks is filled with null. Example:
         * projection {NUMBER, "_id"} over the row {"bob", "555-0101"} gives {"555-0101", null}.
         */
        private static Cursor table(String[] projection, String[] columns, List<Object[]> rows) {
            // A null projection means all columns, as with ContentResolver queries.
            String[] wanted = projection == null ? columns : projection;
            MatrixCursor cursor = new MatrixCursor(wanted);
            for (Object[] row : rows) {
                Object[] values = new Object[wanted.length];
                for (int i = 0; i < wanted.length; i++) {
                    // indexOf gives -1 for a column that the table does not have.
                    int column = Arrays.asList(columns).indexOf(wanted[i]);
                    values[i] = column < 0 ? null : row[column];
                }
                cursor.addRow(values);
            }
            opened.add(cursor);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are not stored: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs AsyncTask background work at once on the calling thread. Results posted to the main
        // looper still wait for idle(), as the queued-executor test shows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FavouriteFragment's colour lists are static and outlive a single test, so they are
        // emptied to start every test from the same state.
        FavouriteFragment.colorList.clear();
        FavouriteFragment.lightcolorList.clear();
        Rows.contacts.clear();
        Rows.calls.clear();
        Rows.opened.clear();
        // The default contacts are stored in the order bob, Alice, Carl, with mixed case, so tests
        // can tell a sorted list from insertion order.
        Rows.contacts.addAll(Arrays.asList(new Object[]{"bob", "555-0101"}, new Object[]{"Alice", "98 7654"},
                new Object[]{"Carl", "0123"}));
        // Two instances of the same provider class serve the two authorities, and both read the
        // same static lists.
        Robolectric.buildContentProvider(Rows.class).create("com.android.contacts");
        Robolectric.buildContentProvider(Rows.class).create("call_log");
        // With these granted up front, the dialer needs no permission request. Tests that need a
        // refusal deny one permission afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.ANSWER_PHONE_CALLS);
        // The default is one slot holding a ready SIM, with slot 1 absent.
        sims(1, TelephonyManager.SIM_STATE_READY, TelephonyManager.SIM_STATE_ABSENT);
    }

    /**
     * Sets the phone count and the SIM state of slots 0 and 1 on the telephony shadow. Both slots
     * are set even when the count is 1.
     */
    private void sims(int count, int sim1, int sim2) {
        TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(manager).setPhoneCount(count);
        shadowOf(manager).setSimState(0, sim1);
        shadowOf(manager).setSimState(1, sim2);
    }

    /** The menu's dialer button opens the dialer on the tab given. */
    private Activity openDialer(int tab) {
        // setup() takes the menu through create, start and resume, so its buttons can be clicked.
        Activity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_dialer).performClick();
        // Popping this intent consumes the menu's launch, so later reads of the queue see only the
        // dialer's own starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), started.getComponent().getClassName());
        // The dialer is built from the very intent the menu started, so any extras it carries
        // reach the activity.
        Activity dialer = Robolectric.buildActivity(DialerActivity.class, started).setup().get();
        assertNull(((AppCompatActivity) dialer).getSupportActionBar());
        dialer.findViewById(tab).performClick();
        // Runs posted work after the tab click, such as import results, so the views show it
        // before the test reads them.
        idle();
        return dialer;
    }

    /**
     * Advances the paused main looper by 100 ms and runs anything due in that window, including
     * short delayed posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Lays the list out at 320 by 2000 pixels so the RecyclerView binds its children, then reads
     * the text of the given view id from each attached child in order. Only rows that fit into
     * those 2000 pixels are returned.
     */
    private static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * The number field exists only on the dialpad tab, so its absence first shows that another tab
     * is up. The floating button must then select the dialpad tab and create the field.
     */
    private static void assertFabOpensDialpad(Activity dialer) {
        assertNull(dialer.findViewById(R.id.et_number));
        dialer.findViewById(R.id.fab_dialpad).performClick();
        idle();
        assertTrue(dialer.findViewById(R.id.tab_dialpad).isSelected());
        assertNotNull(dialer.findViewById(R.id.et_number));
    }

    /**
     * Pops the next started-activity intent, or null once none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The numbers of the calls started since the last look. */
    private List<String> calls() {
        List<String> called = new ArrayList<>();
        // Drains the whole queue and drops dial, insert and other intents, so the result holds
        // only the data strings of ACTION_CALL intents.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            if (Intent.ACTION_CALL.equals(started.getAction())) {
                called.add(started.getDataString());
            }
        }
        return called;
    }

    /**
     * Clicks each key in the order given, as a user pressing them would.
     */
    private static void type(Activity dialer, int... keys) {
        for (int key : keys) {
            dialer.findViewById(key).performClick();
        }
    }

    @Test
    public void dialpadFiltersContactsByTypedNumberAndCallsIt() {
        Activity dialer = openDialer(R.id.tab_dialpad);
        RecyclerView list = dialer.findViewById(R.id.fast_scroller_recycler);
        // With nothing typed, the list is sorted by name ignoring case: Alice, bob, Carl.
        assertEquals(Arrays.asList("Alice", "bob", "Carl"), texts(list, R.id.name));

        // Keys 7 then 6 type "76". Only Alice's number "98 7654" contains it, so the filter
        // matches digits anywhere in the number, spaces included.
        type(dialer, R.id.btn_seven, R.id.btn_six);
        assertEquals(Arrays.asList("Alice"), texts(list, R.id.name));
        dialer.findViewById(R.id.btn_call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses the typed text, not the matched contact's number.
        assertEquals("tel:76", call.getDataString());

        // Appending # gives "76#", which no contact matches, so the empty-state layout appears.
        type(dialer, R.id.btn_hash);
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.layoutnocontacts).getVisibility());
        dialer.findViewById(R.id.btn_call).performClick();
        // The # shows up encoded as %23 in the call's data string.
        assertEquals("tel:76%23", nextStarted().getDataString());
    }

    @Test
    public void dialpadDeleteAndClearEditTheNumber() {
        Activity dialer = openDialer(R.id.tab_dialpad);
        TextView number = dialer.findViewById(R.id.et_number);
        // The keys type "1*0", and delete removes the last character, leaving "1*".
        type(dialer, R.id.btn_one, R.id.btn_star, R.id.btn_zero, R.id.btn_delete);
        assertEquals("1*", number.getText().toString());
        // A long press on delete empties the field.
        dialer.findViewById(R.id.btn_delete).performLongClick();
        assertEquals("", number.getText().toString());
    }

    @Test
    public void dialpadRefreshReimportsAndBackLeaves() {
        Activity dialer = openDialer(R.id.tab_dialpad);
        // dora is added after the first import, so she appears only once refresh reads the
        // provider again.
        Rows.contacts.add(new Object[]{"dora", "777"});
        dialer.findViewById(R.id.ibtn_refresh).performClick();
        idle();
        RecyclerView list = dialer.findViewById(R.id.fast_scroller_recycler);
        assertEquals(Arrays.asList("Alice", "bob", "Carl", "dora"), texts(list, R.id.name));
        // After the import finishes, refresh can be clicked again.
        assertTrue(dialer.findViewById(R.id.ibtn_refresh).isClickable());
        dialer.findViewById(R.id.ibtn_back).performClick();
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void spokenContactNameCallsThatContact() {
        Activity dialer = openDialer(R.id.tab_dialpad);
        // The speak button starts speech recognition for a result.
        dialer.findViewById(R.id.btn_Speak).performClick();
        Intent speech = shadowOf(dialer).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The spoken text "ali ce" must match Alice, with spaces and case disregarded, and the
        // call must go to her stored number.
        shadowOf(dialer).receiveResult(speech, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("ali ce"))));
        assertEquals(Arrays.asList("tel:98 7654"), calls());
    }

    @Test
    public void callWithoutThePhonePermissionStartsNoCall() {
        // CALL_PHONE is denied after setUp's grant, so typing a number and pressing call must
        // start no ACTION_CALL.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        Activity dialer = openDialer(R.id.tab_dialpad);
        type(dialer, R.id.btn_one);
        dialer.findViewById(R.id.btn_call).performClick();
        assertTrue(calls().isEmpty());
    }

    @Test
    public void callWithoutNumberOrSimShowsTheirMessages() {
        Activity dialer = openDialer(R.id.tab_dialpad);
        // With an empty field, pressing call shows a toast and starts nothing.
        dialer.findViewById(R.id.btn_call).performClick();
        assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // With both slots absent, pressing call shows a dialog whose content holds the insert_sim
        // text as its first child, and nothing starts.
        sims(1, TelephonyManager.SIM_STATE_ABSENT, TelephonyManager.SIM_STATE_ABSENT);
        dialer = openDialer(R.id.tab_dialpad);
        type(dialer, R.id.btn_one);
        dialer.findViewById(R.id.btn_call).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.insert_sim),
                ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        assertNull(nextStarted());
    }

    @Test
    public void twoReadySimsLetTheUserPickTheSlot() {
        // With two ready SIMs, pressing call opens a chooser. Each button starts a call carrying
        // slot extra 0 or 1.
        sims(2, TelephonyManager.SIM_STATE_READY, TelephonyManager.SIM_STATE_READY);
        Activity dialer = openDialer(R.id.tab_dialpad);
        // The keys *, 1, # type "*1#", which appears in the data string as *1%23.
        type(dialer, R.id.btn_star, R.id.btn_one, R.id.btn_hash);
        dialer.findViewById(R.id.btn_call).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btn_sim1).performClick();
        Intent call = nextStarted();
        assertEquals("tel:*1%23", call.getDataString());
        // The default of -1 tells a missing extra apart from slot 0.
        assertEquals(0, call.getIntExtra("com.android.phone.extra.slot", -1));
        // Clicking the second button of the same chooser starts another call, this time on slot 1.
        chooser.findViewById(R.id.btn_sim2).performClick();
        assertEquals(1, nextStarted().getIntExtra("com.android.phone.extra.slot", -1));
    }

    @Test
    public void contactsTabListsTheImportedContactsAndDialsATappedOne() {
        Activity dialer = openDialer(R.id.tab_contacts);
        RecyclerView list = dialer.findViewById(R.id.fast_scroller_recycler);
        assertEquals(Arrays.asList("Alice", "bob", "Carl"), texts(list, R.id.name));
        // Each row shows the upper-case first letter of its name, so "bob" gets B.
        assertEquals(Arrays.asList("A", "B", "C"), texts(list, R.id.tv_contact_first_letter));
        // After sorting, child 1 is bob, so the tap dials 555-0101 with ACTION_DIAL, which does
        // not place the call itself.
        list.getChildAt(1).findViewById(R.id.layoutcontact).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0101", dial.getDataString());
        // The create button starts an insert-or-edit intent.
        dialer.findViewById(R.id.create_contact).performClick();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, nextStarted().getAction());
        assertFabOpensDialpad(dialer);
    }

    @Test
    public void contactsTabReimportsWhenTheCachedNamesAreLost() {
        Activity dialer = openDialer(R.id.tab_dialpad);
        Rows.contacts.add(new Object[]{"dora", "777"});
        RecyclerView list = dialer.findViewById(R.id.fast_scroller_recycler);
        // The first import saw three contacts, because dora was added after it.
        assertEquals(3, texts(list, R.id.name).size());
        // Emptying the name list cached under Share.key_contact_names makes the contacts tab
        // import again. That import sees four rows and stores four names back.
        new TinyDB(app).putListString(Share.key_contact_names, new ArrayList<String>());
        dialer.findViewById(R.id.tab_contacts).performClick();
        idle();
        list = dialer.findViewById(R.id.fast_scroller_recycler);
        assertEquals(Arrays.asList("Alice", "bob", "Carl", "dora"), texts(list, R.id.name));
        assertEquals(4, new TinyDB(app).getListString(Share.key_contact_names).size());
    }

    @Test
    public void importsNameAContactWithoutANameUnknownAndCloseTheirCursors() {
        // This row has a null display name.
        Rows.contacts.add(new Object[]{null, "444"});
        // The nameless contact is listed as "Unknown" and sorts after Carl.
        List<String> names = Arrays.asList("Alice", "bob", "Carl", "Unknown");
        Activity dialer = openDialer(R.id.tab_dialpad);
        assertEquals(names, texts(dialer.findViewById(R.id.fast_scroller_recycler), R.id.name));
        // The import's progress dialog is dismissed once it finishes.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        new TinyDB(app).putListString(Share.key_contact_names, new ArrayList<String>());
        dialer.findViewById(R.id.tab_contacts).performClick();
        idle();
        assertEquals(names, texts(dialer.findViewById(R.id.fast_scroller_recycler), R.id.name));
        // Every cursor the provider returned, across both imports, must be closed.
        for (Cursor cursor : Rows.opened) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void importsShowTheirRowsOnlyWhenDoneAndOutliveALeftTab() {
        // Background tasks are queued instead of run, so the test decides when each import
        // finishes.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // the dial pad's import waits, then the contacts tab's
        Activity dialer = openDialer(R.id.tab_contacts);
        RecyclerView list = dialer.findViewById(R.id.fast_scroller_recycler);
        // Task 1, the contacts tab's import, finishes first, yet its rows appear only once the
        // main looper runs its posted result.
        background.get(1).run();
        assertEquals(0, list.getAdapter().getItemCount());
        idle();
        assertEquals(Arrays.asList("Alice", "bob", "Carl"), texts(list, R.id.name));
        // The dialpad's earlier import, task 0, finishes afterwards, and the test needs it only to
        // run without throwing.
        background.get(0).run();
        // the contacts tab left while its import waits
        new TinyDB(app).putListString(Share.key_contact_names, new ArrayList<String>());
        // Clearing the cache and selecting contacts again queues task 2. Switching to favourites
        // before it runs leaves that import finishing for a tab no longer shown, which must not
        // throw.
        dialer.findViewById(R.id.tab_contacts).performClick();
        idle();
        dialer.findViewById(R.id.tab_favourite).performClick();
        idle();
        background.get(2).run();
        idle();
    }

    @Test
    public void noContactsShowTheEmptyStateAndCloseTheImportDialog() {
        Rows.contacts.clear();
        Activity dialer = openDialer(R.id.tab_dialpad);
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.layoutnocontacts).getVisibility());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        dialer.findViewById(R.id.tab_contacts).performClick();
        idle();
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.layoutnocontacts).getVisibility());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void historyTabShowsTheCallLogNewestFirstAndCallsATappedRow() {
        // The dates run from 1000 to 4000 ms, so newest first gives Cy (4000), the unnamed 222
        // (3000), Bea (2000), then Ann (1000).
        Rows.calls.addAll(Arrays.asList(new Object[]{1000L, 10L, "Ann", "111", CallLog.Calls.INCOMING_TYPE},
                new Object[]{3000L, 20L, null, "222", CallLog.Calls.OUTGOING_TYPE},
                new Object[]{2000L, 0L, "Bea", "333", CallLog.Calls.MISSED_TYPE},
                new Object[]{4000L, 5L, "Cy", "444", CallLog.Calls.REJECTED_TYPE}));
        Activity dialer = openDialer(R.id.tab_history);
        RecyclerView list = dialer.findViewById(R.id.recycler_view);
        // A row with no cached name shows its number as its name, with U as its letter.
        assertEquals(Arrays.asList("Cy", "222", "Bea", "Ann"), texts(list, R.id.tv_name));
        assertEquals(Arrays.asList("C", "U", "B", "A"), texts(list, R.id.tv_contact_first_letter));
        // Durations are shown in seconds with an s suffix.
        assertEquals(Arrays.asList("5s", "20s", "0s", "10s"), texts(list, R.id.tv_duration));
        // The rejected call at the top shows no type icon.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_type).getVisibility());
        // Rows 1 to 3 are the outgoing, missed and incoming calls, checked against these drawables
        // in that order.
        int[] icons = {R.drawable.outgoing, R.drawable.misscall, R.drawable.incomming};
        for (int i = 0; i < icons.length; i++) {
            ImageView type = list.getChildAt(i + 1).findViewById(R.id.iv_type);
            assertEquals(icons[i], shadowOf(type.getDrawable()).getCreatedFromResId());
        }
        // Tapping a history row calls its number at once with ACTION_CALL, unlike the contacts
        // list, which dials.
        list.getChildAt(1).findViewById(R.id.clicklayout).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());
        assertFabOpensDialpad(dialer);
    }

    @Test
    public void historyAsksForTheCallLogAndLoadsOnceAllowed() {
        // With READ_CALL_LOG denied, opening history starts a permission request and leaves the
        // list without an adapter.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        Rows.calls.add(new Object[]{1000L, 10L, "Ann", "111", CallLog.Calls.INCOMING_TYPE});
        Activity dialer = openDialer(R.id.tab_history);
        RecyclerView list = dialer.findViewById(R.id.recycler_view);
        // Robolectric records the runtime permission request as an activity started for result,
        // and its names extra lists the permissions asked for.
        Intent request = shadowOf(dialer).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(Manifest.permission.READ_CALL_LOG), Arrays.asList(asked));
        assertNull(list.getAdapter());

        // The permission is granted before the result is delivered. The results array value 0 is
        // PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        shadowOf(dialer).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0}));
        idle();
        assertEquals(Arrays.asList("Ann"), texts(list, R.id.tv_name));
    }

    @Test
    public void favouritesTabShowsColouredTilesAndDialsATappedOne() {
        // These two rows bring the contact count to five.
        Rows.contacts.add(new Object[]{"Dan", "444"});
        Rows.contacts.add(new Object[]{"Eve", "555"});
        Activity dialer = openDialer(R.id.tab_favourite);
        RecyclerView grid = dialer.findViewById(R.id.rv_main);
        // Favourites keep the provider's insertion order and are not sorted by name.
        assertEquals(Arrays.asList("bob", "Alice", "Carl", "Dan", "Eve"), texts(grid, R.id.tv_name));
        assertEquals(Arrays.asList("B", "A", "C", "D", "E"), texts(grid, R.id.tv_contact_first_letter));
        // Each tile is the screen height divided by 3.7, cut to an int. The next check rules out a
        // zero height passing trivially.
        assertEquals((int) (Share.screenHeight / 3.7), grid.getChildAt(0).getLayoutParams().height);
        assertTrue(Share.screenHeight > 0);
        // No two tiles may share a background colour.
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            int colour = ((ColorDrawable) grid.getChildAt(i).findViewById(R.id.iv_main).getBackground()).getColor();
            assertTrue("tile " + i + " repeats a colour", !colours.contains(colour));
            colours.add(colour);
        }
        // Tile 1 is Alice, so tapping her picture dials "98 7654".
        grid.getChildAt(1).findViewById(R.id.ivContactImage).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:98 7654", dial.getDataString());
        assertFabOpensDialpad(dialer);
    }
}
