/*
 * Each call switches the first camera's torch on for delayOn ms and then off for delayOff ms, on
 * API 23 and newer; on older versions it does nothing. The CameraManager is held in a volatile
 * field only for the length of a start call, so stopFlashBlink can switch the torch off from
 * another thread while that call sleeps.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * This <code>FlashUtilsAboveM</code> class will be used to start and stop flash blink on Android M
 * (API 23) and above
 *
 */
public class FlashUtilsAboveM {

    private volatile CameraManager camManager = null;
    /**
     * Static, so every instance uses the context passed to the most recently constructed one.
     */
    private static Context mContext = null;

    public FlashUtilsAboveM(Context context) {
        mContext = context;
    }

    /**
     * This method will start flash blinking with the given <code>delayOn</code>,
     * <code>delayOff</code> parameters
     *
     * @param delayOn
     * @param delayOff
     */
    public void startFlashBlink(int delayOn, int delayOff) {
        // Blocks the calling thread for about delayOn + delayOff ms; for example, 200 and 300
        // block it for half a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                camManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                String cameraId = null;
                cameraId = camManager.getCameraIdList()[0];

                try {
                    camManager.setTorchMode(cameraId, true);
                    Thread.sleep(delayOn);
                    camManager.setTorchMode(cameraId, false);
                    Thread.sleep(delayOff);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                // Once the field is cleared here, a later stopFlashBlink call finds null and does
                // nothing.
                camManager = null;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopFlashBlink() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (camManager != null) {
                    try {
                        String cameraId = camManager.getCameraIdList()[0];
                        camManager.setTorchMode(cameraId, false);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    camManager = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
