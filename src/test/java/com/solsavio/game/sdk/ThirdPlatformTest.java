/*
 * Runs the SDK against five plugins defined here as nested classes, loaded through a generated
 * plugin config. It checks both what each plugin is asked to do and what the game's listener hears
 * back. Every plugin extends P, which appends "<simple class name> <call>" to the shared static
 * calls list, while the static exit flag decides every isSupportMethod answer. plugins() must run
 * before the game starts, because it hands the SDK a base context whose assets carry the config.
 * User and Crash also call back into GRSDK from their constructors and methods, which drives init
 * results, token binding, logout and activity callbacks.
 */
package com.solsavio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.FileUtils;

import com.solsavio.SdkTestCase;
import com.solsavio.example.GameActivity;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.dialog.common.GrExitDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The third-party platform: the game's plugins, given in its plugin config, as the SDK runs them. */
public class ThirdPlatformTest extends SdkTestCase {

    /** Every call a plugin got: "<plugin> <call>". */
    static final List<String> calls = new Vector<>();
    /**
     * Returned by every P.isSupportMethod call. When true, the game's exit goes to User.exit; when
     * false, the SDK shows its own GrExitDialog, as roleDataPayLogoutAndExitReachThePlugins checks
     * both ways.
     */
    static boolean exit;

    /**
     * calls and exit are static, so they outlive a test and are reset here before each one, along
     * with the server's platform and token refusal.
     */
    @Before
    public void thirdParty() {
        server.setPlatform("0");
        server.setTokenRefusal(null);
        calls.clear();
        exit = true;
    }

    /** The game's Application starts again with a base context whose assets list the plugins below. */
    private void plugins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The temp file is written as a zip with an assets/ folder so that
        // AssetManager.addAssetPath can read it as an APK.
        File apk = File.createTempFile("plugins", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Copies the app's real developer and domain configs so that only the plugin config
            // differs from a normal start.
            for (String name : new String[]{"solsavio_developer_config.properties", "solsavio_domain_config.properties"}) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                FileUtils.copy(app.getAssets().open(name), zip);
            }
            zip.putNextEntry(new ZipEntry("assets/solsavio_plugin_config.xml"));
            // Each plugin is named by its binary nested-class name, Outer$Inner. The IM type is
            // written in hex, and the "IM new" assertion shows the SDK still loads it.
            String p = "<plugin name=\"" + getClass().getName() + "$";
            zip.write(("<plugins>" + p + "User\" type=\"1\"/>" + p + "Pay\" type=\"2\"/>" + p + "Addiction\" type=\"9\"/>"
                    + p + "IM\" type=\"0x0A\"/>" + p + "Crash\" type=\"13\"/></plugins>").getBytes("UTF-8"));
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // The SDK reads its config through this wrapper's getAssets, so the three files in the
        // temp APK replace the app's own assets. This call must come before onAppCreate.
        GRSDK.getInstance().onAppAttachBaseContext(app, new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        GRSDK.getInstance().onAppCreate(app);
    }

    /**
     * Starts the game, waits for init, then logs in. The token callback records "token <username>"
     * so tests can see when the bound token was checked. User.login binds "t1", and the method
     * returns once that bind reports 0.
     */
    private static GameActivity loggedIn() {
        final GameActivity game = startGame();
        waitFor(() -> game.results.contains("onInitResult 0"));
        GRSDK.getInstance().setTokenCallBack(() -> game.results.add("token " + GRSDK.getInstance().getUToken().getUsername()));
        game.login();
        waitFor(() -> game.results.contains("onBindTokenResult 0"));
        return game;
    }

    @Test
    public void initStartsThePluginsAndTheirResultsReachTheGame() throws Exception {
        plugins();
        GameActivity game = startGame();
        waitFor(() -> game.results.contains("onInitResult 0"));
        // Crash is listed first only for reading. containsAll ignores order, and the message
        // prints the full call list when the check fails.
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList(
                "Crash new", "IM new", "IM init", "IM start", "User new", "Pay new", "Addiction new")));
        // Feeds five raw result codes in order. Each adds one entry to the game's results, so they
        // pair up with the last five entries of the list below. For example, -81 becomes
        // "onLogoutResult -81".
        for (int code : new int[]{7, -81, 11, 10, 34}) {
            GRSDK.getInstance().onResult(code, "");
        }
        // The first two entries come from init. "onInitUserPluginResult 33" follows User's
        // constructor, which reports code 33.
        assertEquals(Arrays.asList("onInitResult 0", "onInitUserPluginResult 33", "onLoginCancel", "onLogoutResult -81",
                "onPayResult -61", "onPayResult -62", "onInitUserPluginResult 34"), game.results);
        assertTrue(calls.contains("IM publishPayFinish"));
    }

    @Test
    public void pluginLoginBindsTheTokenTheServerChecks() throws Exception {
        // Bound before plugins() and before init. The loop at the end of this test checks that
        // "early" never reaches a getToken request.
        GrConnectSDK.getInstance().bindThirdToken(Robolectric.buildActivity(GameActivity.class).get(), "early");
        plugins();
        GameActivity game = loggedIn();
        // The two middle fields of onLoginResult are matched only by shape (digits, then
        // non-space), because their values come from the server.
        assertTrue(String.join("|", game.results), String.join("|", game.results).matches("onInitResult 0\\|"
                + "onInitUserPluginResult 33\\|token t1\\|onLoginResult t1 \\d+ \\S+\\|onBindTokenResult 0"));
        assertTrue(calls.containsAll(Arrays.asList("Addiction ageWarnTipsShow", "User login", "Crash login t1")));
        // refused token
        server.setTokenRefusal("refused");
        GrConnectSDK.getInstance().bindThirdToken(game, "t1");
        waitFor(() -> game.results.contains("onBindTokenResult -100"));
        // Five entries from login plus "onBindTokenResult -100". A refused rebind therefore adds
        // no login or logout result.
        assertEquals(6, game.results.size());
        for (Map<String, String> sent : server.received("/user/getToken/index.php")) {
            assertFalse(sent.get("extension").contains("early"));
        }
    }

    @Test
    public void roleDataPayLogoutAndExitReachThePlugins() throws Exception {
        plugins();
        // With this pay switch the game's pay reaches the Pay plugin, as the wait on "Pay pay
        // gold60" checks.
        server.setPaySwitch("0", 100, 1, 1, 0, 0, 0);
        GameActivity game = loggedIn();
        game.submitRole();
        game.pay();
        waitFor(() -> calls.contains("Pay pay gold60"));
        game.logout();
        // User.logout calls GRSDK.onLogout, and that is what reports -81 here.
        assertTrue(game.results.contains("onLogoutResult -81"));
        game.exit();
        // exit is still true, so the plugin handled the exit and no SDK dialog appeared.
        assertFalse(ShadowDialog.getLatestDialog() instanceof GrExitDialog);
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("User submitExtraData hero", "User logout",
                "IM publishMessage LOGOUT", "Crash logout", "User exit")));
        // a user plugin without "exit": the SDK's exit dialog
        exit = false;
        game.exit();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GrExitDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> game.results.contains("onExit"));
        assertTrue(calls.contains("IM stop"));
        // The second exit went through the dialog, so User.exit was still called only once.
        assertEquals(1, calls.stream().filter("User exit"::equals).count());
    }

    @Test
    public void activityCallbackGetsTheLifecycleUntilReplaced() throws Exception {
        plugins();
        // Crash registered itself as the activity callback in its constructor during plugins(), so
        // it sees this setup's create, start and resume.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        waitFor(() -> game.results.contains("onInitResult 0"));
        game.startActivityForResult(new Intent("x"), 5);
        shadowOf(game).receiveResult(new Intent("x"), Activity.RESULT_OK, null);
        game.onConfigurationChanged(new Configuration());
        // restart() runs onRestart and then onStart, which is why "Crash onStart" appears twice in
        // the expected list.
        controller.newIntent(new Intent()).saveInstanceState(new Bundle()).pause().stop().restart();
        // From here on the new P gets the lifecycle instead of Crash. Its own "P new" entry is
        // dropped by the filter below.
        GRSDK.getInstance().setActivityCallback(new P());
        controller.resume().pause().stop().destroy();
        // Keeps only lifecycle entries, which all contain " on". This drops constructor, init and
        // start records.
        calls.removeIf(call -> !call.contains(" on"));
        assertEquals(Arrays.asList("Crash onCreate", "Crash onStart", "Crash onResume", "Crash onActivityResult 5",
                "Crash onConfigurationChanged", "Crash onNewIntent", "Crash onSaveInstanceState", "Crash onPause",
                "Crash onStop", "Crash onRestart", "Crash onStart", "P onResume", "P onPause", "P onStop", "P onDestroy"),
                calls);
    }

    @Test
    public void withoutPluginsTheSdkGoesOnAlone() {
        // plugins() is never called here, so login, binding "t2" and exit all run without plugin
        // calls. The game ends with two results in total.
        GameActivity game = startGame();
        game.login();
        GrConnectSDK.getInstance().bindThirdToken(game, "t2");
        waitFor(() -> game.results.contains("onBindTokenResult 0"));
        game.exit();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GrExitDialog);
        assertEquals(2, game.results.size());
    }

    /** A plugin as a game hands one in: records each call. */
    static class P implements GRUser, GRPay, GRIM, GRCrash, GRAddictionCheck, GRActivityCallback {
        P() { rec("new"); }
        /**
         * getSimpleName gives the subclass name, so records read "User login" or "Crash onStart",
         * and a bare P reads "P ...".
         */
        void rec(String call) { calls.add(getClass().getSimpleName() + " " + call); }
        public boolean isSupportMethod(String name) { return exit; }
        public void login() { rec("login"); }
        public void logout() { rec("logout"); }
        public void exit() { rec("exit"); }
        public void submitExtraData(GRUserExtraData data) { rec("submitExtraData " + data.getRoleName()); }
        public void pay(GRPayParams params) { rec("pay " + params.getProductId()); }
        public void init(Activity activity) { rec("init"); }
        public void start() { rec("start"); }
        public void stop() { rec("stop"); }
        public void publishLogin(String user, String tag, int level) { rec("publishLogin " + user); }
        public void publishPayFinish(String order, String tag, int level) { rec("publishPayFinish"); }
        public void publishMessage(String message, String tag, int level) { rec("publishMessage " + message); }
        public void initCrashReport() { rec("initCrashReport"); }
        public void login(String user) { rec("login " + user); }
        public void setDeviceID(String id) { rec("setDeviceID"); }
        public void setOaid(String oaid) { rec("setOaid"); }
        public void start(Activity activity, int platform) { rec("start " + platform); }
        public void addictionShow(Activity activity, int type) { rec("addictionShow " + type); }
        public void ageWarnTipsShow(Activity activity) { rec("ageWarnTipsShow"); }
        public void ageWarnTipsDismiss(Activity activity) { rec("ageWarnTipsDismiss"); }
        public void onActivityResult(int request, int result, Intent data) { rec("onActivityResult " + request); }
        public void onBackPressed() { rec("onBackPressed"); }
        public void onCreate(Bundle state) { rec("onCreate"); }
        public void onStart() { rec("onStart"); }
        public void onPause() { rec("onPause"); }
        public void onResume() { rec("onResume"); }
        public void onNewIntent(Intent intent) { rec("onNewIntent"); }
        public void onStop() { rec("onStop"); }
        public void onDestroy() { rec("onDestroy"); }
        public void onConfigurationChanged(Configuration config) { rec("onConfigurationChanged"); }
        public void onSaveInstanceState(Bundle state) { rec("onSaveInstanceState"); }
        public void onRestart() { rec("onRestart"); }
    }

    public static class User extends P {
        /**
         * Reports init results while the SDK is still constructing plugins. The game then receives
         * "onInitUserPluginResult 33" right after "onInitResult 0".
         */
        public User() {
            GRSDK.getInstance().onResult(1, "init success");
            GRSDK.getInstance().onResult(33, "init userPlugin");
        }

        @Override
        public void login() {
            super.login();
            // Binds "t1" through GrConnectSDK as a third-party login would. This leads to "token
            // t1", then "onLoginResult t1 ..." and "onBindTokenResult 0".
            GrConnectSDK.getInstance().bindThirdToken(GRSDK.getInstance().getContext(), "t1");
        }

        @Override
        public void logout() {
            super.logout();
            GRSDK.getInstance().onLogout();
        }
    }

    public static class Pay extends P {
    }

    public static class IM extends P {
    }

    public static class Addiction extends P {
    }

    public static class Crash extends P {
        /**
         * Registering itself here makes Crash the activity callback from startup until a test
         * replaces it.
         */
        public Crash() {
            GRSDK.getInstance().setActivityCallback(this);
        }
    }
}
