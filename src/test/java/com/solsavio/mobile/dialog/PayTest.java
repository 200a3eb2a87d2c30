/*
 * Drives the SDK's payment flow from a logged-in GameActivity against the shared server object.
 * sdkPay requests an order, then the pay switch, and then shows a pay center dialog whose rows
 * lead to WeChat, Alipay, UnionPay or an H5 page. Tests read four things: the requests the server
 * received by path and do field, the texts and rows of the pay center, the toasts, and the lines
 * the game appends to its results list. The game is logged in lazily, once per test, and reused.
 * The @After method restores the PayTask result, the pay switch and the order refusal, because
 * those live in static objects shared by every test.
 */
package com.solsavio.mobile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solsavio.SdkTestCase;
import com.solsavio.example.GameActivity;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.R;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.dialog.common.GrInterceptDialog;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.widget.view.GrPayHuaweiDialog;
import com.solsavio.mobile.widget.view.GrPayOppoDialog;
import com.solsavio.stubserver.StandInServer;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment from the game's Activity after login: order, pay switch, pay center, H5 page, QR, Alipay, UnionPay, channels. */
public class PayTest extends SdkTestCase {
    /**
     * Path the pay center posts to once a way to pay is chosen; its do field tells which way.
     */
    private static final String PAY_INDEX = "/pay/sdk/index.php";
    /** A product name with the characters a form body reserves, and Chinese. */
    private static final String PRODUCT = "金币 60+6 & more=66";
    /**
     * Set only by game(); helpers that read it directly need pay() or game() to have run first.
     */
    private GameActivity game;

    @After
    public void defaults() {
        PayTask.setResult("resultStatus={6001};memo={};result={}");
        server.setPaySwitch("1", 100, 1, 1, 0, 0, 0);
        server.setOrderRefusal(null, 0);
    }

    @Test
    public void orderThenPayCenter() throws Exception {
        // Price 6 stays under the limit; 20001 exceeds it in the next test.
        GRPayParams params = pay(6);
        waitFor(() -> dialog() instanceof GrPayDialog);
        // The order request's extension field is a JSON string, so it is parsed before role_id,
        // fight and money are read; fight 3000 comes from the role submitted in game(), not from
        // pay().
        JSONObject sent = new JSONObject(last("/pay/sdk/getOrderID.php").get("extension"));
        assertEquals("10001", sent.getString("role_id"));
        assertEquals("3000", sent.getString("fight"));
        assertEquals("6", sent.getString("money"));
        assertEquals("pay_user", last("/pay/sdk/getOrderID.php").get("user_name"));
        // After the order reply, sdkPay writes the order id, discount and paid amount back into
        // the same params object, which is why the returned params can be checked.
        assertTrue(params.getOrderID().startsWith("SO"));
        assertEquals("cp-order-1", params.getExtension());
        assertEquals("0", params.getDiscount());
        assertEquals("6", params.getPaid_amount());
        // The pay switch is requested as a /user/state.php call with do=pay.
        assertEquals("pay", last("/user/state.php").get("do"));
        assertEquals("6", text(R.id.solsavio_pay_paymoney_solsavio));
        assertEquals("Example Game", text(R.id.solsavio_pay_gamename_solsavio));
        assertEquals("hero", text(R.id.solsavio_pay_rolename_solsavio));
        assertEquals("D2.0.0", text(R.id.solsavio_pay_sdkversion));
        assertEquals("客服电话：400-000-0000", text(R.id.solsavio_pay_solsavio_kf_phone));
        assertEquals("0", text(R.id.solsavio_pay_solsavio_layout_wechat_discount));
        // With the switch restored by defaults(), all three rows are visible.
        assertRows(true, true, true);
    }

    @Test
    public void refusedOrderPopupPriceLimitHiddenRowsAndPlugin() throws Exception {
        // Counts are taken first because the server's logs also hold the requests from login and
        // earlier calls.
        int orders = server.received("/pay/sdk/getOrderID.php").size(), switches = count("/user/state.php", "pay");
        server.setOrderRefusal("订单已关闭", 0);
        pay(6);
        settle();
        assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // With the second argument 1, the refusal shows no new toast, unlike the 0 case above.
        server.setOrderRefusal("未成年限制", 1);
        pay(6);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        server.setOrderRefusal(null, 0);
        // The over-limit price still sends an order request and a switch request before its toast
        // appears.
        pay(20001);
        settle();
        assertEquals("充值金额过大，请重新选择", ShadowToast.getTextOfLatestToast());
        server.setPaySwitch("0", 100, 1, 1, 0, 0, 0);
        pay(6);
        settle();
        // Four pay calls give four order requests but only two switch requests: the two refused
        // orders stop before the switch, while the over-limit price and the "0" switch both reach
        // it.
        assertEquals(orders + 4, server.received("/pay/sdk/getOrderID.php").size());
        assertEquals(switches + 2, count("/user/state.php", "pay"));
        assertFalse(dialog() instanceof GrPayDialog);
        server.setPaySwitch("1", 100, 1, 1, 1, 0, 1);
        pay(6);
        waitFor(() -> dialog() instanceof GrPayDialog);
        // These switch values leave only the WeChat row visible.
        assertRows(true, false, false);

        // the order is issued, then the pay switch request fails: the game shows the network error
        CountDownLatch hold = new CountDownLatch(1);
        GRPayParams failing = pay(6);
        // The latch is released only after server.stop(), so the switch request queued behind this
        // task meets a closed server.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        waitFor(() -> failing.getOrderID() != null); // the switch request now waits behind the held worker
        server.stop();
        hold.countDown();
        try {
            String error = game.getString(R.string.gr_network_error);
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting on the same port in finally keeps the static server usable by later tests
            // even if the wait fails.
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }

    @Test
    public void wechatAndAlipayQrAndH5Page() throws Exception {
        GRPayParams params = pay(6);
        waitFor(() -> dialog() instanceof GrPayDialog);
        // With no package named com.tencent.mm installed, WeChat shows an intercept dialog holding
        // a QR code instead of opening the H5 page.
        click(R.id.solsavio_pay_solsavio_layout_wechat);
        waitFor(() -> dialog() instanceof GrInterceptDialog);
        Map<String, String> sent = last(PAY_INDEX);
        assertEquals("wap_xw", sent.get("do"));
        assertEquals(params.getOrderID(), sent.get("orderid"));
        assertEquals("hero", sent.get("role_name"));
        assertEquals(PRODUCT, sent.get("product_name"));
        assertEquals("10001", sent.get("role_id"));
        assertEquals("1", sent.get("role_sex"));
        assertEquals("3000", sent.get("fight"));
        // The QR image is decoded and must equal the H5 pay URL for this order with way=wechat.
        assertEquals(payUrl(params, "wechat"), qrText(dialog()));
        // The first button in the QR dialog closes it, and the pay center with it.
        views(dialog(), Button.class).get(0).performClick();
        assertFalse(GrPayDialog.getInstance().isShowing());

        // Once com.tencent.mm is installed, the same row opens GrWebReActivity instead.
        install("com.tencent.mm");
        h5(pay(6), R.id.solsavio_pay_solsavio_layout_wechat, "wechat", false);
        // This order is not marked paid and the page is closed with its button, which ends in
        // onPayResult -61.
        assertEquals("onPayResult -61", game.results.get(game.results.size() - 1));

        install("com.eg.android.AlipayGphone");
        GRPayParams paid = pay(6);
        waitFor(() -> paid.getOrderID() != null);
        // Here the order is marked paid on the server before the page is closed with the back key,
        // which ends in -62.
        server.markOrderPaid(paid.getOrderID());
        h5(paid, R.id.solsavio_pay_solsavio_layout_alipay, "alipay", true);
        assertEquals("sdk_heepay_alipay", last(PAY_INDEX).get("do"));
        assertEquals(PRODUCT, last(PAY_INDEX).get("product_name"));
        assertEquals("onPayResult -62", game.results.get(game.results.size() - 1));
    }

    @Test
    public void alipaySdkResultIsChecked() throws Exception {
        // With these switch values, the Alipay row goes through a /user/sdk_passport.php order and
        // the PayTask result rather than the H5 page.
        server.setPaySwitch("1", 100, 1, 0, 0, 0, 0);
        String[] results = {"resultStatus={6001};memo={};result={}",
                "resultStatus={9000};memo={};result={success=\"true\"}",
                "resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"&sign=\"abc\"}"};
        for (String result : results) {
            PayTask.setResult(result);
            pay(6);
            // isShowing is checked too, because the pay center left from the previous round is
            // still the latest dialog.
            waitFor(() -> dialog() instanceof GrPayDialog && dialog().isShowing());
            click(R.id.solsavio_pay_solsavio_layout_alipay);
            waitFor(() -> !GrPayDialog.getInstance().isShowing());
            // Idling runs the result handling posted to the main thread before the assertions.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("alipay", last("/user/sdk_passport.php").get("paytype"));
        }
        // Of the three PayTask results, exactly one yields an onPayResult, and it is -62.
        assertEquals(1, count("onPayResult"));
        assertEquals("onPayResult -62", game.results.get(game.results.size() - 1));
    }

    @Test
    public void unionPayAndServerRefusal() throws Exception {
        GRPayParams params = pay(6);
        waitFor(() -> dialog() instanceof GrPayDialog);
        click(R.id.solsavio_pay_solsavio_layout_upmp);
        // The UnionPay entry receives "tn" followed by the order id as its order info.
        waitFor(() -> ("tn" + params.getOrderID()).equals(UPPayAssistEx.lastOrderInfo()));
        assertEquals("upmp", last("/user/sdk_passport.php").get("paytype"));

        pay(6);
        waitFor(() -> dialog() instanceof GrPayDialog && dialog().isShowing());
        server.stop(); // a stand-in that does not know the order refuses it
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        click(R.id.solsavio_pay_solsavio_layout_wechat);
        // For an order the server does not know, WeChat shows the server's message and keeps the
        // pay center open.
        settle();
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(GrPayDialog.getInstance().isShowing());
        click(R.id.solsavio_pay_solsavio_layout_upmp);
        // UnionPay on the same order shows a resubmit message and closes the pay center; neither
        // path reports to the game.
        settle();
        assertEquals("提交数据失败，请重新下单", ShadowToast.getTextOfLatestToast());
        assertFalse(GrPayDialog.getInstance().isShowing());
        assertEquals(0, count("onPayResult"));
    }

    @Test
    public void channelPayCenters() throws Exception {
        // The channel key is read from the app's meta-data, so it is changed in place in the
        // installed package info.
        Bundle meta = shadowOf(game().getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData;
        server.setPaySwitch("1", 50, 1, 1, 0, 1, 1);
        String[] keys = {"YSDK", "Vivosdk", "Opposdk", "Huaweisdk", "Xiaomisdk"};
        // Expected pay center class for each key, matched by index.
        Class<?>[] types = {GrPayDialog.class, GrPayDialog.class, GrPayOppoDialog.class, GrPayHuaweiDialog.class, GrPayDialog.class};
        try {
            for (int i = 0; i < keys.length; i++) {
                meta.putString("SOLSAVIO_CHANNEL_KEY", keys[i]);
                // Each new pay center replaces GrPayDialog.getInstance(), so waiting for a
                // different instance detects the one this pay opens.
                GrPayDialog before = GrPayDialog.getInstance();
                pay(6);
                waitFor(() -> GrPayDialog.getInstance() != before);
                // The key serves as the assertion message, naming the channel that failed.
                assertEquals(keys[i], types[i], GrPayDialog.getInstance().getClass());
                assertEquals(keys[i], last("/user/state.php").get("channelkey"));
                boolean ysdk = i == 0;
                // Only YSDK shows WeChat and hides Alipay; UnionPay is shown for every channel.
                assertRows(ysdk, !ysdk, true);
                click(R.id.solsavio_pay_solsavio_layout_upmp);
                settle();
                // With this switch every channel sends paymoney 3 for a price of 6.
                assertEquals("3", last("/user/sdk_passport.php").get("paymoney"));
            }
        } finally {
            // The key is restored even on failure, since the meta-data object is shared by later
            // tests.
            meta.putString("SOLSAVIO_CHANNEL_KEY", "solsavio");
        }
    }

    // ---- the game's side ----

    private GameActivity game() {
        if (game == null) {
            // Logs in and submits the role only once, and settle() follows so those requests are
            // done before the first pay.
            game = logIn(startInitedGame(), "pay_user", "pay_pass");
            game.submitRole();
            settle();
        }
        return game;
    }

    private GRPayParams pay(int price) {
        // Every call uses the same product, role and extension, so only the price varies; values
        // the tests read back, such as hero, 10001 and cp-order-1, come from here.
        GRPayParams params = new GRPayParams();
        params.setProductId("gold");
        params.setProductName(PRODUCT);
        params.setPrice(price);
        params.setServerId("1");
        params.setServerName("S1");
        params.setRoleId("10001");
        params.setRoleName("hero");
        params.setRoleLevel(12);
        params.setExtension("cp-order-1");
        // sdkPay returns before the order exists, so callers wait on getOrderID() or on the
        // dialog.
        GrConnectSDK.getInstance().sdkPay(game(), params);
        return params;
    }

    /** Opens the H5 page from that row, closes it (button or back key) once the order state is asked. */
    private void h5(GRPayParams params, int row, String way, boolean back) {
        waitFor(() -> dialog() instanceof GrPayDialog && dialog().isShowing());
        click(row);
        // The page is started with startActivity, so the intent is peeked until it appears and
        // then taken.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GrWebReActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(payUrl(params, way), intent.getStringExtra("pay_url"));
        // The test builds the page from that intent itself, as the system would.
        GrWebReActivity page = Robolectric.buildActivity(GrWebReActivity.class, intent).setup().get();
        // Counting results before the close lets the wait below notice the line the close adds.
        int before = game.results.size();
        if (back) {
            page.onBackPressed();
        } else {
            page.findViewById(R.id.gr_web_recharge_close).performClick();
        }
        waitFor(() -> page.isFinishing() && game.results.size() > before);
        // Closing the page asks the server for this order's state.
        assertEquals(params.getOrderID(), last("/api/get_order_state.php").get("orderid"));
    }

    // ---- helpers ----

    private static String payUrl(GRPayParams params, String way) {
        // Expected H5 URL, for example the base URL followed by
        // /pay/h5.php?orderid=SO...&way=wechat.
        return server.baseUrl() + "/pay/h5.php?orderid=" + params.getOrderID() + "&way=" + way;
    }

    private static void install(String name) {
        // Only the package name is filled in, which is enough for a lookup by name to find the
        // app.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Counts results lines by prefix, for example "onPayResult".
     */
    private int count(String prefix) {
        int n = 0;
        for (String line : game.results) {
            n += line.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /**
     * Filters one path's requests by their do field, so count("/user/state.php", "pay") counts pay
     * switch requests.
     */
    private static int count(String path, String action) {
        int n = 0;
        for (Map<String, String> request : server.received(path)) {
            n += action.equals(request.get("do")) ? 1 : 0;
        }
        return n;
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> list = server.received(path);
        // Throws IndexOutOfBoundsException when nothing has been received on that path.
        return list.get(list.size() - 1);
    }

    private static Dialog dialog() {
        // The latest dialog Robolectric saw, which may already be closed.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(int id) {
        // Rows and texts are looked up in GrPayDialog.getInstance(), the current pay center, not
        // in dialog().
        GrPayDialog.getInstance().findViewById(id).performClick();
    }

    private static String text(int id) {
        return ((TextView) GrPayDialog.getInstance().findViewById(id)).getText().toString();
    }

    private static void assertRows(boolean wechat, boolean alipay, boolean upmp) {
        int[] ids = {R.id.solsavio_pay_solsavio_layout_wechat, R.id.solsavio_pay_solsavio_layout_alipay,
                R.id.solsavio_pay_solsavio_layout_upmp};
        boolean[] shown = {wechat, alipay, upmp};
        for (int i = 0; i < ids.length; i++) {
            // The index in the message tells the row: 0 WeChat, 1 Alipay, 2 UnionPay.
            assertEquals("row " + i, shown[i], GrPayDialog.getInstance().findViewById(ids[i]).getVisibility() == View.VISIBLE);
        }
    }

    private static String qrText(Dialog qr) throws Exception {
        // The dialog's first ImageView is taken as the QR image, and its ARGB pixels feed ZXing's
        // luminance source and hybrid binarizer.
        Bitmap bitmap = ((BitmapDrawable) views(qr, ImageView.class).get(0).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The search starts at the window's decor view, so every view the dialog shows is covered.
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Depth first, with a parent before its children, so get(0) is the first match in layout
        // order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
