/*
 * Holds one process-wide map of device ids, created lazily through a holder class. getInfo seeds
 * OAID, VAID and AAID with empty strings, and the callback registered by init overwrites them with
 * whatever ids MSA reports.
 */
package cn.obvifen.sdk.MSA;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MSAInfoStore {
    private static class MSAInfoStoreHolder {
        private static MSAInfoStore instance = new MSAInfoStore();
    }

    public static MSAInfoStore getInstance() {
        return MSAInfoStoreHolder.instance;
    }
    private Map<String, String> info;

    /** Asks the MSA SDK for the ids through MSAInfoHelper and keeps them in the map getInfo returns. */
    public void init(Context context) {
        MSAInfoHelper.getDeviceInfo(context, new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(Map<String, String> ids) {
                getInfo().putAll(ids);
            }
        });
    }

    public Map<String, String> getInfo() {
        if (info != null) {
            return info;
        }
        // Until the callback fires, callers see the three keys with empty values rather than
        // missing keys.
        info = new HashMap<>();
        info.put("OAID", "");
        info.put("VAID", "");
        info.put("AAID", "");
        return info;
    }
}
