/*
 * Drives the SDK through the game's Activity on its own platform, with no plugin config, and
 * checks both the game's results and what the server received. Small helpers read the SDK's
 * "solsavio_sdk" preferences, search the server's logged requests, and fill the login dialog found
 * through ShadowDialog. Tests that change server behaviour restore it in finally, because the
 * server field is shared state in the base class. Two tests replace the server itself, one with a
 * second server and one with a raw HttpServer on the default port, and both start a fresh default
 * server afterwards.
 */
package com.solsavio.game.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solsavio.SdkTestCase;
import com.solsavio.example.GameActivity;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.R;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.SolsaVioVisionUpdate;
import com.solsavio.mobile.activity.GrGameNotifyActivity;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.service.GrVersionUpdateService;
import com.solsavio.stubserver.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Init, login, notice, version update, logout and exit on the own platform, run from the game's Activity. */
public class OwnPlatformTest extends SdkTestCase {

    /**
     * Missing keys read as false, so a wait on this holds only once the SDK has stored true.
     */
    private static boolean pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("solsavio_sdk", Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    /**
     * Defaults to the empty string, which the init test uses to tell "not stored yet" apart from a
     * stored value.
     */
    private static String prefText(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("solsavio_sdk", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    /**
     * True if any request logged for path carries key equal to value. Putting value first keeps
     * requests without that key from throwing.
     */
    private static boolean sent(StandInServer to, String path, String key, String value) {
        for (Map<String, String> request : to.received(path)) {
            if (value.equals(request.get(key))) {
                return true;
            }
        }
        return false;
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first, in child order, so the fields come back in layout order. submit relies on the
     * account field coming first and the password second.
     */
    private static List<EditText> fields(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Fills the open login dialog and presses its button. */
    private static void submit(String account, String password) {
        List<EditText> edits = fields(latest().getWindow().getDecorView(), new ArrayList<>());
        edits.get(0).setText(account);
        edits.get(1).setText(password);
        ViewGroup box = (ViewGroup) edits.get(0).getParent();
        box.getChildAt(box.getChildCount() - 1).performClick();
    }

    /**
     * Every account created through this helper uses the password "pw".
     */
    private static GameActivity loggedIn(String account) {
        return logIn(startInitedGame(), account, "pw");
    }

    @Test
    public void initReportsResultsStoresServerSettingsAndRunsAnEarlyLogin() {
        // Only create() runs here, so the SDK has been initialised but the activity is not yet
        // resumed when login is called.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
        GameActivity game = controller.get();
        game.login(); // before the platform type is known (the main looper has not run its reply yet)
        controller.start().resume().visible();
        // The early login is not lost: the login dialog still appears once the activity runs.
        waitFor(() -> latest() instanceof GrLoginDialog);
        assertEquals(Arrays.asList("onInitResult 0", "onInitUserPluginResult 34"), game.results.subList(0, 2));
        // Both preferences are written from separate server replies, so the test waits for both
        // before reading the phone number.
        waitFor(() -> pref("REGISTER_PROTOCOL_STATE") && !prefText("solsavio_kfaddress_phonenum").isEmpty());
        assertEquals("400-000-0000", prefText("solsavio_kfaddress_phonenum"));
        assertTrue(sent(server, "/user/sdk_passport.php", "do", "getGameBindPhoneGiftRule"));
        waitFor(() -> sent(server, "/tongji.php", "do", "activate"));
        assertTrue(sent(server, "/tongji.php", "appid", "1001"));
    }

    @Test
    public void initWithTheServerDownGoesOnThroughTheBackupDomains() {
        // With the main server stopped, init has to reach the backup on port 18090. The test
        // checks that activation, the kf request and the protocol state all went there.
        server.stop();
        StandInServer backup = StandInServer.start(18090);
        try {
            GameActivity game = startInitedGame();
            assertEquals("onInitResult 0", game.results.get(0));
            waitFor(() -> sent(backup, "/tongji.php", "do", "activate") && !backup.received("/api/kf.php").isEmpty());
            assertTrue(sent(backup, "/user/sdk_passport.php", "do", "getRegisterProtocolState"));
            backup.addAccount("spare", "pw"); // the login key is asked again, now from the backup
            logIn(game, "spare", "pw");
            assertTrue(sent(backup, "/user/sdk_passport.php", "do", "getprivkey"));
        } finally {
            backup.stop();
            // Restarts a default server into the shared field so that later tests find it running.
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }

    @Test
    public void initWithAFailingServerShowsTheNetworkError() throws Exception {
        // answers the reachability check (GET) but fails the request itself, so the backup stays off
        server.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", StandInServer.DEFAULT_PORT), 0);
        failing.createContext("/", ex -> {
            // A response length of -1 sends headers with no body. GET gets 200 and every other
            // method gets 500.
            ex.sendResponseHeaders("GET".equals(ex.getRequestMethod()) ? 200 : 500, -1);
            ex.close();
        });
        failing.start();
        try {
            GameActivity game = startGame();
            String error = game.getString(R.string.gr_network_error);
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            // After a failed init the game receives no result at all, not even a failing one; only
            // the toast reports it.
            assertTrue(game.results.isEmpty());
        } finally {
            failing.stop(0);
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }

    @Test
    public void loginShowsTheNoticeThenLogsInAndRefusesBadInput() {
        server.addAccount("noticed", "right");
        // Setting a notice image makes login open GrGameNotifyActivity first, before any login
        // dialog.
        server.setNoticeImage(server.baseUrl() + "/notice.png");
        try {
            GameActivity game = startInitedGame();
            game.login();
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(GrGameNotifyActivity.class.getName(), intent.getComponent().getClassName());
            GrGameNotifyActivity notice = Robolectric.buildActivity(GrGameNotifyActivity.class, intent).setup().get();
            File cached = new File(Environment.getExternalStorageDirectory(), "SolsavioDownload/1001");
            // The notice image is downloaded to this path. The test waits for the file and then
            // checks that the login dialog is still held back.
            waitFor(cached::exists);
            assertFalse(latest() instanceof GrLoginDialog);
            // Walks the notice layout by position: the back button is the second child of the
            // first child under gr_img_gamenotife.
            ViewGroup frame = (ViewGroup) ((ViewGroup) notice.findViewById(R.id.gr_img_gamenotife)).getChildAt(0);
            frame.getChildAt(1).performClick(); // its back button
            waitFor(() -> latest() instanceof GrLoginDialog);
            assertTrue(notice.isFinishing());
            latest().onBackPressed(); // closing the login
            waitFor(() -> game.results.contains("onLoginCancel"));

            game.login();
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            notice = Robolectric.buildActivity(GrGameNotifyActivity.class, shadowOf(game).getNextStartedActivity())
                    .setup().get();
            // Remembered so that the wait below needs a newly shown login dialog, not the one
            // closed earlier.
            Dialog cancelled = latest();
            // Both key-down and key-up are sent, as a real back press would be.
            notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            waitFor(() -> latest() != cancelled && latest() instanceof GrLoginDialog);
            assertTrue(notice.isFinishing());

            // An empty account is refused without a server round trip, so the toast is checked at
            // once. The wrong password below needs a reply, so it is waited for.
            submit("", "right");
            assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
            submit("noticed", "wrong");
            waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            // A failed login keeps the dialog open for another try.
            assertTrue(latest().isShowing());
            submit("noticed", "right");
            waitFor(() -> game.results.stream().anyMatch(r -> r.startsWith("onLoginResult")));
            assertEquals(4, game.results.size()); // init 2, cancel, one login result
            assertTrue(game.results.get(3).startsWith("onLoginResult noticed "));
            assertEquals("noticed", GRSDK.getInstance().getUToken().getUsername());
            assertTrue(pref("GR_COM_PLATFORM_SUCCESS"));
            assertTrue(pref("solsavio_is_logined"));
        } finally {
            server.setNoticeImage(null);
        }
    }

    @Test
    public void aRefusedTokenClosesTheLoggingInDialogAndLeavesTheGameLoggedOut() {
        server.addAccount("refused", "pw");
        // The refusal text set here is the toast the test waits for.
        server.setTokenRefusal("令牌无效");
        try {
            GameActivity game = startInitedGame();
            game.login();
            waitFor(() -> latest() instanceof GrLoginDialog && latest().isShowing());
            submit("refused", "pw");
            waitFor(() -> "令牌无效".equals(ShadowToast.getTextOfLatestToast()));
            // No shown dialog, including any "logging in" one, is still visible after the refusal.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertFalse(GrAPI.getInstance().grIsLogined(game));
            // Exit still works after a refused login and still asks through GrExitDialog.
            game.exit();
            waitFor(() -> latest() instanceof GrExitDialog && latest().isShowing());
            ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> game.results.contains("onExit"));
        } finally {
            server.setTokenRefusal(null);
        }
    }

    @Test
    public void loginWithoutNoticeAndVerificationOnStartsTheCheck() {
        server.setVerified(1, 1);
        try {
            GameActivity game = loggedIn("checked");
            // Without a notice image, login starts no activity. The verification check is instead
            // reported as on through GrAPI.
            assertNull(shadowOf(game).getNextStartedActivity());
            assertTrue(GrAPI.getInstance().getCheckVerified());
        } finally {
            server.setVerified(0, 0);
        }
    }

    @Test
    public void forcedUpdateAfterLoginOpensTheUpdateUrl() {
        server.setUpdate(2, "http://127.0.0.1/new.apk", "new.apk", 1024);
        try {
            GameActivity game = loggedIn("forced");
            waitFor(() -> latest() instanceof AlertDialog && latest().isShowing());
            AlertDialog dialog = (AlertDialog) latest();
            // With this update setting the cancel button is hidden, so confirming is the only
            // choice. Confirming opens the update URL in an ACTION_VIEW intent.
            assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent view = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://127.0.0.1/new.apk", view.getDataString());
        } finally {
            server.setUpdate(0, "", "", 0);
        }
    }

    @Test
    public void suggestedUpdateDownloadsOnWifiAndAsksOtherwise() {
        GameActivity game = startInitedGame();
        List<Integer> codes = new ArrayList<>();
        SolsaVioCallBackListener.OnCallbackListener listener = new SolsaVioCallBackListener.OnCallbackListener() {
            @Override
            public void callback(int code) {
                codes.add(code);
            }
        };
        new SolsaVioVisionUpdate(game, listener).checkUpdte(game, "u");
        waitFor(() -> codes.contains(-200)); // state 0: nothing shown
        assertNull(latest());

        // With this setting the same check now shows a dialog. Declining it reports -202 and
        // starts no download service.
        server.setUpdate(1, "http://127.0.0.1/new.apk", "new.apk", 2048);
        try {
            new SolsaVioVisionUpdate(game, listener).checkUpdte(game, "u"); // on mobile data: asks first
            waitFor(() -> latest() instanceof AlertDialog);
            ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            waitFor(() -> codes.contains(-202));
            assertNull(shadowOf(game).getNextStartedService());

            ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Making Wi-Fi the active network is the only change before the next check. With it,
            // the download service starts without asking.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            new SolsaVioVisionUpdate(game, listener).checkUpdte(game, "u");
            waitFor(() -> shadowOf(game).peekNextStartedService() != null);
            Intent download = shadowOf(game).getNextStartedService();
            assertEquals(GrVersionUpdateService.class.getName(), download.getComponent().getClassName());
            assertEquals("http://127.0.0.1/new.apk", download.getStringExtra("url"));
            assertEquals("new.apk", download.getStringExtra("name"));
            // The url, name and size extras all come from the server's update setting, here 2048.
            assertEquals(2048, download.getIntExtra("size", 0));
        } finally {
            server.setUpdate(0, "", "", 0);
        }
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheToken() {
        GameActivity game = loggedIn("leaving");
        game.logout();
        // Logout reports -81, the same code the plugin path reports in ThirdPlatformTest.
        waitFor(() -> game.results.contains("onLogoutResult -81"));
        // The server must have received an "unlogin" request carrying the user name, and the SDK
        // must clear its local token and logged-in flag.
        assertTrue(sent(server, "/user/sdk_passport.php", "do", "unlogin"));
        assertTrue(sent(server, "/user/sdk_passport.php", "user_name", "leaving"));
        assertNull(GRSDK.getInstance().getUToken().getToken());
        assertFalse(pref("solsavio_is_logined"));
    }

    @Test
    public void exitAsksAndOnlyAConfirmedExitEndsTheGame() {
        GameActivity game = loggedIn("quitter");
        game.exit();
        waitFor(() -> latest() instanceof GrExitDialog && latest().isShowing());
        ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling only closes the dialog. The game keeps running, gets no onExit and sends no
        // event 48.
        waitFor(() -> !latest().isShowing());
        assertFalse(game.isFinishing());
        assertFalse(game.results.contains("onExit"));
        assertFalse(sent(server, "/event.php", "sdk_action_id", "48"));

        game.exit();
        waitFor(() -> latest() instanceof GrExitDialog && latest().isShowing());
        ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> game.results.contains("onExit"));
        // Event 48 is sent only after a confirmed exit, and the confirmed exit also clears the
        // token.
        waitFor(() -> sent(server, "/event.php", "sdk_action_id", "48"));
        assertNull(GRSDK.getInstance().getUToken().getToken());
    }
}
