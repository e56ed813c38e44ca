/*
 * Robolectric tests for call blocking: the blocker screen reached from the start menu, adding
 * numbers by typing or from the contact list, removing them, reloading contacts, and ending a
 * ringing call from a blocked number. The blocked list is read back through TinyDB under
 * Share.key_blocklist, so assertions check what the screens stored, not only what they show.
 * Helpers open the screen from the menu, type into the add dialog and press block, send
 * phone-state broadcasts, and save PNG snapshots of views. Phone is registered as the contacts
 * provider and Telecom as a shadow whose static ended field is reset before use.
 */
package com.sellelia.call.rceiving.block.contacts.manager.blockrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.CallBlockActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.ContactListActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashMenuActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.announce.PhonecallReceiver;
import com.sellelia.call.rceiving.block.contacts.manager.model.BlockModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlockerTest {

    /**
     * Draws the activity's whole window.
     */
    static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    /**
     * The view must already be laid out, since createBitmap throws on a zero width or height; the
     * PNG goes to target/<name>.png under the working directory, which must exist because
     * FileOutputStream creates no folders.
     */
    static void shot(View decor, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private CallBlockActivity openFromMenu() {
        return openFromMenu(false);
    }

    /**
     * promptAllowed grants whatever the menu asked for during setup, so passing true requires the
     * menu to have requested permissions.
     */
    private CallBlockActivity openFromMenu(boolean promptAllowed) {
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        if (promptAllowed) {
            shadowOf(menu.getApplication()).grantPermissions(shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        }
        menu.findViewById(R.id.btn_blocker).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Built from the menu's intent so any extras the menu adds reach the blocker screen.
        CallBlockActivity blocker = Robolectric.buildActivity(CallBlockActivity.class, next).setup().get();
        assertNull(blocker.getSupportActionBar());
        return blocker;
    }

    /**
     * Each call opens a fresh add dialog, clears the field, then appends one character at a time
     * so the field's text listeners fire once per keystroke, as with real typing.
     */
    private static void type(CallBlockActivity activity, String keys) throws Exception {
        activity.findViewById(R.id.iv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.ednumber);
        number.setText("");
        for (char key : keys.toCharArray()) {
            number.getText().append(key);
        }
        // Runs anything those listeners posted before the snapshot and the block press.
        shadowOf(Looper.getMainLooper()).idle();
        shot(dialog.getWindow().getDecorView(), "blockrec_add_dialog");
        dialog.findViewById(R.id.block).performClick();
    }

    private static ArrayList<BlockModel> blocked() {
        return new TinyDB(RuntimeEnvironment.getApplication()).getListObjectContactModel(Share.key_blocklist);
    }

    @Test
    public void typedNumberIsBlockedFromTheMenu() throws Exception {
        CallBlockActivity activity = openFromMenu();
        // With nothing stored the empty-state view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nolistadata).getVisibility());
        shot(activity, "blockrec_blocker_empty");

        type(activity, "9876543210");

        // Ten typed digits are stored with +91 in front: 9876543210 becomes +919876543210.
        assertEquals("+919876543210", blocked().get(0).getNumber());
        RecyclerView list = activity.findViewById(R.id.recycler_view_blocklist);
        // Idling lets the list lay out its new row before child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+919876543210", ((TextView) list.getChildAt(0).findViewById(R.id.id_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listdata).getVisibility());
        shot(activity, "blockrec_blocker_list");
    }

    @Test
    public void shortLeadingZeroAndRepeatedNumbersAreRefused() throws Exception {
        CallBlockActivity activity = openFromMenu();
        // Five digits are refused with the ten-digit toast.
        type(activity, "98765");
        assertEquals("Please enter 10 digit", ShadowToast.getTextOfLatestToast());
        type(activity, "0987654321");
        // The leading 0 is expected to be dropped as it is typed, leaving nine digits, 987654321,
        // which fail the same length check.
        assertEquals("987654321", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ednumber)).getText().toString());
        assertEquals("Please enter 10 digit", ShadowToast.getTextOfLatestToast());
        type(activity, "9876543210");
        // The second identical entry is refused and the store keeps one entry.
        type(activity, "9876543210");
        assertEquals("Already Blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, blocked().size());
    }

    @Test
    public void contactIsBlockedFromTheContactList() throws Exception {
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
        // Background work of AsyncTasks then runs on the calling thread; results posted to the
        // main looper still need the idle done after the list is built.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CallBlockActivity activity = openFromMenu();
        activity.findViewById(R.id.iv_contact).performClick();
        // The contacts button asks for permissions first; the test grants them and reports the
        // result by hand with request code 1 and one GRANTED value for each of two permissions.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The contact list is opened with a block extra of 1; 0 would mean the extra is absent.
        assertEquals(1, next.getIntExtra("block", 0));

        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = contacts.findViewById(R.id.fast_scroller_recycler);
        // The first row is expected to be Asha, read from the provider registered above.
        View asha = list.getChildAt(0);
        assertEquals("Asha", ((TextView) asha.findViewById(R.id.name)).getText().toString());
        shot(contacts, "blockrec_contacts");
        // Tapping the row asks for confirmation; the positive button blocks the contact and
        // finishes the list screen.
        asha.findViewById(R.id.layoutcontact).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored number gains +91 and the contact's name is kept.
        assertEquals("+919876511111", blocked().get(0).getNumber());
        assertEquals("Asha", blocked().get(0).getName());
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void deniedContactsPromptIsNotAskedAgainAtOnce() {
        CallBlockActivity activity = openFromMenu();
        activity.findViewById(R.id.iv_contact).performClick();
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // With rationale reported as true, the denial counts as an ordinary one rather than a
        // permanent one.
        for (String permission : asked.requestedPermissions) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Both permissions come back denied through the prompt's result extras.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // assertSame passes only if no new request was recorded after the denial, so the activity
        // must not prompt again at once.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void unblockEmptiesTheList() {
        ArrayList<BlockModel> list = new ArrayList<>();
        BlockModel model = new BlockModel();
        model.setNumber("+919876543210");
        list.add(model);
        // The store is filled before the screen opens, so the list starts with one row.
        new TinyDB(RuntimeEnvironment.getApplication()).putListObjectContactModel(Share.key_blocklist, list);
        CallBlockActivity activity = openFromMenu();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.recycler_view_blocklist);
        // Remove asks for confirmation; after the positive button, idling lets the list and the
        // empty view update.
        rows.getChildAt(0).findViewById(R.id.id_btn_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, blocked().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nolistadata).getVisibility());
        // An emptied list switches back from the list view to the empty-state view.
        assertEquals(View.GONE, activity.findViewById(R.id.listdata).getVisibility());
    }

    @Test
    public void reloadShowsContactsAddedSinceTheCache() {
        ArrayList<ContactListModel> cached = new ArrayList<>();
        ContactListModel ravi = new ContactListModel();
        ravi.setName("Ravi");
        ravi.setNumber("+919876522222");
        cached.add(ravi);
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        // The cache holds only Ravi, under key_contact, with his name listed under
        // key_contact_names.
        tinyDB.putContactListObject(Share.key_contact, cached);
        tinyDB.putListString(Share.key_contact_names, new ArrayList<>(Collections.singletonList("Ravi")));
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();

        // After this button and an idle the list shows two rows, so contacts from the provider
        // appear beside the cached one.
        contacts.findViewById(R.id.iv_moreapp).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = contacts.findViewById(R.id.fast_scroller_recycler);
        assertEquals(2, list.getChildCount());
        assertEquals("Asha", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The number shows as the provider holds it, with a space, not in the +91 form used for
        // blocking.
        assertEquals("98765 11111", ((TextView) list.getChildAt(0).findViewById(R.id.number)).getText().toString());
    }

    @Test
    @Config(shadows = Telecom.class)
    public void ringingFromABlockedNumberEndsTheCall() throws Exception {
        // lastState is static in PhonecallReceiver, so it is reset to idle to keep earlier state
        // out of this test's first ring.
        ReflectionHelpers.setStaticField(PhonecallReceiver.class, "lastState", TelephonyManager.CALL_STATE_IDLE);
        // ended is static and reset so the counts below start at zero.
        Telecom.ended = 0;
        // Unlike the other tests, the permissions the menu asked for are granted here.
        CallBlockActivity activity = openFromMenu(true);
        type(activity, "9876543210");
        SharedPrefs.savePref(activity, "switchOnBroadcastincomin", true);
        Application app = RuntimeEnvironment.getApplication();

        // Android 9 and later ring twice: first without the number, then with it for a call-log reader
        ring(null);
        // The second ring carries the blocked number: the call is ended once and no service is
        // started.
        ring("+919876543210");
        assertEquals(1, Telecom.ended);
        assertEquals(null, shadowOf(app).getNextStartedService());
        // Going idle closes the call so the next rings start a new one.
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        // a private caller rings twice without a number: let through on the second
        ring(null);
        // The first numberless ring alone neither ends the call nor starts a service.
        assertEquals(null, shadowOf(app).getNextStartedService());
        ring(null);
        assertEquals(1, Telecom.ended);
        // The service starts with no phone.number extra, so getStringExtra gives null.
        assertEquals(null, shadowOf(app).getNextStartedService().getStringExtra("phone.number"));
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        ring(null);
        // An unblocked number leaves the count at 1 and reaches the service as its phone.number
        // extra.
        ring("+919812345678");
        assertEquals(1, Telecom.ended);
        assertEquals("+919812345678", shadowOf(app).getNextStartedService().getStringExtra("phone.number"));
    }

    private static void ring(String number) {
        state(TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    /**
     * Sends the broadcast the system would on a phone-state change, adding the incoming number
     * only when given, then idles so receivers run before the caller checks results.
     */
    static void state(String state, String number) {
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            call.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(call);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
