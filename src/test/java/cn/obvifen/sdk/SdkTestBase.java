/*
 * Base for the SDK tests under Robolectric. Before each test it starts a new SdkServer, clears the
 * CommMessage statics that survive between tests, and builds a GameActivity whose init must finish
 * before the test body runs; after each test it stops the SDK's timers and float view, then the
 * server. The helpers act as a player would, by typing into views, tapping them and bringing up
 * the next activity the SDK starts, while waitFor runs queued main-thread work until a background
 * HTTP answer arrives.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.game.GameActivity;
import cn.obvifen.sdk.standin.SdkServer;
import cn.obvifen.sdk.utils.CommMessage;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the server stand-in and the game, and drives the SDK's screens as a player would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Application app;
    protected GameActivity game;

    @Before
    public void startGame() throws Exception {
        // The server checks tickets with the same key that GameActivity passes to init, so signed
        // requests from the SDK are accepted.
        server = new SdkServer(GameActivity.LOGIN_KEY).start();
        app = RuntimeEnvironment.getApplication();
        // These statics keep their values from one test to the next, so each is cleared before the
        // game is built.
        CommMessage.havedlogin = false;
        CommMessage.loginViewDialog = null;
        CommMessage.sOnekeyUs = null;
        CommMessage.setRealType("");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // sOnekeyUs was cleared above, so it becomes non-null only through this game's startup
        // work.
        waitFor("game config", () -> CommMessage.sOnekeyUs != null);
    }

    @After
    public void stopGame() {
        // Background timers and the float view are stopped before the server, so they do not keep
        // running into the next test.
        QdSdkManager.getInstance().stopOnlineStatistics();
        QdSdkManager.getInstance().closeTimer();
        QdSdkManager.getInstance().destroyFloat();
        server.stop();
    }

    protected void waitFor(String what, BooleanSupplier done) {
        // The timeout is 10 seconds of wall time; after that the test fails and names what it was
        // waiting for.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Idling the main looper runs the UI work that the SDK's threads posted, and the sleep
            // gives those threads time to make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs work that was posted along with the result, so the caller's assertions
        // see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SdkServer.Account account(String name) {
        return server.addAccount(name, "secret1");
    }

    /** Logs in through the login dialog as a player would. */
    protected SdkServer.Account login(SdkServer.Account account) {
        String name = account.name;
        // The count is taken first, so the wait ends on this login even when earlier logins are
        // already recorded.
        int before = game.logins.size();
        game.login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(id("obvifen_login_user")), name);
        // This is the password that account() gives every account.
        type(dialog.findViewById(id("obvifen_login_password")), "secret1");
        dialog.findViewById(id("obvifen_login_confirm")).performClick();
        waitFor("login", () -> game.logins.size() > before);
        return account;
    }

    protected int id(String name) {
        // Looks up the view id by its resource name.
        return ResUtil.getId(game, name);
    }

    protected void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    protected void click(Activity activity, String name) {
        activity.findViewById(id(name)).performClick();
    }

    /** Waits for the SDK to start an Activity, checks its class and brings it up. */
    protected <T extends Activity> T startNext(Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        // peek only checks, while get takes the intent off the queue, so each call uses up one
        // started activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from the SDK's own intent, so it receives the extras the SDK put
        // there.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
