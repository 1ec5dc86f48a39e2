package cn.obvifen.sdk.login;

import android.app.Activity;

import cn.obvifen.sdk.utils.CommMessage;

/**
 * Builds the login dialog, keeps it in CommMessage.loginViewDialog and shows it.
 */
public class LoginDialogInit {

    public void init(Activity activity, boolean isChangingAccount, QdLoginCallback callback) {
        CommMessage.isChangingAccount = isChangingAccount;
        LoginViewDialog dialog = new LoginViewDialog(activity, callback);
        CommMessage.loginViewDialog = dialog;
        dialog.show();
    }
}
