/*
 * Tests the phone-binding screen that SelecServerAction opens: a bound phone answers CAN_SELECT,
 * while a wrong code followed by close answers CAN_NOT_SELECT. openBindScreen logs in, waits for
 * the bind flag, opens the screen, types PHONE and requests a code, then waits until the server
 * has stored a code for that phone. Each test reads that code, or sends a wrong one, and records
 * every callback code in codes.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.obvifen.sdk.login.QdLoginCallback;
import cn.obvifen.sdk.login.ServerBindMobileActivity;
import cn.obvifen.sdk.utils.CommMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ServerBindTest extends SdkTestBase {
    private static final String PHONE = "13800138000";
    private final List<Integer> codes = new ArrayList<>();

    private ServerBindMobileActivity openBindScreen(String name) {
        login(account(name));
        // The screen is opened only after the SDK has set its bind flag following the login.
        waitFor("bind sign", CommMessage::GetSelectBind);
        QdSdkManager.getInstance().SelecServerAction(game, (code, desc, result) -> codes.add(code));
        ServerBindMobileActivity screen = startNext(ServerBindMobileActivity.class);
        type(screen.findViewById(id("obvifen_bind_phone_num")), PHONE);
        click(screen, "obvifen_bind_getcode");
        // The server stores one code per phone, which is how the test learns the correct code.
        waitFor("code sent", () -> server.codeSentTo(PHONE) != null);
        return screen;
    }

    @Test
    public void boundPhoneLetsThePlayerSelectAServer() {
        ServerBindMobileActivity screen = openBindScreen("binder1");
        type(screen.findViewById(id("obvifen_bind_code")), server.codeSentTo(PHONE));
        click(screen, "obvifen_bind_confirm");
        waitFor("bound", () -> codes.contains(QdLoginCallback.CAN_SELECT));
        assertEquals(PHONE, server.accounts.get("binder1").phone);
        // The phone number must appear in no log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(PHONE)));

        QdSdkManager.getInstance().SelecServerAction(game, (code, desc, result) -> codes.add(code));
        // A second request on a bound account answers CAN_SELECT at once, with no waitFor and no
        // new screen.
        assertEquals(List.of(QdLoginCallback.CAN_SELECT, QdLoginCallback.CAN_SELECT), codes);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsTheMessageAndCloseAnswersCannotSelect() {
        ServerBindMobileActivity screen = openBindScreen("binder2");
        // The server's codes run from 100000 to 999999, so "000000" never matches.
        type(screen.findViewById(id("obvifen_bind_code")), "000000");
        click(screen, "obvifen_bind_confirm");
        waitFor("error", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code gives no callback at all; the callback comes only when the screen is
        // closed.
        assertTrue(codes.isEmpty());
        click(screen, "obvifen_bind_close");
        assertEquals(List.of(QdLoginCallback.CAN_NOT_SELECT), codes);
        assertTrue(screen.isFinishing());
    }
}
