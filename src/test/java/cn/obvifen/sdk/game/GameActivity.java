/*
 * The host game that the tests drive: it initialises the SDK in onCreate with LOGIN_KEY, the same
 * key the test server signs with. It records register callbacks and successful logins in lists
 * that the test thread polls while the SDK's callbacks append to them.
 */
package cn.obvifen.sdk.game;

import android.app.Activity;
import android.os.Bundle;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.login.QdLoginCallback;
import cn.obvifen.sdk.login.QdLoginResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game that the tests play: the README's example. */
public class GameActivity extends Activity {
    public static final String LOGIN_KEY = "game-login-key";
    /**
     * CopyOnWriteArrayList lets the test thread read these lists while callbacks append to them
     * from other threads.
     */
    public final List<String> registers = new CopyOnWriteArrayList<>();
    public final List<QdLoginResult> logins = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QdSdkManager.getInstance().init(this, "1001", "1", LOGIN_KEY, "app1001", "示例游戏", "game-ticket",
                "default", false, (ret, data) -> registers.add(ret + ":" + data));
    }

    public void login() {
        QdSdkManager.getInstance().login(this, (code, desc, result) -> {
            // Only successful logins are recorded, so a failed or cancelled login leaves logins
            // unchanged.
            if (code == QdLoginCallback.SUCCEEDED) {
                logins.add(result);
            }
        });
    }
}
