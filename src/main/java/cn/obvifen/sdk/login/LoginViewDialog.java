/*
 * Runs the login dialog. Login and quick register each send one signed request off the click and
 * handle the reply in a callback. A successful login ends in staticnotifyLoginSuccess, which is
 * static so it can be called without the dialog instance. It reads loginCallback and
 * loginPassword, left by the latest constructor and startLogin, and shares account state with the
 * rest of the SDK through CommMessage.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.QdRegisterCallback;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login dialog: user name, password, login and quick register. A login reply with code 2 asks
 * for real-name first and opens RealCerterActivity in "login" mode, which logs in afterwards.
 */
public class LoginViewDialog extends Dialog implements View.OnClickListener {
    /**
     * Static, so each new dialog replaces the callback that staticnotifyLoginSuccess calls.
     */
    private static QdLoginCallback loginCallback = null;
    /** The password of the login in progress, kept for the account once it succeeds. */
    private static String loginPassword = "";
    private final Activity activity;
    private final EditText userEdit;
    private final EditText passEdit;

    public LoginViewDialog(Activity activity, QdLoginCallback callback) {
        super(activity);
        this.activity = activity;
        loginCallback = callback;
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(activity, "obvifen_login_dialog"));
        // Back does not close the dialog; in this code it is dismissed in
        // staticnotifyLoginSuccess.
        setCancelable(false);
        userEdit = findViewById(ResUtil.getId(activity, "obvifen_login_user"));
        passEdit = findViewById(ResUtil.getId(activity, "obvifen_login_password"));
        findViewById(ResUtil.getId(activity, "obvifen_login_confirm")).setOnClickListener(this);
        findViewById(ResUtil.getId(activity, "obvifen_login_quick")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids come from ResUtil by name, so the clicked view is matched by comparing them here.
        if (v.getId() == ResUtil.getId(activity, "obvifen_login_confirm")) {
            // Trimmed first, so a field of only spaces becomes "" and startLogin rejects it.
            startLogin(userEdit.getText().toString().trim(), passEdit.getText().toString().trim());
        } else if (v.getId() == ResUtil.getId(activity, "obvifen_login_quick")) {
            quickRegister();
        }
    }

    private void startLogin(final String username, final String password) {
        if (username.equals("") || password.equals("")) {
            Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_LONG).show();
            return;
        }
        // Checked after the empty fields, so no request is built without a network.
        if (!NetworkImpl.isNetworkConnected(activity)) {
            Toast.makeText(activity, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }
        // Kept before the request. staticnotifyLoginSuccess copies it into
        // CommMessage.currentPassword when the login succeeds.
        loginPassword = password;
        CommMessage.currentUserName = username;
        CommMessage.SetOpenReal(true);
        // The "login" mode selects the login form of the request parameters.
        final Map<String, String> params = ObvifenBaseInfo.getInstance()
                .buildParamsOneKeyMaybeNoPass(activity, username, password, "login");
        new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                return HttpReq.doRequest(params);
            }

            @Override
            protected void onPostExecute(String rst) {
                // The same username and password go along, because a code 2 reply saves them for
                // the real-name step.
                onLoginReply(rst, username, password);
            }

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
            }
        }.execute();
    }

    private void onLoginReply(String rst, String username, String password) {
        // A null or empty reply is shown as a network error, and the dialog stays open for another
        // try.
        if (rst == null || rst.equals("")) {
            Toast.makeText(activity, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject json = new JSONObject(rst);
            // getInt throws when code is missing; the catch below only logs it.
            int code = json.getInt("code");
            if (code == 0) {
                CommMessage.GetSelectsign(activity, activity);
                // The message field holds a JSON string, so it is parsed a second time. optString
                // gives "" for any missing key.
                JSONObject msgjson = new JSONObject(json.getString("message"));
                CommMessage.SetApuId(msgjson.optString("auid"));
                QdLoginResult loginResult = new QdLoginResult(msgjson.optString("uid"), username,
                        msgjson.optString("ticket"), msgjson.optString("time"), "0", "");
                // Only is_visitor 1 marks a visitor. A missing key reads as 0.
                loginResult.setVisitor(msgjson.optInt("is_visitor") == 1);
                loginResult.setAlterTip(msgjson.optInt("alter_tip"));
                loginResult.setTipInfo(msgjson.optString("tip_info"));
                staticnotifyLoginSuccess(loginResult, activity);
            } else if (code == 2) {
                // 需要先实名认证
                ObvifenBaseInfo.getInstance().SetLoginAuMess(username, password, json.optString("authenticate"));
                // The "login" real-name type, set after the credentials are saved, makes
                // RealCerterActivity log in once real-name is done.
                CommMessage.setRealType("login");
                CommMessage.SetHaverReal(true);
                Toast.makeText(activity, json.optString("message"), Toast.LENGTH_LONG).show();
                RealCerterActivity.start(activity, null);
            } else {
                // Any other code shows msg_cn. When that key is missing, getString throws and the
                // reply is only logged.
                Toast.makeText(activity, json.getString("msg_cn"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A malformed reply shows nothing to the user, and the dialog stays as it was.
            Log.e("LoginViewDialog", "bad login reply: " + rst, e);
        }
    }

    /** Registers the account that the game config offered; on success it fills the fields. */
    private void quickRegister() {
        // A null account means none has been fetched yet. The fetch starts and the user is asked
        // to try again.
        if (CommMessage.sOnekeyUs == null) {
            Toast.makeText(activity, "正在获取账号，请稍后再试", Toast.LENGTH_LONG).show();
            CommMessage.getLogoAndQuickregister(activity);
            return;
        }
        // Copied to finals, so the reply fills in this account even after the shared fields
        // change.
        final String username = CommMessage.sOnekeyUs;
        final String password = CommMessage.sOnekeyPw;
        Map<String, String> map = ObvifenBaseInfo.getInstance().buildBaseParams(activity);
        map.put("ac", "register");
        map.put("user_name", username);
        map.put("password", password);
        map.put("pass", String.valueOf(CommMessage.sOnekeyPass));
        // The signed map is what gets sent.
        final Map<String, String> params = ObvifenBaseInfo.getInstance().signParams(map);
        new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                return HttpReq.OneKeyRegisterRequest(params);
            }

            @Override
            protected void onPostExecute(String rst) {
                try {
                    JSONObject json = new JSONObject(rst);
                    if (json.getInt("code") != 0) {
                        Toast.makeText(activity, json.getString("msg_cn"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The fields are filled but no login happens; the user still presses login.
                    userEdit.setText(username);
                    passEdit.setText(password);
                    // Clearing the account and fetching again gives the next quick register a new
                    // account.
                    CommMessage.sOnekeyUs = null;
                    CommMessage.getLogoAndQuickregister(activity);
                    QdSdkManager.getInstance().CallRegister(QdRegisterCallback.SUCCEEDED, username);
                } catch (JSONException e) {
                    // An unparseable reply shows the network error, and the fields stay unchanged.
                    Toast.makeText(activity, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
            }
        }.execute();
    }

    /**
     * Keeps the account, closes the dialog, tells the game and starts the online report.
     */
    public static void staticnotifyLoginSuccess(QdLoginResult result, Context context) {
        // Account state is set before the dialog closes and before the game hears, so the callback
        // already sees the new user.
        CommMessage.havedlogin = true;
        CommMessage.currentUserName = result.userName;
        CommMessage.currentPassword = loginPassword;
        ObvifenBaseInfo.getInstance().setUserId(result.userId);
        // Clearing the field makes a second call skip the dismiss.
        if (CommMessage.loginViewDialog != null) {
            CommMessage.loginViewDialog.dismiss();
            CommMessage.loginViewDialog = null;
        }
        // Null when no dialog has been built in this process.
        if (loginCallback != null) {
            loginCallback.callback(QdLoginCallback.SUCCEEDED, QdLoginCallback.SUCCEEDED_DES, result);
        }
        // Started only after the game has been told about the login.
        QdSdkManager.getInstance().startOnlineStatistics();
    }
}
