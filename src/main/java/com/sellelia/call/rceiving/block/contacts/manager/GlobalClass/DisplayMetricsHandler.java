/*
 * Returns the screen width in pixels, taken from the system resources' display metrics.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.res.Resources;

public class DisplayMetricsHandler {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
