/*
 * Drives the real-name screen through the login dialog and requestCmCert, checking what the game's
 * callback, the toasts, the server's records and the log show. openCert registers a callback that
 * writes "code:desc" into certs, and the tests poll that list. submit fills the two fields and
 * taps confirm, and the tests reuse it. Each test runs on a fresh server and game from
 * SdkTestBase, so the account names only need to be unique within one test.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.obvifen.sdk.RealView.TeenagerConfirmDialog;
import cn.obvifen.sdk.login.QdLoginCallback;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.utils.TipMessSingle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends SdkTestBase {
    /**
     * The birth-date digits (characters 7 to 14) are what the server's age() reads; the test
     * expects this number to count as adult and MINOR to count as under 18.
     */
    static final String ADULT = "11010519491231002X";
    static final String MINOR = "110105201501010017";
    /**
     * Each entry is "code:desc" from the requestCmCert callback, so one assertion checks both
     * values.
     */
    private final List<String> certs = new ArrayList<>();

    private RealCerterActivity openCert() {
        QdSdkManager.getInstance().requestCmCert(game, (code, desc, result) -> certs.add(code + ":" + desc));
        // requestCmCert has to start RealCerterActivity, or startNext times out after 10 seconds.
        return startNext(RealCerterActivity.class);
    }

    /** Types the name and ID number into the real-name screen and submits them. */
    static void submit(SdkTestBase test, RealCerterActivity screen, String name, String number) {
        test.type(screen.findViewById(test.id("obvifen_real_name")), name);
        test.type(screen.findViewById(test.id("obvifen_real_iden")), number);
        // The click runs the handler on the test thread, so a toast from local checking can be
        // read at once, with no waitFor.
        test.click(screen, "cc_real_confirm");
    }

    @Test
    public void adultIsCertifiedAndTheGameGetsTheCertificate() throws Exception {
        login(account("cert1"));
        RealCerterActivity screen = openCert();
        submit(this, screen, "Tom", ADULT);
        assertEquals(TipMessSingle.nine_namenil, ShadowToast.getTextOfLatestToast());
        // This number differs from ADULT only in its last character, and the screen is expected to
        // reject it with a toast.
        submit(this, screen, "张三", "110105194912310021");
        assertEquals(TipMessSingle.nine_numbernil, ShadowToast.getTextOfLatestToast());
        // Both bad inputs were stopped on the device, because the server has not received a single
        // authenticate request.
        assertTrue(server.requestsTo("/api/authenticate.php").isEmpty());

        submit(this, screen, "张三", ADULT);
        waitFor("certificate", () -> certs.size() == 1);
        String cm = QdSdkManager.getInstance().getCmCertStatus();
        // The callback's desc must be the same string that getCmCertStatus returns afterwards.
        assertEquals(QdLoginCallback.GET_ANTI_SIGN_SUCCESS + ":" + cm, certs.get(0));
        // The server builds that string as JSON with uid, age and adult, where adult is 1 from age
        // 18.
        assertEquals(1, new JSONObject(cm).getInt("adult"));
        assertEquals("张三", server.accounts.get("cert1").realName);
        // The ID number must appear in no log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(ADULT)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void minorMustConfirmBeforeTheCommit() throws Exception {
        login(account("cert2"));
        RealCerterActivity screen = openCert();
        submit(this, screen, "李小明", MINOR);
        waitFor("teenager dialog", () -> ShadowDialog.getLatestDialog() instanceof TeenagerConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id("teenager_confirm_no")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
        // Exactly one authenticate request comes before the choice, and answering no finishes
        // neither the screen nor the flow.
        assertEquals(1, server.requestsTo("/api/authenticate.php").size());

        screen = openCert();
        submit(this, screen, "李小明", MINOR);
        // The first dialog is still the latest one until the new one appears, so the test waits
        // for a different instance and does not tap the dismissed dialog.
        waitFor("second dialog", () -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(id("teenager_confirm_yes")).performClick();
        waitFor("certificate", () -> certs.size() == 1);
        assertEquals(0, new JSONObject(QdSdkManager.getInstance().getCmCertStatus()).getInt("adult"));
        // The ID number is stored on the account only after the player answers yes.
        assertEquals(MINOR, server.accounts.get("cert2").idCard);
    }

    @Test
    public void loginThatAsksForRealNameEndsLoggedIn() {
        // With "2", the server's login refuses an account that has no ID number and asks for
        // real-name first.
        server.loginRealName = "2";
        account("cert3");
        game.login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(id("obvifen_login_user")), "cert3");
        type(dialog.findViewById(id("obvifen_login_password")), "secret1");
        dialog.findViewById(id("obvifen_login_confirm")).performClick();
        RealCerterActivity screen = startNext(RealCerterActivity.class);
        // The login callback has not fired yet, because the login is waiting on the real-name
        // screen.
        assertTrue(game.logins.isEmpty());
        submit(this, screen, "王五", ADULT);
        waitFor("login callback", () -> game.logins.size() == 1);
        // After real-name the login completes with the account's uid, and no second login dialog
        // is needed.
        assertEquals(server.accounts.get("cert3").uid, game.logins.get(0).userId);
    }
}
