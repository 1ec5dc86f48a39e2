/*
 * Checks that a signed send_code request reaches the test server and returns code 0 without the
 * phone number appearing in the log. With the server stopped, the same call returns an empty
 * string instead of throwing.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HttpReqTest extends SdkTestBase {

    @Test
    public void requestReachesServerThroughProxyAndRefusedConnectionGivesEmpty() throws Exception {
        Map<String, String> params = ObvifenBaseInfo.getInstance().buildBaseParams(game);
        params.put("ac", "send_code");
        params.put("phone", "13800138000");
        String reply = HttpReq.doResetPassword(ObvifenBaseInfo.getInstance().signParams(params));
        assertEquals(0, new JSONObject(reply).getInt("code"));
        assertEquals(1, server.requestsTo("/api/phone_api.php").size());
        // Scans every captured log line for the phone number.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("13800138000")));

        server.stop();
        // A refused connection yields "" rather than null or an exception.
        assertEquals("", HttpReq.doResetPassword(params));
    }
}
