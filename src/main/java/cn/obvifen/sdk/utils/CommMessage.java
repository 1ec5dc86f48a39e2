/*
 * Holds the SDK's process-wide static state and fires the small server requests that fill it. That
 * state covers the login flags, the quick-register account, the float-window switch and the
 * device-identifier file. Most request methods call request, which adds an "ac" key to the base
 * parameters and signs them, then send. send posts on a new thread, logs the raw reply and hands
 * the parsed JSON to a Reply callback only when its "code" is 0. Replies write straight into
 * static fields here or in TipMessSingle and FloatWebView. The red-point reply is the one that
 * hops back to the main thread.
 */
package cn.obvifen.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.floatwind.FloatWebView;
import cn.obvifen.sdk.floatwind.MyWindowManager;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's shared state, and the small requests that fill it. Each request runs on its own
 * thread.
 */
public class CommMessage {
    /**
     * Login tests here expect this to be true after a successful login and false again after
     * logout.
     */
    public static boolean havedlogin = false;
    public static boolean isChangingAccount = false;
    public static boolean canAutoLogin = true;
    public static Dialog loginViewDialog = null;
    // 一键注册账号
    public static String sOnekeyUs = null;
    public static String sOnekeyPw = null;
    public static String sOnekeyPass = null;
    public static String currentUserName = "";
    public static String currentPassword = "";
    // 浮窗开关
    public static boolean OpenFloatWin = false;
    /** The key=value file of the device identifiers, kept outside the app's data. */
    public static File macFile = null;

    private static String apuid = "";
    private static String cmCert = "";
    private static String realType = "";
    private static boolean haveReal = false;
    private static boolean openReal = true;
    private static boolean selectBind = false;
    /**
     * Starts false, so red-point replies are ignored until setOpenRedPoint(true) is called; the
     * check happens when each reply arrives, not when it is requested.
     */
    private static boolean openRedPoint = false;

    public static boolean isHavedlogin() {
        return havedlogin;
    }

    public static String GetApuid() {
        return apuid;
    }

    public static void SetApuId(String id) {
        apuid = id;
    }

    public static String getCmCert() {
        return cmCert;
    }

    public static void setCmCert(String cert) {
        cmCert = cert;
    }

    public static String getRealType() {
        return realType;
    }

    public static void setRealType(String type) {
        realType = type;
    }

    /** True while a real-name entry is pending. */
    public static void SetHaverReal(boolean have) {
        haveReal = have;
    }

    public static void SetOpenReal(boolean open) {
        openReal = open;
    }

    public static boolean GetOpenReal() {
        return openReal;
    }

    public static boolean GetSelectBind() {
        return selectBind;
    }

    public static void SetSelectBind(boolean bind) {
        selectBind = bind;
    }

    public static boolean getFloatStatus() {
        return OpenFloatWin;
    }

    public static void setOpenRedPoint(boolean open) {
        openRedPoint = open;
    }

    public static void setMacFile(String packagename) {
        // Resolves to <external storage>/<packagename>/obvifen_sign.txt; only the File object is
        // made here, nothing is created or read.
        macFile = new File(new File(Environment.getExternalStorageDirectory(), packagename), "obvifen_sign.txt");
    }

    // ------------------------------------------------------------ requests

    /** Client notice: each tip text that the reply names replaces the TipMessSingle field. */
    public static void getTipMessage(Context context) {
        request(context, HttpReq.reTipMessUrl, "tip", new Reply() {
            public void onReply(JSONObject json) throws Exception {
                JSONObject tips = json.getJSONObject("tips");
                Iterator<String> keys = tips.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Reflection maps each reply key to a public static field of the same name,
                    // hence set(null, ...). For example {"tips":{"nine_success":"认证通过"}} replaces
                    // TipMessSingle.nine_success. A key with no matching field throws; send
                    // catches it, the loop stops, and tips applied before it stay.
                    TipMessSingle.class.getField(key).set(null, tips.getString(key));
                }
            }
        });
    }

    /** The device check; its reply is only logged. */
    public static void getRegisterWW(final Context context) {
        // Params are built and signed on the caller's thread before the worker starts; unlike
        // request, no "ac" key is added.
        final Map<String, String> params = ObvifenBaseInfo.getInstance()
                .signParams(ObvifenBaseInfo.getInstance().buildBaseParams(context));
        new Thread(new Runnable() {
            public void run() {
                Log.e("getRegisterWW", HttpReq.dogetRegisterW(params));
            }
        }).start();
    }

    public static void getFloatWindowStatus(Context context) {
        request(context, HttpReq.floatstatusurl, "float_status", new Reply() {
            public void onReply(JSONObject json) throws Exception {
                // Only a status of exactly 1 turns the float window on; a reply without "status"
                // throws and leaves the previous value.
                OpenFloatWin = json.getInt("status") == 1;
            }
        });
    }

    public static void getLoginHearthSwitch(Context context) {
        // A null Reply makes send log the raw reply and return without parsing it.
        request(context, HttpReq.ClientSwitchUrl, "client_switch", null);
    }

    public static void getQuitView(Context context) {
        request(context, HttpReq.quitview, "quit_view", null);
    }

    /** The float page's game list: package name to id. */
    public static void getAPKList(Context context) {
        request(context, HttpReq.floatdownloadurl, "list", new Reply() {
            public void onReply(JSONObject json) throws Exception {
                JSONArray list = json.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject game = list.getJSONObject(i);
                    // Entries are only added, never cleared, so repeated calls merge lists and a
                    // repeated package name takes the later id.
                    FloatWebView.mHashpackname.put(game.getString("package"), game.getString("id"));
                }
            }
        });
    }

    /** Reports the status of a listed game ("5": installed). */
    public static void getWebDownloadAPKStatus(Context context, String status, String id) {
        // Builds its own map instead of calling request because it needs three keys ("ac",
        // "status", "id") put before signParams; no Reply is passed, so the reply is only logged.
        Map<String, String> params = ObvifenBaseInfo.getInstance().buildBaseParams(context);
        params.put("ac", "status");
        params.put("status", status);
        params.put("id", id);
        send(HttpReq.floatdownloadurl, ObvifenBaseInfo.getInstance().signParams(params), null);
    }

    /** Game config: the quick-register account that the server offers. */
    public static void getLogoAndQuickregister(Context context) {
        request(context, HttpReq.logoandregisterurl, "game_config", new Reply() {
            public void onReply(JSONObject json) throws Exception {
                // If "password" is missing, sOnekeyUs has already been overwritten while the other
                // two keep old values; optString gives "" when "pass" is absent.
                sOnekeyUs = json.getString("username");
                sOnekeyPw = json.getString("password");
                sOnekeyPass = json.optString("pass");
            }
        });
    }

    /** Shows or hides the float button's red point, while the red point is on. */
    public static void getFloatRedpointStatus(final Context context) {
        request(context, HttpReq.floatredpointintervalurl, "red_point", new Reply() {
            public void onReply(final JSONObject json) throws Exception {
                if (!openRedPoint) {
                    return;
                }
                final boolean show = json.getInt("red") == 1;
                // The window views are touched from the main looper, since this Reply runs on
                // send's worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        MyWindowManager.showRedPoint(show);
                    }
                });
            }
        });
    }

    /** Asks whether the account must bind a phone before it picks a server. */
    public static void GetSelectsign(Context context, Activity activity) {
        final Map<String, String> params = ObvifenBaseInfo.getInstance()
                .signParams(ObvifenBaseInfo.getInstance().buildBaseParams(context));
        new Thread(new Runnable() {
            public void run() {
                String rst = HttpReq.SelectSRequsetBind(params);
                try {
                    JSONObject json = new JSONObject(rst);
                    // Only a code-0 reply updates selectBind; any other code leaves it as it was,
                    // and a reply that is not JSON is logged with its raw text.
                    if (json.getInt("code") == 0) {
                        selectBind = json.getInt("need_bind") == 1;
                    }
                } catch (Exception e) {
                    Log.e("GetSelectsign", "bad reply: " + rst, e);
                }
            }
        }).start();
    }

    private interface Reply {
        void onReply(JSONObject json) throws Exception;
    }

    /**
     * The "ac" key chooses the server action; it is put before signing.
     */
    private static void request(Context context, String url, String ac, Reply reply) {
        Map<String, String> params = ObvifenBaseInfo.getInstance().buildBaseParams(context);
        params.put("ac", ac);
        send(url, ObvifenBaseInfo.getInstance().signParams(params), reply);
    }

    /** Posts on a new thread; a reply with code 0 goes to reply, any other is only logged. */
    private static void send(final String url, final Map<String, String> params, final Reply reply) {
        new Thread(new Runnable() {
            public void run() {
                // The reply string from doRequestTimeout is logged whole on the next line, whether
                // or not a Reply was given.
                String rst = HttpReq.doRequestTimeout(url, params, 10);
                Log.e("CommMessage", url + " -> " + rst);
                if (reply == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(rst);
                    // A non-zero code skips the callback; the reply then shows up only in the log
                    // line above.
                    if (json.getInt("code") == 0) {
                        reply.onReply(json);
                    }
                } catch (Exception e) {
                    // Catches both parse errors and exceptions thrown inside onReply, so a bad
                    // reply never escapes the worker thread.
                    Log.e("CommMessage", "bad reply from " + url, e);
                }
            }
        }).start();
    }
}
