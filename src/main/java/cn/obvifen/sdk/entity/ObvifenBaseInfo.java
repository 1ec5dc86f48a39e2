/*
 * Holds one process-wide instance with the game's configuration and the current account, and turns
 * them into the parameter maps sent with requests. init stores the game ids and key. Callers store
 * device identifiers in deviceSign, and the account state comes from CommMessage. Each build
 * method starts from buildBaseParams, adds its own entries and, in most cases, passes the map
 * through signParams last, so the ticket covers every entry present then. Until init runs, the
 * game ids go out as "".
 */
package cn.obvifen.sdk.entity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.utils.CommMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's ids and key, the device identifiers and the logged-in account, and the request maps
 * built from them. A map that carries a ticket is signed with Md5.buildSign over all its other
 * entries.
 */
public class ObvifenBaseInfo {
    /**
     * Read by signParams; while it is null or "", no map gets a ticket.
     */
    public static String login_key = "";
    private static final String SDK_VERSION = "1.0.0";
    private static final ObvifenBaseInfo instance = new ObvifenBaseInfo();

    private String gameid = "";
    private String channelid = "";
    private String appid = "";
    private String gamename = "";
    private String ticket = "";
    /**
     * Sent as logo_sign "1" or "0" in the activation request.
     */
    private boolean logosign = false;
    private String userId = "";
    /**
     * Both accessors lock this map, so identifiers can be stored from a background thread while
     * requests read them.
     */
    private final Map<String, String> deviceSign = new HashMap<String, String>();
    /**
     * SetPayAuMess replaces this map as a whole; setPayAuMapValue writes into whichever map is
     * current.
     */
    private Map<String, String> payAuMap = new HashMap<String, String>();
    /**
     * Null until SetLoginAuMess runs, and null again after clearLogMap.
     */
    private Map<String, String> loginAuMap = null;

    public static ObvifenBaseInfo getInstance() {
        return instance;
    }

    public void init(Context context, String gameid, String channelid, String loginkey, String appid,
            String gamename, String ticket, boolean logosign) {
        this.gameid = gameid;
        this.channelid = channelid;
        this.appid = appid;
        this.gamename = gamename;
        this.ticket = ticket;
        this.logosign = logosign;
        // The key is static, so a later init with another key changes the signature of every map
        // built after it.
        login_key = loginkey;
    }

    public String getSvnVersion() {
        return SDK_VERSION;
    }

    public String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            Log.e("ObvifenBaseInfo", "mac address refused", e);
            return "";
        }
    }

    public String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            Log.e("ObvifenBaseInfo", "imei refused", e);
            return "";
        }
    }

    public void setDevieSignWithKV(String key, String value) {
        synchronized (deviceSign) {
            // A repeated key overwrites the earlier value.
            deviceSign.put(key, value);
        }
    }

    public String getDevieSignWithK(String key) {
        synchronized (deviceSign) {
            // Returns null for a key never set; buildBaseParams turns that into "".
            return deviceSign.get(key);
        }
    }

    // ------------------------------------------------------------ account

    /** The logged-in account: name and password are kept in CommMessage, the id here. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        // While havedlogin is false the id reads as "", even if one was stored.
        return CommMessage.havedlogin ? userId : "";
    }

    public String getYuanpfusername() {
        return CommMessage.currentUserName;
    }

    public String getYuanpassword() {
        return CommMessage.currentPassword;
    }

    public void SetLoginAuMess(String username, String password, String authenticate) {
        // A fresh map is built each time, so a map obtained earlier from GetLoginAuMess keeps its
        // old values.
        loginAuMap = new HashMap<String, String>();
        loginAuMap.put("plat_user_name", username);
        loginAuMap.put("password", password);
        loginAuMap.put("authenticate", authenticate);
    }

    public Map<String, String> GetLoginAuMess() {
        return loginAuMap;
    }

    public void clearLogMap() {
        loginAuMap = null;
    }

    public void SetPayAuMess(String propsId, String gamename, String money, String title, String item_desc,
            String ext, String authenticate) {
        payAuMap = new HashMap<String, String>();
        payAuMap.put("propsId", propsId);
        payAuMap.put("gamename", gamename);
        payAuMap.put("money", money);
        payAuMap.put("title", title);
        payAuMap.put("item_desc", item_desc);
        payAuMap.put("ext", ext);
        payAuMap.put("authenticate", authenticate);
        // The account name and password are read from CommMessage at this moment, not taken from
        // the arguments.
        payAuMap.put("plat_user_name", getYuanpfusername());
        payAuMap.put("password", getYuanpassword());
    }

    public void setPayAuMapValue(String key, String value) {
        // Before any SetPayAuMess, this writes into the initial empty map.
        payAuMap.put(key, value);
    }

    public Map<String, String> GetPayAuMess() {
        return payAuMap;
    }

    // ------------------------------------------------------------ request maps

    /**
     * The game's ids, the SDK version, the device identifiers, the account being logged in or
     * logged in, and its id once logged in.
     */
    public Map<String, String> buildBaseParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", gameid);
        params.put("channel_id", channelid);
        params.put("appid", appid);
        params.put("sdk_version", SDK_VERSION);
        params.put("package_name", context.getPackageName());
        // The deviceSign keys differ from the parameter names: "logmac" goes out as log_mac and
        // "logfileimei" as log_imei_file.
        params.put("log_mac", nonNull(getDevieSignWithK("logmac")));
        params.put("log_mac_file", nonNull(getDevieSignWithK("logmacfile")));
        params.put("log_imei", nonNull(getDevieSignWithK("logimei")));
        params.put("log_imei_file", nonNull(getDevieSignWithK("logfileimei")));
        // The current user name is sent even before login completes, while uid stays "" until
        // havedlogin.
        params.put("user_name", nonNull(CommMessage.currentUserName));
        params.put("uid", getUserId());
        return params;
    }

    /** Adds the ticket over every entry put so far, when the game has a login key. */
    public Map<String, String> signParams(Map<String, String> params) {
        if (login_key != null && !"".equals(login_key)) {
            // Md5.buildSign skips any existing "ticket" entry, so a second signParams call
            // recomputes the ticket over the other entries and overwrites it.
            params.put("ticket", Md5.buildSign(params, login_key));
        }
        return params;
    }

    public Map<String, String> buildAdsActivateParams(Context context) {
        // Entries added after buildBaseParams are inside the signature because signParams runs
        // last.
        Map<String, String> params = buildBaseParams(context);
        params.put("game_name", gamename);
        params.put("game_ticket", ticket);
        params.put("logo_sign", logosign ? "1" : "0");
        return signParams(params);
    }

    public Map<String, String> buildChannelSwitchParams(Context context, String uid) {
        Map<String, String> params = buildBaseParams(context);
        // Replaces the uid from buildBaseParams before signing, so the ticket covers the caller's
        // uid.
        params.put("uid", uid);
        return signParams(params);
    }

    public Map<String, String> buildStatisticsParams(Context context, String process, String status, String remark) {
        Map<String, String> params = buildBaseParams(context);
        params.put("process", process);
        params.put("status", status);
        // A null remark is stored as null; buildSign signs it as "" and encodeForm sends it as "",
        // so the two agree.
        params.put("remark", remark);
        return signParams(params);
    }

    public Map<String, String> buildUploadLogParams(Context context, String interface_msg, String interface_retmsg,
            String interface_type) {
        Map<String, String> params = buildBaseParams(context);
        params.put("ac", "upload_log");
        params.put("interface_msg", interface_msg);
        params.put("interface_retmsg", interface_retmsg);
        params.put("interface_type", interface_type);
        return signParams(params);
    }

    public Map<String, String> postGDTParams(Context context, String type, JSONObject data) throws IOException {
        // A null payload fails before any map is built, so callers handle it like a network error.
        if (data == null) {
            throw new IOException("no gdt data");
        }
        Map<String, String> params = buildBaseParams(context);
        params.put("ac", "gdt");
        params.put("type", type);
        params.put("data", data.toString());
        return signParams(params);
    }

    /** Null while no account is logged in. */
    public Map<String, String> buildOnlineReportParams(Context context) {
        if (!CommMessage.havedlogin) {
            return null;
        }
        Map<String, String> params = buildBaseParams(context);
        // The interval is in seconds, 60 unless AntiStatus holds another value.
        params.put("interval", String.valueOf(AntiStatus.getOnlineReportingInterval()));
        return signParams(params);
    }

    /** game_id, channel_id, userName and userId of the logged-in account, unsigned. */
    public Map<String, String> buildRoleStatisParams(Context context) {
        // Built without buildBaseParams, so it carries none of the version, package or device
        // entries.
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", gameid);
        params.put("channel_id", channelid);
        // userName is "" until havedlogin is true, unlike user_name in buildBaseParams, which is
        // filled at any time.
        params.put("userName", CommMessage.havedlogin ? CommMessage.currentUserName : "");
        params.put("userId", getUserId());
        return params;
    }

    /** The login request; the password may be left out. Null without a user name. */
    public Map<String, String> buildParamsOneKeyMaybeNoPass(Context context, String username, String password,
            String type) {
        if (username == null || "".equals(username)) {
            return null;
        }
        Map<String, String> params = buildBaseParams(context);
        params.put("ac", type);
        // Overrides the user_name from buildBaseParams with the name being logged in.
        params.put("user_name", username);
        // A null or empty password leaves the key out entirely, so it is also absent from the
        // signature.
        if (password != null && !"".equals(password)) {
            params.put("password", password);
        }
        params.put("open_real", CommMessage.GetOpenReal() ? "1" : "0");
        return signParams(params);
    }

    /** The real-name pre-check. */
    public Map<String, String> checkouRealParams(Context context, String peoplename, String peoplesign,
            String username, String password, String resource) {
        // The check and the commit both go through realParams and differ only in ac, "check" or
        // "commit".
        return realParams(context, "check", peoplename, peoplesign, username, password, resource);
    }

    /** The real-name commit. */
    public Map<String, String> getRealRequestMap(Context context, String peoplename, String peoplesign,
            String username, String password, String resource) {
        return realParams(context, "commit", peoplename, peoplesign, username, password, resource);
    }

    private Map<String, String> realParams(Context context, String ac, String peoplename, String peoplesign,
            String username, String password, String resource) {
        // The user name must be non-empty and the real name and id card non-null; an empty real
        // name or id card still passes, and a null password or resource goes out as "".
        if (username == null || "".equals(username) || peoplename == null || peoplesign == null) {
            return null;
        }
        Map<String, String> params = buildBaseParams(context);
        params.put("ac", ac);
        params.put("user_name", username);
        params.put("password", nonNull(password));
        params.put("real_name", peoplename);
        params.put("id_card", peoplesign);
        params.put("resource", nonNull(resource));
        return signParams(params);
    }

    /** Null without a logged-in account or with a money amount under 1. */
    public Map<String, String> getPayRealSing(Context context, int money, String item_desc, String ext) {
        if (!CommMessage.havedlogin || money < 1) {
            return null;
        }
        Map<String, String> params = buildBaseParams(context);
        // The amount is an int, so 6 is sent as "6".
        params.put("money", String.valueOf(money));
        params.put("item_desc", nonNull(item_desc));
        params.put("ext", nonNull(ext));
        return signParams(params);
    }

    private static String nonNull(String value) {
        // Turns null into "" so these entries never reach the body or signature as null.
        return value == null ? "" : value;
    }
}
