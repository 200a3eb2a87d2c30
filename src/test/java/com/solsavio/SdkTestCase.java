/*
 * Base class for SDK tests. One local server serves each test class, helpers start the example
 * game, drive its login dialog and wait on both the main looper and the SDK's worker pool, and an
 * @After resets the SDK's static state. Helpers chain: startInitedGame, then logIn, then a test's
 * own calls. Every wait is bounded, so a hang becomes a failure.
 */
package com.solsavio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solsavio.example.GameActivity;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.stubserver.StandInServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs each test inside the example game, against the stand-in server on this machine. The SDK
 * keeps its state in singletons, which outlive a test in Robolectric's sandbox: they are dropped
 * after each test so that the next one starts like a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    private static final String[] SINGLETONS = {
            "com.solsavio.game.sdk.GRSDK", "com.solsavio.game.sdk.connect.GrConnectSDK",
            "com.solsavio.game.sdk.GRPluginFactory", "com.solsavio.game.sdk.verify.GRVerify",
            "com.solsavio.game.sdk.plugin.SolsavioUser", "com.solsavio.game.sdk.plugin.SolsavioPay",
            "com.solsavio.game.sdk.plugin.SolsavioShare", "com.solsavio.game.sdk.plugin.SolsavioAnalytics",
            "com.solsavio.game.sdk.plugin.SolsavioDownload", "com.solsavio.game.sdk.plugin.SolsavioCrash",
            "com.solsavio.game.sdk.plugin.SolsavioAddictionCheck", "com.solsavio.game.sdk.plugin.SolsavioIM",
            "com.solsavio.game.sdk.plugin.SolsavioHttp", "com.solsavio.mobile.GrAPI",
            "com.solsavio.mobile.GrControlCenter", "com.solsavio.mobile.gamenotice.GrShowGameNotice",
            "com.solsavio.mobile.dialog.GrPayDialog", "com.solsavio.mobile.floatView.GrFloatView"};

    /**
     * Static, so all tests of a class share it. A test that stops it must start it again on the
     * default port.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void dropSingletons() throws Exception {
        // let what the pool still runs for this test finish before the next one starts
        settle();
        // Runs only after settle, so no queued task can meet a nulled singleton halfway through.
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Static state kept outside the singletons is reset too, so the next test starts without a
        // session, listeners, device id or key.
        SolsaVioCallBackListener.loginProcessListener = null;
        SolsaVioCallBackListener.payProcessListener = null;
        GrBaseInfo.gSessionObj = null;
        ApplicationContext.shareContext().UDID = null;
        ApplicationContext.shareContext().privateKey = null;
    }

    /** Starts the game's Activity, whose onCreate runs initSDK. */
    protected static GameActivity startGame() {
        // setup drives the Activity through create, start and resume, so initSDK has been called
        // on return, though its replies may still be in flight.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Starts the game and waits until the own platform's init results reached it. */
    protected static GameActivity startInitedGame() {
        final GameActivity game = startGame();
        // Waits for the exact result string the game records; any other code never matches and
        // ends in the 15 s timeout.
        waitFor(() -> game.results.contains("onInitUserPluginResult 34"));
        return game;
    }

    /** Logs the game in through the SDK's login dialog, then lets its follow-up requests finish. */
    protected static GameActivity logIn(GameActivity game, String account, String password) {
        server.addAccount(account, password);
        game.login();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GrLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        // Finds the form by child position: the first child of the content view, then the account
        // field, password field and submit button at positions 0, 1 and 2. A change to the
        // dialog's layout breaks this lookup.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(account);
        ((EditText) form.getChildAt(1)).setText(password);
        form.getChildAt(2).performClick();
        waitFor(() -> game.results.stream().anyMatch(r -> r.startsWith("onLoginResult " + account)));
        settle();
        return game;
    }

    /**
     * Lets the SDK's worker finish what it was given and the main thread take the replies: a reply
     * may queue more requests, so a few rounds. The worker runs one request at a time, so a test's
     * own service call must not start before this.
     */
    protected static void settle() {
        // Three rounds let a reply queue a follow-up request and that follow-up queue one more.
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            final AtomicBoolean ran = new AtomicBoolean();
            // A marker task: once it has run, every task queued before it on the single worker has
            // finished.
            SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(() -> ran.set(true));
            waitFor(ran::get);
        }
        // One last idle delivers the replies from the final round to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < deadline) {
                // Idles before each check, so callbacks posted from the worker have run before the
                // condition is read; it polls every 20 ms.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition or from the sleep becomes an AssertionError and
            // fails the test at once.
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
