// Stand-in for the MSA OAID device-identifier SDK (com.bun.miitmdid), a device service that is
// not served. This is NOT the real SDK: ids are derived from the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static volatile boolean initialised;

    /** Marks the library initialised; MdidSdkHelper.InitSdk needs this first. */
    public static void InitEntry(Context context) {
        initialised = true;
    }
}
