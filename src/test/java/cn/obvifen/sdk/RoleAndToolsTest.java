/*
 * Covers SDK calls outside login: role reports, channel switches with log upload, the waiting
 * dialog, device ids, showMsg and screen orientation. Each test checks the requests the server
 * accepted, or the dialogs, toasts and activities that Robolectric recorded. Two tests set static
 * SDK fields (open_log, sScreenOritation) and put them back themselves, because SdkTestBase does
 * not reset those between tests.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;

import cn.obvifen.sdk.MSA.MSAInfoHelper;
import cn.obvifen.sdk.MSA.MSAInfoStore;
import cn.obvifen.sdk.game.GameActivity;
import cn.obvifen.sdk.login.RealCerterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RoleAndToolsTest extends SdkTestBase {

    /**
     * Every role report uses the same server, role and level, plus a pay count that only some
     * report types are expected to send.
     */
    private Bundle role() {
        Bundle bundle = new Bundle();
        bundle.putString(QdSdkManager.SEVER_ID, "s1");
        bundle.putString(QdSdkManager.SEVER_NAME, "一区");
        bundle.putString(QdSdkManager.ROLE_ID, "r1");
        bundle.putString(QdSdkManager.ROLE_NAME, "勇者");
        bundle.putString(QdSdkManager.ROLE_LEVEL, "10");
        bundle.putString(RoleStatis.PAY_COUNT, "3");
        return bundle;
    }

    @Test
    public void roleReportsReachTheServerSigned() {
        login(account("roler1"));
        QdSdkManager.getInstance().rolestatis(game, role(), RoleStatis.AC_CREATE_ROLE);
        QdSdkManager.getInstance().rolestatis(game, role(), RoleStatis.AC_USER_PAY);
        QdSdkManager.getInstance().rolemessage(game, role());
        // The server's requests list holds only signed requests, so this count also shows that the
        // reports passed the ticket check.
        waitFor("role reports", () -> server.requestsTo("/api/statis_role.php").size() == 2
                && server.requestsTo("/web/support/api/index.php").size() == 1);
        Map<String, String> created = server.requestsTo("/api/statis_role.php").stream()
                .filter(r -> "create_role".equals(r.get("ac"))).findFirst().get();
        assertEquals("roler1", created.get("userName"));
        assertEquals("一区", created.get("severName"));
        assertEquals("10", created.get("roleLevel"));
        // The create_role report leaves out the pay count, while user_pay (below) sends it with a
        // time.
        assertFalse(created.containsKey("count"));
        Map<String, String> paid = server.requestsTo("/api/statis_role.php").stream()
                .filter(r -> "user_pay".equals(r.get("ac"))).findFirst().get();
        assertEquals("3", paid.get("count"));
        assertFalse(paid.get("time").isEmpty());
        assertEquals("r1", server.requestsTo("/web/support/api/index.php").get(0).get("roleId"));
        // No request at all failed the signature check.
        assertTrue(server.refused.isEmpty());
    }

    @Test
    public void judgeGivesTheSwitchesAndOpenLogUploadsRecords() {
        server.switches.put("open_log", "1");
        server.switches.put("web_pay", "1");
        // A second GameActivity runs init again, because the game built in startGame was created
        // before these switches were set.
        Robolectric.buildActivity(GameActivity.class).setup();
        // open_log is a static field that the SDK fills in on its own thread, so the test polls
        // it.
        waitFor("open_log", () -> "1".equals(QdSdkManager.open_log));
        List<QdChannelSwitchResult> got = new ArrayList<>();
        QdSdkManager.getInstance().judge(game, (ret, result) -> got.add(result));
        waitFor("switches", () -> got.size() == 1);
        assertEquals("1", got.get(0).webpay_flags);
        // The server sets charge_switch to "1" by default, and this test never changes it.
        assertEquals("1", got.get(0).charge_flags);

        login(account("roler2"));
        QdSdkManager.getInstance().rolestatis(game, role(), RoleStatis.AC_ROLE_LEVEL_UP);
        // With open_log on, a role report is expected to produce a log upload that is tagged with
        // its report type.
        waitFor("log upload", () -> server.requestsTo("/api/log.php").stream()
                .anyMatch(r -> "role_level_up".equals(r.get("interface_type"))));
        // The static field outlives this test, so it is set back to off for the tests that follow.
        QdSdkManager.open_log = "0";
    }

    @Test
    public void waitingDialogShowsAndCloses() {
        QdSdkManager.getInstance().StartAnimating(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // StartAnimating and StopAnimating act on the same dialog instance, which is shown and
        // then hidden.
        assertTrue(dialog.isShowing());
        QdSdkManager.getInstance().StopAnimating(game);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deviceIdsComeFromTheDevice() {
        // The device-id library used here gives an empty string for every id when ANDROID_ID is
        // missing, so the test sets it first.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        List<Map<String, String>> got = new ArrayList<>();
        MSAInfoHelper.getDeviceInfo(game, got::add);
        // The listener is called before getDeviceInfo returns, since the size is checked with no
        // waitFor.
        assertEquals(1, got.size());
        assertFalse(got.get(0).get("OAID").isEmpty());
        assertEquals(got.get(0), MSAInfoHelper.getInfoMap());
        MSAInfoStore.getInstance().init(game);
        // The helper's cached map and the store, after init, both hold the same ids that the
        // listener received.
        assertEquals(got.get(0), MSAInfoStore.getInstance().getInfo());
    }

    @Test
    public void showMsgAndPortraitOrientation() {
        QdSdkManager.getInstance().showMsg("欢迎回来");
        waitFor("toast", () -> "欢迎回来".equals(ShadowToast.getTextOfLatestToast()));
        // The value 1 should make the SDK's next screen request portrait.
        QdSdkManager.getInstance().setScreenOrientation(1);
        QdSdkManager.getInstance().requestCmCert(game, (code, desc, result) -> { });
        RealCerterActivity screen = startNext(RealCerterActivity.class);
        // The static flag is put back before the assert, so a failing assert cannot carry portrait
        // into later tests.
        QdSdkManager.sScreenOritation = false;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }
}
