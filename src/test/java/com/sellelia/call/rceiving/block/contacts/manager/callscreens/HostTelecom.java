package com.sellelia.call.rceiving.block.contacts.manager.callscreens;

import android.telecom.TelecomManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * The phone's telecom service for these tests: counts the calls answered and ended through it.
 */
@Implements(TelecomManager.class)
public class HostTelecom extends ShadowTelecomManager {
    static int answered;
    static int ended;

    @Implementation
    @Override
    protected void acceptRingingCall() {
        answered++;
    }

    @Implementation
    @Override
    public boolean endCall() {
        ended++;
        return true;
    }
}
