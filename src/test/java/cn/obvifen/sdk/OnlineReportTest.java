/*
 * Tests the online-time rules. A minor who passes the server's daily limit is forced out, and the
 * next login shows an ExitGameDialog with the reason. For an adult, the online report timer stops,
 * and the field reads null, after the first reply.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import cn.obvifen.sdk.utils.CommMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OnlineReportTest extends SdkTestBase {

    @Test
    public void minorOverTheLimitIsLoggedOutAndTheNextLoginSaysWhy() {
        // The test server caps a minor's play at 60 seconds, so the forced logout comes within the
        // test.
        server.onlineLimitSeconds = 60;
        List<Integer> messages = new ArrayList<>();
        QdSdkManager.getInstance().setLogoutListen(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        }, game);
        // This ID number makes the account a minor.
        account("minor1").idCard = "110105201501010017";
        login(server.accounts.get("minor1"));
        waitFor("forced logout", () -> messages.contains(0));
        assertFalse(CommMessage.havedlogin);

        game.login();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The next login shows the limit dialog instead of the login form.
        assertTrue(exit instanceof ExitGameDialog);
        assertEquals("您今日的游戏时长已达上限，请注意休息",
                ((TextView) exit.findViewById(id("teenager_confirm_message"))).getText().toString());
        exit.findViewById(id("teenager_confirm_yes")).performClick();
        assertFalse(exit.isShowing());
    }

    @Test
    public void adultReportsStopAfterTheFirstReply() throws Exception {
        account("adult1").idCard = "11010519491231002X";
        login(server.accounts.get("adult1"));
        // The private OnlineTimer field is read by reflection; null means reporting has stopped.
        Field timer = QdSdkManager.class.getDeclaredField("OnlineTimer");
        timer.setAccessible(true);
        // Exactly one report is made before the timer is dropped.
        waitFor("report", () -> server.requestsTo("/api/online_report.php").size() == 1);
        waitFor("reports stopped", () -> {
            try {
                return timer.get(QdSdkManager.getInstance()) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertNull(timer.get(QdSdkManager.getInstance()));
    }
}
