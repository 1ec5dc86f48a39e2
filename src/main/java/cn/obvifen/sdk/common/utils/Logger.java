/*
 * Writes error-level log lines under the tag "ObvifenSDK" unless another tag is given; a null
 * message is logged as "null".
 */
package cn.obvifen.sdk.common.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "ObvifenSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
