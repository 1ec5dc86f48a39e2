/*
 * Reports role events such as creation, level-up and payment to the statistics endpoint.
 * sendStatis merges account fields from ObvifenBaseInfo with server and role fields from the
 * caller's Bundle, signs the map when a login key exists, then posts it on a background thread
 * and, when QdSdkManager.open_log is "1", forwards request and reply to QdUploadLogManager.
 */
package cn.obvifen.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.HashMap;
import java.util.Map;

public class RoleStatis {
    //参数名
    public static String AC_CREATE_ROLE   = "create_role";
    public static String AC_ROLE_LEVEL_UP = "role_level_up";
    public static String AC_USER_PAY      = "user_pay";
    public static String PAY_COUNT = "count";

    private static Thread thread = null;
    public static void sendStatis(final Context mContext, Bundle bundle, final String action){
        Map<String, String> roleParams = ObvifenBaseInfo.getInstance().buildRoleStatisParams(mContext);
        final Map<String, String> Info = new HashMap<String, String>();
        Info.put("ac", action);
        Info.put("game_id",roleParams.get("game_id"));
        Info.put("channel_id", roleParams.get("channel_id"));
        Info.put("userName", roleParams.get("userName"));
        Info.put("userId", roleParams.get("userId"));
        // Bundle values are read by QdSdkManager's key constants; a key missing from the Bundle
        // puts null into the map.
        Info.put("severId", bundle.getString(QdSdkManager.SEVER_ID));
        Info.put("severName", bundle.getString(QdSdkManager.SEVER_NAME));
        Info.put("roleId", bundle.getString(QdSdkManager.ROLE_ID));
        Info.put("roleName", bundle.getString(QdSdkManager.ROLE_NAME));
        Info.put("roleLevel", bundle.getString(QdSdkManager.ROLE_LEVEL));
        if(AC_USER_PAY != null && AC_USER_PAY.equals(action)) {
            // Payment events add the current time in milliseconds and the amount under count.
            Info.put("time",System.currentTimeMillis()+"");
            Info.put("count",bundle.getString(PAY_COUNT));
        }
        if(null == ObvifenBaseInfo.login_key || "".equals(ObvifenBaseInfo.login_key))
        {

        } else {
            // The signature covers every field gathered above but not ticket itself, which is
            // added afterwards; with no login key the request goes unsigned.
            String keysign = Md5.buildSign(Info, ObvifenBaseInfo.login_key);
            Info.put("ticket", keysign);
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String rst = HttpReq.doRoleStatisRequest(Info);
                if (rst == null) {
                    rst = "";
                }
                Logger.e("doRoleStatisRequest",rst);
                if(QdSdkManager.open_log.equals("1")) {
                    // The request map and reply are uploaded with the action name as the log type.
                    QdUploadLogManager.Upload(mContext,Info.toString(),rst,action);
                }
                if (null != rst && !rst.equals("")) {
                }
            }
        });
        thread.start();
    }
}
