package com.sellelia.call.rceiving.block.contacts.manager.blockrec;

import android.telecom.TelecomManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * The phone's telecom service for these tests: counts the calls ended through it.
 */
@Implements(TelecomManager.class)
public class Telecom extends ShadowTelecomManager {
    static int ended;

    @Implementation
    @Override
    public boolean endCall() {
        ended++;
        return true;
    }
}
