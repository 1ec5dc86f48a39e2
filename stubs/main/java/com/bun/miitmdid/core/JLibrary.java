// Stand-in for the MSA OAID device-identifier SDK (com.bun.miitmdid), a device service that is
// not served. This is NOT the real SDK: ids are derived from the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static volatile Context context;
    static volatile boolean initialised;

    /** Keeps the context and marks the library initialised; MdidSdkHelper.InitSdk needs this first. */
    public static void InitEntry(Context context) {
        JLibrary.context = context;
        initialised = true;
    }
}
