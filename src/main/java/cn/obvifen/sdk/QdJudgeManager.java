/*
 * Queries the server for the channel's switch settings on a background thread and hands the parsed
 * flags to a QdJudgeCallback. Judge builds the request from ObvifenBaseInfo, the worker posts it
 * through HttpReq and, when QdSdkManager.open_log is "1", mirrors request and reply to
 * QdUploadLogManager before parsing the reply.
 */
package cn.obvifen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QdJudgeManager {

    private static QdJudgeManager instance;

    private static Dialog Dlog;
    public static int qdsdk = 0;
    public static int MSDN = 1;

    private static Thread thread = null;

    public static void Judge(final Context context,final String uid,final QdJudgeCallback icallback) {
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildChannelSwitchParams(context, uid);
        // Without parameters nothing is sent and the callback is never called.
        if(params == null)
        {
            Log.e("Judge","params is null");
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String rst = HttpReq.doJudgeRequest(params);
                if (rst == null) {
                    // A null reply becomes empty, so the log upload still runs and parsing is
                    // skipped.
                    rst = "";
                }
                if(QdSdkManager.open_log.equals("1")) {
                    QdUploadLogManager.Upload(context,params.toString(),rst,"getStatus");
                }
                Logger.e("channel switch ret", rst);
                if (null != rst && !rst.equals("")) {
                    JSONObject json;
                    try {
                        json = new JSONObject(rst);
                        if (json != null) {
                            //Parser
                            int code = json.getInt("code");
                            // The reply nests a second JSON object inside the message string, e.g.
                            // {"code":0,"message":"{\"web_pay\":\"1\"}"}; that inner object is
                            // parsed only when code is 0.
                            String msg = json.getString("message");
                            if (code == 0) {
                                JSONObject msgjson = new JSONObject(msg);
                                if (null != msgjson) {
                                    // optString yields an empty string for any absent key, so
                                    // missing switches arrive as empty flags.
                                    String charge_switch = msgjson.optString("charge_switch");
                                    String reyun_switch = msgjson.optString("reyun_switch");
                                    String web_pay = msgjson.optString("web_pay");
                                    String open_log = msgjson.optString("open_log");
                                    QdChannelSwitchResult result = new QdChannelSwitchResult(web_pay, reyun_switch, open_log, charge_switch);
                                    // The callback runs on the worker thread and only on success;
                                    // a non-zero code, an empty reply or a JSONException produces
                                    // no call.
                                    icallback.callback(code, result);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }
}
