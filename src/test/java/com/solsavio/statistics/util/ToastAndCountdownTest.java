/*
 * Robolectric tests that check how ToastUtils shares one static Toast between calls, and how a
 * Countdown thread drives a button's label and clickability. Each toast test first clears
 * ToastUtils' static toast field by reflection, because that field lives across tests and would
 * otherwise carry an earlier test's toast and gravity into the next. The countdown test runs in
 * real time: it waits for the first two labels, then interrupts the thread until it ends, and
 * checks the button is restored.
 */
package com.solsavio.statistics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.solsavio.SdkTestCase;
import com.solsavio.mobile.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ToastAndCountdownTest extends SdkTestCase {

    @Test
    public void toastsReuseOneToastAndKeepGravityUntilReset() {
        Application c = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null); // as in a fresh process
        ToastUtils.toastShow(c, "a");
        ToastUtils.setGravity(Gravity.TOP, 1, 2);
        ToastUtils.showLong(c, R.string.gr_help);
        List<Toast> shown = shadowOf(c).getShownToasts();
        assertEquals(2, shown.size());
        // The text toast and the resource toast are the same object, so the second call reused the
        // first toast instead of making a new one.
        assertSame(shown.get(0), shown.get(1));
        assertEquals(c.getString(R.string.gr_help), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, shown.get(1).getGravity());
        // setGravity(TOP, 1, 2) passes 1 as the x offset and 2 as the y offset; only the y offset
        // is checked here.
        assertEquals(2, shown.get(1).getYOffset());
        ToastUtils.reSet();
        // CENTER is set straight on the shared toast after reSet. The next toastShow still shows
        // CENTER, so after reSet ToastUtils did not apply a gravity of its own, and it used the
        // same toast again.
        shown.get(1).setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.toastShow(c, "b");
        assertEquals("b", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        // The field is cleared again, so the custom-view show below has to build a new toast.
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        View view = new View(c);
        ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
        ToastUtils.show(c, view, ToastUtils.LONG, (View.OnClickListener) null);
        // The count covers the whole test: "a", gr_help, "b" and the custom view make four.
        assertEquals(4, ShadowToast.shownToastCount());
        Toast custom = ShadowToast.getLatestToast();
        assertSame(view, custom.getView());
        assertEquals(Toast.LENGTH_LONG, custom.getDuration());
        // The gravity stored before the toast was rebuilt is still applied to the new toast.
        assertEquals(Gravity.BOTTOM, custom.getGravity());
    }

    @Test
    public void textAndCustomToastsEachShowTheirOwnKind() {
        Activity game = startGame();
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        ToastUtils.toastShow(game, "a");
        View view = new View(game);
        ToastUtils.show(game, view, ToastUtils.SHORT, (View.OnClickListener) null);
        assertSame(view, ShadowToast.getLatestToast().getView());
        ToastUtils.toastShow(game, "b");
        // A text toast shown after a custom one has no view, so the custom view is not carried
        // over to the shared toast.
        assertNull(ShadowToast.getLatestToast().getView());
        assertEquals("b", ShadowToast.getTextOfLatestToast());
        ToastUtils.show(game, view, ToastUtils.SHORT, (View.OnClickListener) null);
        ToastUtils.toastShow(game, R.string.gr_help);
        assertNull(ShadowToast.getLatestToast().getView());
        // a toast with a touch listener takes touches
        ToastUtils.show(game, new View(game), ToastUtils.SHORT, (v, event) -> true);
        // Toast keeps its window layout in its private mTN object's mParams, which has no public
        // getter, so both are read by reflection.
        Object tn = ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mTN");
        WindowManager.LayoutParams params = ReflectionHelpers.getField(tn, "mParams");
        assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void countdownLocksTheButtonForSixtySeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Button button = new Button(activity);
        // Countthread is an inner class, so it needs a Countdown instance to be created.
        Thread tick = new Countdown(activity, button).new Countthread();
        tick.start();
        // The first tick shows "60" and makes the button unclickable.
        waitFor(() -> "60".contentEquals(button.getText()));
        assertFalse(button.isClickable());
        long at60 = System.currentTimeMillis();
        waitFor(() -> "59".contentEquals(button.getText()));
        // The bound is 800 ms rather than 1000, which leaves slack for thread timing while still
        // showing that a tick waits about a second.
        assertTrue(System.currentTimeMillis() - at60 >= 800);
        // an interrupt cuts a one-second wait short: run the remaining seconds quickly
        PrintStream err = System.err;
        // While the thread is being interrupted, System.err goes to a stream that is thrown away,
        // so anything written there stays out of the test output.
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            waitFor(() -> {
                // The thread is interrupted on every check. Each interrupt ends one wait early, so
                // the remaining seconds pass quickly until the thread is no longer alive.
                tick.interrupt();
                return !tick.isAlive();
            });
        } finally {
            // Restoring System.err in finally means a failed wait does not leave error output
            // silenced for later tests.
            System.setErr(err);
        }
        // Once the thread has ended, the button goes back to its idle label and can be clicked
        // again.
        waitFor(() -> "获取验证码".contentEquals(button.getText()));
        assertTrue(button.isClickable());
    }
}
