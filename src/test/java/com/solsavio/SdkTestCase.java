package com.solsavio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solsavio.example.GameActivity;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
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
        // (a reply handled on the main looper may queue more requests: a few rounds settle them)
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            final AtomicBoolean ran = new AtomicBoolean();
            SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(() -> ran.set(true));
            waitFor(ran::get);
        }
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        SolsaVioCallBackListener.loginProcessListener = null;
        SolsaVioCallBackListener.payProcessListener = null;
        GrBaseInfo.gSessionObj = null;
    }

    /** Starts the game's Activity, whose onCreate runs initSDK. */
    protected static GameActivity startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Starts the game and waits until the own platform's init results reached it. */
    protected static GameActivity startInitedGame() {
        final GameActivity game = startGame();
        waitFor(() -> game.results.contains("onInitUserPluginResult 34"));
        return game;
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
