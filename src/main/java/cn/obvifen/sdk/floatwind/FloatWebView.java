package cn.obvifen.sdk.floatwind;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.obvifen.sdk.common.utils.GetDataImpl;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user-centre page opened from the float button: the portrait page when the game's
 * orientation is "portrait", else the landscape one, with the signed base parameters as query.
 */
public class FloatWebView extends Activity {
    public static Context gameContext;
    /** "default", "portrait" or "landscape", as given to QdSdkManager.init. */
    public static String configOrientations;
    /** Package name -> game id of the games listed on the float page. */
    public static Map<String, String> mHashpackname = new ConcurrentHashMap<String, String>();
    /** Red-point poll period in ms. */
    public static long redpointTime = 60000;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean portrait = "portrait".equals(configOrientations);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this page instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        ObvifenBaseInfo info = ObvifenBaseInfo.getInstance();
        Map<String, String> params = info.signParams(info.buildBaseParams(this));
        String url = (portrait ? HttpReq.floaturlVertical : HttpReq.floaturl) + "?" + GetDataImpl.encodeForm(params);
        Log.e("FloatWebView", url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
