package cn.obvifen.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

public class RoleMessage {

    /**
     * Sends the base parameters, "ac"="role_message" and the server and role values of bundle
     * (a missing key is sent as ""), signed, on a new thread. The reply is only logged.
     */
    public static void SendRoleMessage(Context context, Bundle bundle) {
        ObvifenBaseInfo info = ObvifenBaseInfo.getInstance();
        Map<String, String> params = info.buildBaseParams(context);
        params.put("ac", "role_message");
        String[] keys = {QdSdkManager.SEVER_ID, QdSdkManager.SEVER_NAME, QdSdkManager.ROLE_ID,
                QdSdkManager.ROLE_NAME, QdSdkManager.ROLE_LEVEL};
        for (String key : keys) {
            params.put(key, bundle.getString(key));
        }
        final Map<String, String> signed = info.signParams(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String rst = HttpReq.doRoleMessageRequest(signed);
                Logger.e("doRoleMessageRequest", rst == null ? "" : rst);
            }
        }).start();
    }
}
