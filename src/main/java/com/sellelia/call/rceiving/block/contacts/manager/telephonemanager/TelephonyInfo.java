/*
 * Keeps one shared TelephonyInfo and refreshes its three flags from TelephonyManager on every
 * getInstance call before returning it. A held instance therefore changes whenever anyone calls
 * getInstance again. Dual SIM is only detected from API 23, where getPhoneCount exists. Per-slot
 * SIM states need API 26; below that only the default SIM is read and slot 2 is reported not
 * ready.
 */
package com.sellelia.call.rceiving.block.contacts.manager.telephonemanager;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * SIM slots of the device, read from TelephonyManager each time an instance is asked for.
 */
public class TelephonyInfo {

    private static TelephonyInfo telephonyInfo;
    private boolean dualSIM;
    private boolean sim1Ready;
    private boolean sim2Ready;

    public static TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyInfo.dualSIM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && manager.getPhoneCount() > 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            telephonyInfo.sim1Ready = manager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
            // Slot 2 is asked about only on a dual-SIM phone. A phone with getPhoneCount 2 and
            // both SIMs READY gives true, while a single-slot phone gives false without a query.
            telephonyInfo.sim2Ready = telephonyInfo.dualSIM && manager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
        } else {
            telephonyInfo.sim1Ready = manager.getSimState() == TelephonyManager.SIM_STATE_READY;
            telephonyInfo.sim2Ready = false;
        }
        return telephonyInfo;
    }

    public boolean isDualSIM() {
        return dualSIM;
    }

    public boolean isSIM1Ready() {
        return sim1Ready;
    }

    public boolean isSIM2Ready() {
        return sim2Ready;
    }
}
