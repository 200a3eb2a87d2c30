/*
 * Drives the example game through a full session under Robolectric against a local StandInServer.
 * It grants the app's requested permissions, builds GameActivity, then steps through init, login,
 * role data, pay, logout and exit. Each step calls a GameActivity method and pumps the main looper
 * until either a result line with a given prefix appears in game.results or a dialog of a given
 * type is the latest one. Dialog controls are found by walking the dialog's view tree with views
 * and collect. The server is started before the activity is built and stopped in finally, after
 * its received requests are printed per path.
 */
package com.solsavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavio.mobile.R;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.dialog.common.GrInterceptDialog;
import com.solsavio.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game against the stand-in server: init, login, role data, pay, logout, exit,
 * printing what the game got and what the server received. A run, not a test (its name is outside
 * surefire's patterns): mvn -q test -Dtest=ExampleHostMain -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostMain {

    /**
     * Paths whose received requests are printed at the end, in this order; a request to any path
     * not listed here is never printed.
     */
    private static final String[] PATHS = {"/user/state.php", "/user/sdk_passport.php", "/user/getToken/index.php",
            "/user/version_update.php", "/api/kf.php", "/pay/sdk/getOrderID.php", "/pay/sdk/index.php",
            "/getUserInfo.php", "/event.php", "/tongji.php"};

    @Test
    public void run() throws Exception {
        // Started before the activity is built, because setup already runs the SDK's init; the
        // account added next matches the credentials typed into the login dialog.
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
        server.addAccount("example_user", "example_pass");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Grants every permission the manifest requests, so the SDK's permission checks find
            // them already granted.
            String[] permissions = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);

            System.out.println("== init");
            // setup() drives create, start and resume, so GameActivity.onCreate has called initSDK
            // by the time the wait for the user-plugin init result begins.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            idleUntil(() -> got(game, "onInitUserPluginResult"));

            System.out.println("== login");
            game.login();
            idleUntil(() -> latestDialog() instanceof GrLoginDialog);
            // The first two EditTexts in layout order are taken as user name and password, and the
            // first Button as submit; a layout that reorders them breaks this step.
            List<EditText> fields = views(latestDialog(), EditText.class);
            fields.get(0).setText("example_user");
            fields.get(1).setText("example_pass");
            views(latestDialog(), Button.class).get(0).performClick();
            idleUntil(() -> got(game, "onLoginResult"));

            System.out.println("== role data");
            game.submitRole();
            // Role submission yields no result line to wait for, so the looper is just pumped for
            // one second.
            idleFor(1000);

            System.out.println("== pay");
            game.pay();
            idleUntil(() -> latestDialog() instanceof GrPayDialog);
            System.out.println("pay center shows " + texts(latestDialog()));
            // Choosing WeChat leads to a GrInterceptDialog, whose text is printed; then its first
            // button is clicked and the looper runs for half a second with nothing to wait for.
            latestDialog().findViewById(R.id.solsavio_pay_solsavio_layout_wechat).performClick();
            idleUntil(() -> latestDialog() instanceof GrInterceptDialog);
            System.out.println("WeChat (not installed) shows " + texts(latestDialog()));
            views(latestDialog(), Button.class).get(0).performClick();
            idleFor(500);

            System.out.println("== logout");
            game.logout();
            idleUntil(() -> got(game, "onLogoutResult"));

            System.out.println("== exit");
            game.exit();
            // The exit dialog is cast to AlertDialog to reach its positive button; confirming it
            // is what produces onExit.
            idleUntil(() -> latestDialog() instanceof GrExitDialog);
            ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleUntil(() -> got(game, "onExit"));

            System.out.println("== the game got");
            for (String line : game.results) {
                System.out.println("  " + line);
            }
            System.out.println("== the server received");
            for (String path : PATHS) {
                for (Object request : server.received(path)) {
                    System.out.println("  " + path + " " + request);
                }
            }
        } finally {
            // In finally, so a timeout or a failed step still stops the server.
            server.stop();
        }
    }

    /**
     * True once any line starts with the prefix; lines are kept from the start of the run, so an
     * earlier result of the same kind also satisfies it.
     */
    private static boolean got(GameActivity game, String prefix) {
        for (String line : game.results) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog most recently shown, per Robolectric's ShadowDialog; waits check its type, since
     * an earlier dialog may still be the latest.
     */
    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Visible, non-empty texts of every TextView in the dialog, buttons included because Button
     * extends TextView, in layout order.
     */
    private static List<CharSequence> texts(Dialog dialog) {
        List<CharSequence> texts = new ArrayList<>();
        for (TextView view : views(dialog, TextView.class)) {
            if (view.getVisibility() == View.VISIBLE && view.getText().length() > 0) {
                texts.add(view.getText());
            }
        }
        return texts;
    }

    /** Every view of that type in the dialog, in layout order. */
    private static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    /**
     * Depth-first, each parent before its children, which gives the layout order that views
     * promises.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Runs the main looper (where the SDK's results land) until the condition holds or 15 s pass. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline of 15000 ms; each pass runs all due main-looper tasks, then sleeps
        // 20 ms so work on background threads can post its results.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("timed out waiting; the game got so far: see above");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Pumps the main looper every 20 ms for ms milliseconds of wall-clock time, for steps with no
     * result to wait for; with ms of 0 or less it returns at once.
     */
    private static void idleFor(long ms) throws InterruptedException {
        long deadline = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
