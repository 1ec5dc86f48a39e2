/*
 * Robolectric tests of the login dialog. Quick register fills the dialog with the server's offered
 * account and logs in with a sign that is the MD5 of name, token and user id. Logout notifies the
 * game's handler and clears the state, and the next login opens a new dialog. An empty password is
 * refused locally, and a wrong one by the server.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.login.QdLoginResult;
import cn.obvifen.sdk.utils.CommMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    @Test
    public void quickRegisterThenLogin() {
        // Read before login; the game-config reply filled it during setup.
        String offered = CommMessage.sOnekeyUs;
        game.login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id("obvifen_login_quick")).performClick();
        // Register callbacks are recorded as "<code>:<username>", with 0 for success.
        waitFor("register callback", () -> game.registers.contains("0:" + offered));
        assertEquals(offered, ((TextView) dialog.findViewById(id("obvifen_login_user"))).getText().toString());

        dialog.findViewById(id("obvifen_login_confirm")).performClick();
        waitFor("login callback", () -> game.logins.size() == 1);
        QdLoginResult result = game.logins.get(0);
        assertEquals(server.accounts.get(offered).uid, result.userId);
        assertFalse(result.token.isEmpty());
        // For example, name "u", token "t" and id "9" must give md5("ut9").
        assertEquals(Md5.md5Digest(offered + result.token + result.userId), result.sign);
        assertTrue(CommMessage.havedlogin);
        assertFalse(dialog.isShowing());
        // Login must dismiss the dialog and drop the static reference to it.
        assertNull(CommMessage.loginViewDialog);
    }

    @Test
    public void logoutTellsTheGameAndNextLoginShowsAFreshDialog() {
        login(account("player1"));
        Dialog first = ShadowDialog.getLatestDialog();
        List<Integer> messages = new ArrayList<>();
        QdSdkManager.getInstance().setLogoutListen(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
            }
        }, game);
        QdSdkManager.getInstance().logout(game);
        // The logout listener receives a message whose what is 0.
        waitFor("logout message", () -> messages.contains(0));
        assertFalse(CommMessage.havedlogin);
        assertEquals("", CommMessage.currentUserName);

        game.login();
        Dialog second = ShadowDialog.getLatestDialog();
        // A fresh dialog instance, not the dismissed one shown again.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        server.addAccount("player2", "secret1");
        game.login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(id("obvifen_login_user")), "player2");
        dialog.findViewById(id("obvifen_login_confirm")).performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // An empty password is caught before any request to the user centre.
        assertTrue(server.requestsTo("/api/user_center.php").isEmpty());

        type(dialog.findViewById(id("obvifen_login_password")), "wrong1");
        dialog.findViewById(id("obvifen_login_confirm")).performClick();
        waitFor("error toast", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(game.logins.isEmpty());
        // On a server refusal the dialog stays open and the game gets no login callback.
        assertTrue(dialog.isShowing());
    }
}
