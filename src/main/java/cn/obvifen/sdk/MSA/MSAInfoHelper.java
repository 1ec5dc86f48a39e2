/*
 * Starts the MSA device-id lookup and keeps a static map of ids that callers set and read.
 */
package cn.obvifen.sdk.MSA;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

import java.util.Map;

public class MSAInfoHelper {
    public static Map<String, String> infoMap;

    public static int getDeviceInfo(Context context, MiitHelper.AppIdsUpdater callback) {
        // The library entry is initialised before MiitHelper asks for ids; the returned int is
        // MiitHelper's result code.
        JLibrary.InitEntry(context);
        MiitHelper miitHelper = new MiitHelper(callback);
        return miitHelper.getDeviceIds(context);
    }

    public static void setInfoMap(Map<String,String> infoMap) {
        MSAInfoHelper.infoMap = infoMap;
    }

    public static Map<String, String> getInfoMap() {
        return infoMap;
    }
}
