/*
 * Sends one log record, built from an interface's request text, its reply and a type tag, to the
 * server on a new thread.
 */
package cn.obvifen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

public class QdUploadLogManager {

    private static QdJudgeManager instance;

    private static Dialog Dlog;
    public static int qdsdk = 0;
    public static int MSDN = 1;

    private static Thread thread = null;

    /**
     * Returns as soon as the thread starts and discards the server reply; null parameters skip the
     * upload after logging an error.
     */
    public static void Upload(final Context context,final String interface_msg,final String interface_retmsg,final String interface_type) {
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildUploadLogParams(context, interface_msg,interface_retmsg,interface_type);
        if(params == null)
        {
            Log.e("QdUploadLogManager buildUploadLogParams","params is null");
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpReq.doUploadLogRequest(params);
            }
        });
        thread.start();
    }
}
