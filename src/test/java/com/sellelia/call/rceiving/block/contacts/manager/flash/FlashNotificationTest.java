/*
 * Checks the notification-apps screen and the flash a notification triggers, using three launcher
 * apps registered with Robolectric's package manager and a torch whose switch-ons Torch counts.
 * Setup fixes two blinks per flash, so every blinking case expects 2. Tests either pick apps and
 * the flash switch through AppListActivity or write the same SharedPrefs keys directly. Then
 * notify() feeds one notification event to the accessibility service and reads the count.
 */
package com.sellelia.call.rceiving.block.contacts.manager.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.AppListActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.accessibility.NotificationAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The notification-apps screen and the notification flash. */
@RunWith(RobolectricTestRunner.class)
public class FlashNotificationTest {
    private Application app;
    private AtomicInteger blinks;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        blinks = Torch.countBlinks(app);
        // Defaults are written first so the three saves below override the count and delays.
        Share.setFlashDefaultSharedPrefs(app);
        SharedPrefs.save(app, SharedPrefs.FLASH_COUNT, 2);
        SharedPrefs.save(app, SharedPrefs.FLASH_ON_DELAY, 50);
        SharedPrefs.save(app, SharedPrefs.FLASH_OFF_DELAY, 50);
        // Installed out of alphabetical order, so a list shown in install order fails the sort
        // check.
        install("org.example.zeta", "Zeta");
        install("org.example.chat", "Chat");
        install("org.example.alpha", "Alpha");
    }

    /**
     * Registers one launcher activity for the package, so queries for MAIN/LAUNCHER activities
     * return it, named by its label.
     */
    private void install(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /**
     * Reads labels from the views laid out as children, not from the adapter, so only attached
     * rows are seen.
     */
    private List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_app_name)).getText().toString());
        return names;
    }

    /**
     * Throws with the app's name when no attached row carries that label.
     */
    private SwitchCompat rowSwitch(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_app_name)).getText().toString().equals(name))
                return list.getChildAt(i).findViewById(R.id.switch_on_off);
        throw new AssertionError(name + " not listed");
    }

    /**
     * Sends a newly set-up service one notification-state event for the package and returns the
     * blinks counted since the last call. getAndSet(0) resets the counter so two calls in one test
     * are counted apart. The blinking must be over by the time onAccessibilityEvent returns.
     */
    private int notify(String packageName) {
        NotificationAccessibilityService service = Robolectric.setupService(NotificationAccessibilityService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
        return blinks.getAndSet(0);
    }

    @Test
    public void appListShowsInstalledAppsSortedAndStoresTheChosenOnes() {
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_apps);
        List<String> names = rowNames(list);
        assertTrue(names.containsAll(java.util.Arrays.asList("Alpha", "Chat", "Zeta")));
        List<String> sorted = new ArrayList<>(names);
        // Natural String order gives Alpha, Chat, Zeta, so the equality below holds only if the
        // screen listed its rows in that order.
        java.util.Collections.sort(sorted);
        assertEquals(sorted, names);

        // Zeta goes on and back off, so the stored list shows that unchecking removes the entry:
        // only Chat remains, as an object holding just its package name.
        rowSwitch(list, "Chat").setChecked(true);
        rowSwitch(list, "Zeta").setChecked(true);
        rowSwitch(list, "Zeta").setChecked(false);
        assertEquals("[{\"packageName\":\"org.example.chat\"}]", SharedPrefs.getString(app, SharedPrefs.All_APPS));
    }

    @Test
    public void notificationFlashSwitchIsStoredAndLeadsToAccessibilitySettings() {
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        ((SwitchCompat) activity.findViewById(R.id.switch_msg_flash)).setChecked(true);
        assertTrue(SharedPrefs.getBoolean(app, SharedPrefs.IS_MSG_SERVICE_START));
        // Turning the switch on also opens the system accessibility settings screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationOfAChosenAppBlinksAndOneOfAnotherAppDoesNot() {
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        ((SwitchCompat) activity.findViewById(R.id.switch_msg_flash)).setChecked(true);
        rowSwitch(activity.findViewById(R.id.rv_apps), "Chat").setChecked(true);

        // Chat was chosen, so its notification blinks FLASH_COUNT = 2 times; Zeta was not, so it
        // gives 0.
        assertEquals(2, notify("org.example.chat"));
        assertEquals(0, notify("org.example.zeta"));
    }

    @Test
    public void lockedOnlyModeBlinksForANotificationOnlyWhileTheScreenIsOff() {
        SharedPrefs.savePref(app, SharedPrefs.IS_MSG_SERVICE_START, true);
        SharedPrefs.save(app, SharedPrefs.All_APPS, "[{\"packageName\":\"org.example.chat\"}]");
        SharedPrefs.savePref(app, SharedPrefs.IS_ONLY_WHEN_LOCKED, true);
        // IS_SCREEN_OFF is still unset, so locked-only mode suppresses the blink; once it is set,
        // the same notification gives both blinks.
        assertEquals(0, notify("org.example.chat"));
        SharedPrefs.savePref(app, SharedPrefs.IS_SCREEN_OFF, true);
        assertEquals(2, notify("org.example.chat"));
    }

    @Test
    @Config(qualifiers = "ko")
    public void outsideTheDoNotDisturbWindowANotificationBlinksInAnotherLanguage() {
        SharedPrefs.savePref(app, SharedPrefs.IS_MSG_SERVICE_START, true);
        SharedPrefs.save(app, SharedPrefs.All_APPS, "[{\"packageName\":\"org.example.chat\"}]");
        // The do-not-disturb window lies on a day already past, so the moment of the test falls
        // outside it, and two blinks are expected under the Korean locale with these English AM/PM
        // strings stored.
        SharedPrefs.savePref(app, SharedPrefs.IS_DND_MODE, true);
        SharedPrefs.save(app, SharedPrefs.DATE_FROM, "01/01/2020");
        SharedPrefs.save(app, SharedPrefs.TIME_FROM, "09:00 AM");
        SharedPrefs.save(app, SharedPrefs.DATE_TO, "01/01/2020");
        SharedPrefs.save(app, SharedPrefs.TIME_TO, "05:00 PM");
        assertEquals(2, notify("org.example.chat"));
    }
}
