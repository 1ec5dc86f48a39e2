/*
 * Robolectric tests of the float button. After login with the float switch on, the button shows,
 * and a click opens FloatWebView on the user-centre URL with the user name. The button hides on
 * demand, and its red point follows the server's reply. The tests also check that an install of a
 * listed game is reported once with its id.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.obvifen.sdk.floatwind.FloatWebView;
import cn.obvifen.sdk.floatwind.FloatWindowService;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatTest extends SdkTestBase {

    /** The float buttons in the WindowManager. */
    private List<View> windowViews() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>(wm.getViews());
        // Other windows, such as the login dialog, share the WindowManager, so only views holding
        // the float button are kept.
        views.removeIf(v -> v.findViewById(id("obvifen_float_button")) == null);
        return views;
    }

    /** Logs in, waits for the float switch and runs the service that the SDK starts. */
    private View showFloatButton(String name) {
        login(account(name));
        // The switch is set by a background reply, so the test waits for it before onResume can
        // start the service.
        waitFor("float switch", CommMessage::getFloatStatus);
        QdSdkManager.getInstance().onResume();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
        // Robolectric records the started service but does not run it, so the test builds it from
        // the recorded intent and drives onCreate and onStartCommand by hand.
        Robolectric.buildService(FloatWindowService.class, service).create().startCommand(0, 1);
        assertEquals(1, windowViews().size());
        return windowViews().get(0);
    }

    @Test
    public void floatButtonShowsOpensTheUserCentreAndHides() {
        View button = showFloatButton("floater1");
        button.findViewById(id("obvifen_float_button")).performClick();
        FloatWebView page = startNext(FloatWebView.class);
        // The web page is the first child of the activity's content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The text of each assert message is the URL itself, so a failure shows what was loaded.
        assertTrue(url, url.startsWith(HttpReq.floaturl + "?"));
        assertTrue(url, url.contains("user_name=floater1"));

        QdSdkManager.getInstance().hideFloat(game);
        assertTrue(windowViews().isEmpty());
        // With the switch off, showFloat must start no service at all.
        CommMessage.OpenFloatWin = false;
        QdSdkManager.getInstance().showFloat(game);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void redPointFollowsTheServer() {
        server.redPoint = 1;
        View button = showFloatButton("floater2");
        View red = button.findViewById(id("obvifen_float_red"));
        // The point starts hidden even though the server says 1; only the timer's poll shows it.
        assertEquals(View.GONE, red.getVisibility());
        QdSdkManager.getInstance().openTimer();
        waitFor("red point", () -> red.getVisibility() == View.VISIBLE);
        QdSdkManager.getInstance().onPause();
        // onPause followed by Ondestroy must take the button out of the WindowManager.
        QdSdkManager.getInstance().Ondestroy();
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void installOfAListedGameIsReported() {
        server.games.put("com.demo.game", "7");
        CommMessage.getAPKList(game);
        waitFor("game list", () -> FloatWebView.mHashpackname.containsKey("com.demo.game"));
        // An install of an unlisted package must send no report.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.game")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.game")));
        waitFor("install report", () -> server.requestsTo("/api/check_floatwin_game.php").stream()
                .anyMatch(r -> "status".equals(r.get("ac"))));
        List<Map<String, String>> reports = server.requestsTo("/api/check_floatwin_game.php");
        reports.removeIf(r -> !"status".equals(r.get("ac")));
        // Exactly one status report, carrying "5" for installed and the id "7" from the game list.
        assertEquals(1, reports.size());
        assertEquals("5", reports.get(0).get("status"));
        assertEquals("7", reports.get(0).get("id"));
    }
}
