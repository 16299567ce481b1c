package com.app.gangup.app;

import android.content.Context;

/**
 * Facts about the device's screen.
 */
public class DeviceUtils {

    /**
     * Width of the screen in pixels.
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
