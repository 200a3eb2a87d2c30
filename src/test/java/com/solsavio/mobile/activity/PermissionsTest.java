/*
 * Drives GrCheckPermissionsActivity under Robolectric the way the game would. The game starts it
 * for a result, the test rebuilds it from the captured intent, and then the test answers its
 * permission request or its help dialog and checks the result code left for the caller. The
 * ShadowApplication's granted permissions decide what the activity asks for and which message it
 * shows. SDK_INT is changed through reflection for the older-platform branches and is always set
 * back to 35 in a finally block, because the static field outlives the test.
 */
package com.solsavio.mobile.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.REQUEST_INSTALL_PACKAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.solsavio.SdkTestCase;
import com.solsavio.example.GameActivity;
import com.solsavio.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

public class PermissionsTest extends SdkTestCase {

    private GameActivity game;
    /**
     * Shadow of the test application; permissions granted here are the ones the activity later
     * finds already held.
     */
    private ShadowApplication app;

    @Before
    public void startTheGame() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        game = startGame();
    }

    /** The game opens the permission screen, which starts as the system starts it. */
    private ActivityController<GrCheckPermissionsActivity> open() {
        // Request code 7 only has to come back unchanged in the captured IntentForResult.
        GrCheckPermissionsActivity.startActivityForResult(game, 7);
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(7, asked.requestCode);
        // setup() runs create, start and resume, so the activity's permission check has already
        // run and requested its permissions when this returns.
        return Robolectric.buildActivity(GrCheckPermissionsActivity.class, asked.intent).setup();
    }

    /** The user refuses; gives the help dialog's text. */
    private static String refuse(GrCheckPermissionsActivity perm) {
        ShadowActivity.PermissionsRequest req = shadowOf(perm).getLastRequestedPermission();
        // A grant result of -1 is PackageManager.PERMISSION_DENIED, and the one-element array
        // answers only the first requested permission.
        perm.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {-1});
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs what the click posted, such as starting a settings page or
        // finishing with a result, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allGrantedGivesTheCaller10029() {
        // Even with all four granted, at API 35 the activity still requests the three listed below
        // under code 10027, without READ_PHONE_STATE.
        app.grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, REQUEST_INSTALL_PACKAGES);
        GrCheckPermissionsActivity perm = open().get();
        ShadowActivity.PermissionsRequest req = shadowOf(perm).getLastRequestedPermission();
        assertEquals(10027, req.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, REQUEST_INSTALL_PACKAGES},
                req.requestedPermissions);
        // new int[3] is all zeros, which is PERMISSION_GRANTED for each of the three, and that
        // ends the activity with 10029.
        perm.onRequestPermissionsResult(10027, req.requestedPermissions, new int[3]);
        assertEquals(10029, shadowOf(perm).getResultCode());
        assertTrue(perm.isFinishing());
        // below API 23 the install granted them: nothing is asked
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            GrCheckPermissionsActivity old = open().get();
            assertEquals(10029, shadowOf(old).getResultCode());
            assertTrue(old.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void refusalShowsThatPermissionsHelpAndQuitGives10028() {
        String help = game.getString(R.string.gr_help_text);
        // Nothing is granted here, so at API 35 the first refusal is reported as the storage one.
        ActivityController<GrCheckPermissionsActivity> c = open();
        assertEquals("缺少存储权限," + help, refuse(c.get()));
        // The negative button quits, finishing the activity with 10028.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(10028, shadowOf(c.get()).getResultCode());
        assertTrue(c.get().isFinishing());
        // Destroying the first activity before opening another clears the static dialog flag, so
        // the API 29 activity can show its own dialog.
        c.pause().stop().destroy();
        // below API 30 the phone permission is asked for and named
        app.grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, REQUEST_INSTALL_PACKAGES);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            c = open();
            // With storage and install already granted, READ_PHONE_STATE is the first permission
            // requested.
            assertEquals(READ_PHONE_STATE, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals("缺少电话权限," + help, refuse(c.get()));
            c.pause().stop().destroy(); // the dialog's flag is static: let the next test show one
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void settingsOpensTheRightPageAndComingBackGrantedGives10029() {
        // Only WRITE_EXTERNAL_STORAGE is held, so the refusal concerns storage and the positive
        // button leads to the app details page.
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        GrCheckPermissionsActivity perm = open().get();
        refuse(perm);
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult page = shadowOf(perm).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
        assertEquals("package:" + perm.getPackageName(), page.intent.getDataString());
        // back with storage granted: the install permission is still missing
        app.grantPermissions(READ_EXTERNAL_STORAGE);
        // A result code of 0 with no data still makes the activity check the grants again, as the
        // new dialog shows.
        shadowOf(perm).receiveResult(page.intent, 0, null);
        // For the install permission the message carries the permission string itself rather than
        // a short label.
        assertEquals("缺少权限" + REQUEST_INSTALL_PACKAGES + "," + perm.getString(R.string.gr_help_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // This time the positive button opens the unknown-sources page for this package instead of
        // the app details page.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent sources = shadowOf(perm).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, sources.getAction());
        assertEquals("package:" + perm.getPackageName(), sources.getDataString());
        app.grantPermissions(REQUEST_INSTALL_PACKAGES);
        // Every permission is now held, so returning from that page finishes with 10029.
        shadowOf(perm).receiveResult(sources, 0, null);
        assertEquals(10029, shadowOf(perm).getResultCode());
    }
}
