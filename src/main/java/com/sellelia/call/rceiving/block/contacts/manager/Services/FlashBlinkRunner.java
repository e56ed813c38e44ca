/*
 * Blinks the flash from whatever thread runs it, using one instance per process built from the
 * application context. Each run reads FLASH_COUNT and loops that many times. On API 23 and later
 * every cycle makes one startFlashBlink call through FlashUtilsAboveM; earlier versions switch the
 * Camera torch on, sleep, switch it off and sleep again. Another thread stops the loop by setting
 * requestStop, which is checked before every cycle.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Services;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.FlashUtilsAboveM;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;

/**
 * Blinks the torch FLASH_COUNT times with delayon ms on and delayoff ms off, or until
 * requestStop is set. One shared instance; a start while it runs is ignored.
 */
public class FlashBlinkRunner implements Runnable {

    private static FlashBlinkRunner instance;
    private Context mContext;
    /**
     * These flags are volatile so the loop sees changes made by other threads.
     */
    public volatile boolean isRunning = false;
    public volatile boolean requestStop = false;
    /**
     * Delays are in milliseconds and are read on every cycle, so a change takes effect at the next
     * blink.
     */
    public int delayon = 100;
    public int delayoff = 100;

    private FlashBlinkRunner(Context context) {
        mContext = context;
    }

    public static synchronized FlashBlinkRunner getInstance(Context context) {
        if (instance == null)
            instance = new FlashBlinkRunner(context.getApplicationContext());
        return instance;
    }

    @Override
    public void run() {
        // The check and the set happen together under the lock, so a second concurrent run returns
        // at once.
        synchronized (this) {
            if (isRunning)
                return;
            isRunning = true;
        }
        // Cleared here so that a stop left over from an earlier run does not cut this run short.
        requestStop = false;
        // An unset count is 0, which gives no blinks. With a count of 3 and both delays at 100,
        // pre-M devices sleep about 600 ms in total.
        int count = SharedPrefs.getInt(mContext, SharedPrefs.FLASH_COUNT);
        try {
            for (int i = 0; i < count && !requestStop; i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    new FlashUtilsAboveM(mContext).startFlashBlink(delayon, delayoff);
                } else {
                    // The camera is opened and released inside each cycle.
                    Camera camera = Camera.open();
                    Camera.Parameters p = camera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(p);
                    camera.startPreview();
                    Thread.sleep(delayon);
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                    camera.stopPreview();
                    camera.release();
                    Thread.sleep(delayoff);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reset in the finally block, so a camera error or an interrupted sleep still allows
            // the next run to start.
            isRunning = false;
        }
    }
}
