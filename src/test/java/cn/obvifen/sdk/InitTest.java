/*
 * Tests what GameActivity's init does. It takes the server's switches and notice, reports
 * START_APP to GDT and the log API, and sends activation and device checks. A crash is reported
 * once, by the next init. Bad GDT config replies record no crash, and first-seen device
 * identifiers and their times survive a later change.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.game.GameActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.MobileSignHelper;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.qq.gdt.action.GDTAction;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InitTest extends SdkTestBase {

    @Test
    public void initTalksToServerAndTakesItsSwitchesAndNotice() {
        String oldTip = TipMessSingle.nine_success;
        server.switches.put("open_log", "1");
        server.tips.put("nine_success", "认证通过");
        Robolectric.buildActivity(GameActivity.class).setup();
        waitFor("open_log", () -> "1".equals(QdSdkManager.open_log));
        waitFor("notice", () -> "认证通过".equals(TipMessSingle.nine_success));
        // initfail must be false and the log API must have been reached.
        waitFor("gdt", () -> !QdSdkManager.initfail && !server.requestsTo("/api/log.php").isEmpty());
        TipMessSingle.nine_success = oldTip;
        assertEquals("START_APP", server.requestsTo("/api/log.php").get(0).get("type"));
        List<String> actions = GDTAction.getActions();
        assertTrue(actions.get(actions.size() - 1).startsWith("START_APP"));
        // Two activation and two device-check requests are expected from a single init in this
        // test.
        waitFor("activation", () -> server.requestsTo("/ads/activate.php").size() == 2);
        waitFor("device check", () -> server.requestsTo("/api/check_device.php").size() == 2);
        // No request reached an unknown path of the test server.
        assertTrue(server.refused.isEmpty());
        // Switches stay in the server object, so open_log is reset for later tests.
        server.switches.put("open_log", "0");
    }

    @Test
    public void crashIsReportedOnceByTheNextInit() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in game");
        });
        crashing.start();
        // After the thread dies from an uncaught exception, the stored iscrash flag must read "1".
        crashing.join();
        assertEquals("1", MobileSignHelper.getValueForKey("iscrash"));

        Robolectric.buildActivity(GameActivity.class).setup();
        waitFor("crash report", () -> !server.requestsTo("/api/statistics.php").isEmpty());
        Map<String, String> report = server.requestsTo("/api/statistics.php").get(0);
        assertEquals("crash", report.get("process"));
        assertTrue(report.get("remark").contains("boom in game"));
        // The report carries the exception text in "remark", and the flag is then cleared to "0".
        assertEquals("0", MobileSignHelper.getValueForKey("iscrash"));

        Robolectric.buildActivity(GameActivity.class).setup();
        waitFor("second init", () -> server.requestsTo("/ads/activate.php").size() == 3);
        // After a second init, the statistics count is still 1, so the crash is not reported
        // twice.
        assertEquals(1, server.requestsTo("/api/statistics.php").size());
    }

    @Test
    public void gdtConfigThatIsNotJsonOrHasNoDataCrashesNothing() throws Exception {
        MobileSignHelper.updateKeyValue("iscrash", "0");
        // One reply is not JSON and one is JSON with code 0 but no data; neither may mark a crash.
        for (String reply : new String[] {"<html>502 Bad Gateway</html>", "{\"code\":0}"}) {
            server.rawReplies.put("/api/get_gdt_conf.php", reply);
            int before = server.requestsTo("/api/get_gdt_conf.php").size();
            QdSdkManager.getInstance().GETGDT(game, "1001", "1", GameActivity.LOGIN_KEY);
            waitFor("gdt config", () -> server.requestsTo("/api/get_gdt_conf.php").size() > before);
            // The request count rises before the reply is handled, so the test sleeps to let the
            // handler run.
            Thread.sleep(500);
            assertEquals(reply, "0", MobileSignHelper.getValueForKey("iscrash"));
        }
    }

    @Test
    public void storedIdentifiersKeepTheirFirstTimes() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei("860000000000017");
        Robolectric.buildActivity(GameActivity.class).setup();
        DBHelper db = DBHelper.getInstance(app);
        assertNotEquals("", db.getMobileSign());
        assertEquals("860000000000017", db.getdbimei());
        assertEquals("860000000000017", MobileSignHelper.getImeitext());
        String macTime = db.getMacCtime();
        String imeiTime = db.getimeiCtime();
        assertEquals(macTime, MobileSignHelper.getMobileSignctime());

        // The wait exceeds one second, so a time taken on the second init would differ from the
        // first.
        Thread.sleep(1100);
        shadowOf(tm).setImei("860000000000099");
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals(macTime, db.getMacCtime());
        assertEquals(imeiTime, db.getimeiCtime());
        assertEquals(imeiTime, MobileSignHelper.getImeictime());
        // The identifier stored under "logimei" stays the first IMEI after the device reports a
        // new one.
        assertEquals("860000000000017", ObvifenBaseInfo.getInstance().getDevieSignWithK("logimei"));
        assertFalse(macTime.isEmpty());
    }
}
