// Stand-in for the old AdMob SDK, which no package registry serves: there is no ad network here.
package com.admob.android.ads;

import android.util.Log;

public class AdManager {
    public static void setTestDevices(final String[] devices) {
        Log.d("AdManager", "test devices: " + devices.length);
    }
}
