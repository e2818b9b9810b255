/*
 * Keeps a context for instance use and offers a static battery reading that needs no instance.
 */
package com.dortania.findphonelost.activities.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Device helpers for the location screens.
 */
public class GPSTracker {

    private final Context mContext;

    public GPSTracker(Context context) {
        this.mContext = context;
    }

    /**
     * The battery level in percent, read from the last battery broadcast the system keeps. Returns
     * 0 when no such broadcast is available.
     */
    public static int getBatteryPercentage(Context context) {
        // With a null receiver, nothing is registered; the call only returns the sticky battery
        // intent.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return 0;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing extra reads as -1, and a scale of 0 would divide by zero, so both give 0.
        if (level < 0 || scale <= 0) {
            return 0;
        }
        // Integer math truncates: level 45 with scale 50 gives 4500 / 50 = 90.
        return level * 100 / scale;
    }
}
