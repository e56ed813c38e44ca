/*
 * After boot, restarts the app's background services according to flags saved in SharedPrefs. The
 * notification accessibility service starts only when its flag is set and the system lists it
 * among enabled accessibility services. The call alert runs as AlertServiceLock or
 * FlashAlertService depending on a lock-only flag, started in the foreground on Android O and
 * later. onReceive stores the context in a field that startService reads, so it must be set first.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Recyver;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.Services.AlertServiceLock;
import com.sellelia.call.rceiving.block.contacts.manager.Services.FlashAlertService;
import com.sellelia.call.rceiving.block.contacts.manager.accessibility.NotificationAccessibilityService;

import java.util.List;

public class ServiceManager extends BroadcastReceiver {

    Context context;
    /**
     * Subpackage segment used to build the service id in the form
     * package/.accessibility.NotificationAccessibilityService, which is compared exactly with the
     * ids the system reports.
     */
    String accessibilityKey = "accessibility";
    private final String BOOT_ACTION = Intent.ACTION_BOOT_COMPLETED;

    private void startService() {
        if (SharedPrefs.getBoolean(context, SharedPrefs.IS_MSG_SERVICE_START) &&
                isAccessibilityEnabled(context, context.getPackageName() + "/." + accessibilityKey + "." + NotificationAccessibilityService.class.getSimpleName())
        ) {
            context.startService(new Intent(context, NotificationAccessibilityService.class));
        }

        if (SharedPrefs.getBoolean(context, SharedPrefs.IS_CALL_SERVICE_START)) {
            // When the lock-only flag is set, AlertServiceLock is started; otherwise
            // FlashAlertService is started.
            if (SharedPrefs.getBoolean(context, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O, starting a service from the background needs
                    // startForegroundService, and the service must then call startForeground.
                    context.startForegroundService(new Intent(context, AlertServiceLock.class));
                } else {
                    context.startService(new Intent(context, AlertServiceLock.class));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(context, FlashAlertService.class);
                    // Both FlashAlertService branches pass isScreenOff as false; they differ only
                    // in the start call.
                    intent.putExtra("isScreenOff", false);
                    context.startForegroundService(intent);
                } else {
                    Intent intent = new Intent(context, FlashAlertService.class);
                    intent.putExtra("isScreenOff", false);
                    context.startService(intent);
                }
            }
        }
    }

    /**
     * Lists enabled services of every feedback type and returns true on the first id equal to the
     * given one. It returns false when none match or the list is empty.
     */
    public boolean isAccessibilityEnabled(Context context, String id) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> runningServices = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo service : runningServices) {
            Log.e("ACCESSIBILITY_SERVICE", service.getId());
            if (id.equals(service.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("ServiceManager", "onReceive");
        // Must be set before startService, which reads this field instead of taking a parameter.
        this.context = context;
        // Other actions are ignored, and the comparison ignores letter case.
        if (intent.getAction().equalsIgnoreCase(BOOT_ACTION)) {
            Log.e("ServiceManager", "BOOT_ACTION");
            startService();
        }
    }
}
