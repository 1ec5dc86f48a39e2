/*
 * Robolectric tests of pay. An adult reaches the pay screen, and billing's verdict on the order
 * reaches the callback as failure or success. A user without a real name is sent to real-name
 * entry first, and the purchase then resumes. Refusals from the server, from a missing account and
 * from no network open no pay screen. paysuccess reports a purchase to GDT and the log API.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {
    /**
     * Collects every callback of a test in order, so the second pay's result is at index 1.
     */
    private final List<PayCallbackInfo> results = new ArrayList<>();

    private void pay(int money) {
        // results::add serves as the QdPayCallback.
        QdSdkManager.getInstance().pay(game, "p1", "示例游戏", money, "元宝", "60元宝", "ext1", results::add);
    }

    private void toastSays(String text) {
        // Toasts come from background replies, so the text is polled until it matches.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adultPaysAndBillingDecides() {
        account("payer1").idCard = RealNameTest.ADULT;
        login(server.accounts.get("payer1"));
        pay(6);
        PayActivity screen = startNext(PayActivity.class);
        assertEquals("6元", ((TextView) screen.findViewById(id("obvifen_pay_money"))).getText().toString());
        click(screen, "obvifen_pay_confirm");
        waitFor("unpaid result", () -> results.size() == 1);
        // An order the server has not marked paid returns STATUS_FAILURE, and the ext value
        // reaches the charge request.
        assertEquals(PayCallbackInfo.STATUS_FAILURE, results.get(0).statusCode);
        assertEquals("ext1", server.requestsTo("/api/charge.php").get(0).get("ext"));

        server.markNextOrderPaid();
        pay(6);
        click(startNext(PayActivity.class), "obvifen_pay_confirm");
        waitFor("paid result", () -> results.size() == 2);
        assertEquals(PayCallbackInfo.STATUS_SUCCESS, results.get(1).statusCode);
        // The paid amount comes back as a double, 6.0 for the 6 requested.
        assertEquals(6.0, results.get(1).money, 0);
    }

    @Test
    public void purchaseResumesAfterRealName() {
        login(account("payer2"));
        pay(30);
        // With no ID number on file, pay opens real-name entry first.
        RealCerterActivity cert = startNext(RealCerterActivity.class);
        RealNameTest.submit(this, cert, "赵六", RealNameTest.ADULT);
        PayActivity screen = startNext(PayActivity.class);
        // After submission the pay screen opens with the original 30.
        assertEquals("30元", ((TextView) screen.findViewById(id("obvifen_pay_money"))).getText().toString());
        assertEquals(RealNameTest.ADULT, server.accounts.get("payer2").idCard);
    }

    @Test
    public void refusedPurchasesOpenNoPayScreen() {
        account("payer3").idCard = RealNameTest.MINOR;
        login(server.accounts.get("payer3"));
        // A limit of 0 refuses any minor purchase.
        server.minorPayLimit = 0;
        pay(6);
        toastSays("已超出未成年人充值限额，无法充值");

        server.accounts.remove("payer3");
        pay(6);
        // Once the account is gone from the server, the reply's message "参数缺失" is toasted.
        toastSays("参数缺失");

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pay(6);
        // With no active network the local tip shows at once and no request is sent.
        assertEquals(TipMessSingle.ten_networkerr, ShadowToast.getTextOfLatestToast());
        // Only the first two attempts reached the authenticate API.
        assertEquals(2, server.requestsTo("/api/charge_authenticate.php").size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void paysuccessIsReportedToGdt() {
        waitFor("gdt start", () -> server.requestsTo("/api/log.php").stream()
                .anyMatch(r -> "START_APP".equals(r.get("type"))));
        Map<String, Object> params = new HashMap<>();
        params.put("money", "6");
        QdSdkManager.getInstance().paysuccess(params);
        List<String> actions = GDTAction.getActions();
        // The money "6" is sent to GDT as a value of 600, a factor of 100.
        assertTrue(actions.get(actions.size() - 1).matches("PURCHASE .*\"value\":600.*"));
        waitFor("gdt report", () -> server.requestsTo("/api/log.php").stream()
                .anyMatch(r -> "PURCHASE".equals(r.get("type")) && r.get("data").contains("\"value\":600")));
    }
}
