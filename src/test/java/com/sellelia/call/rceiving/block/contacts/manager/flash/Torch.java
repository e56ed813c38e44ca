/*
 * Gives Robolectric's camera manager a camera "0" with default characteristics and counts each
 * time its torch turns on; the flash tests read and reset this counter.
 */
package com.sellelia.call.rceiving.block.contacts.manager.flash;

import android.app.Application;
import android.hardware.camera2.CameraManager;

import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** The phone's torch for the flash tests: a camera with a flash, and a count of its switch-ons. */
final class Torch {

    static AtomicInteger countBlinks(Application app) {
        // Atomic because the callback and a polling test may run on different threads.
        final AtomicInteger blinks = new AtomicInteger();
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                // Only switch-ons count, so one on-off cycle is one blink.
                if (enabled) blinks.incrementAndGet();
            }
        }, null);
        return blinks;
    }
}
