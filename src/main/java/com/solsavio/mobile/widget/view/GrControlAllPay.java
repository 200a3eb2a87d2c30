/*
 * Places orders for WeChat, Alipay and UnionPay through PayService and hands replies to
 * GrRequestSend.doGrRequestFinished along with the handler. The H5 paths go through deliver, which
 * sends -78 instead of calling back when the reply is null. The SDK paths build a single
 * form-style string in orderRequest. Alipay's client payment runs on its own thread and reports
 * with what -73. UnionPay's upmpPay needs setAlipayId to have stored the serial number first.
 * Every request takes the user id from GRSDK's current token.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.widget.GrTransferInfo;
import com.solsavio.sdk.net.model.AlipayOrderResult;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.unionpay.UPPayAssistEx;

/**
 * 支付中心的下单与拉起支付：请求在调用线程执行，结果经 handler 的线程交给回调；失败时向 handler 发 -78
 */
public class GrControlAllPay {
    private final Context context;
    private final Handler handler;
    /**
     * Read only by upmpPay, and null until setAlipayId is called.
     */
    private String alipayId;

    public GrControlAllPay(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 微信下单（H5/二维码），回复 RechargeWebJavaBean
     */
    public void getWechatId(String serverId, String payMoney, String userName, String agentId, String orderid,
                            GrTransferInfo info, int needQrCode, String flag, GrRequestCallback callback) {
        try {
            // A null reply goes through deliver as -78, and a thrown exception also sends -78. In
            // both cases the callback is not called.
            deliver(flag, PayService.getInstance().wechatUpload(GrBaseInfo.gAppId, GrBaseInfo.gAppKey, serverId, payMoney, uid(),
                    userName, agentId, orderid, CommonFunctionUtils.getSiteId(context), (GRUserExtraData) info.getValueByKey("payExtraData"),
                    (GRPayParams) info.getValueByKey("payParams"), GrBaseInfo.gChannelId), callback);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-78);
        }
    }

    /**
     * 支付宝下单（H5/二维码），回复 RechargeWebJavaBean
     */
    public void getAlipayId(String serverId, String payMoney, String userName, String orderid, int needQrCode,
                            String flag, GrRequestCallback callback) {
        // Takes the transfer info from GrPayDialog's instance rather than from an argument, so
        // that dialog must already hold one. This overload differs from the next one only by an
        // int where the next has agentId.
        GrTransferInfo info = GrPayDialog.getInstance().getTransferInfo();
        try {
            deliver(flag, PayService.getInstance().alipayUpload(GrBaseInfo.gAppId, GrBaseInfo.gAppKey, serverId, payMoney, uid(),
                    userName, CommonFunctionUtils.getAgentId(context), CommonFunctionUtils.getSiteId(context), orderid,
                    (GRUserExtraData) info.getValueByKey("payExtraData"), (GRPayParams) info.getValueByKey("payParams"),
                    GrBaseInfo.gChannelId), callback);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-78);
        }
    }

    /**
     * 支付宝 SDK 下单：回复原文（ret、msg、orderString），失败为 "-1"
     */
    public void getAlipayId(String serverId, String payMoney, String userName, String agentId, String orderid,
                            String flag, GrRequestCallback callback) {
        // orderRequest returns null on any failure, and that is passed on as the string "-1".
        String text = orderRequest("alipay", serverId, payMoney, userName, agentId, orderid);
        GrRequestSend.doGrRequestFinished(flag, text == null ? "-1" : text, callback, handler);
    }

    /**
     * 银联下单：回复 AlipayOrderResult（orderid 即银联流水号），失败为 null
     */
    public void getUpmpOrderInfo(String serverId, String payMoney, String userName, String agentId, String orderid,
                                 String flag, GrRequestCallback callback) {
        AlipayOrderResult result = null;
        try {
            // If the request or parsing throws, result stays null and null is still passed to the
            // callback, unlike in deliver.
            result = (AlipayOrderResult) JsonUtility.createStrongObjectFromJSON(AlipayOrderResult.class,
                    orderRequest("upmp", serverId, payMoney, userName, agentId, orderid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        GrRequestSend.doGrRequestFinished(flag, result, callback, handler);
    }

    /**
     * 支付宝 SDK 支付（在自己的线程，不占请求队列），结果原文以 what=-73 发给 handler
     */
    public void alipay(int code, GrTransferInfo info, final String orderString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast requires the constructor's context to be an Activity. PayTask.pay
                // blocks, so it runs on a new thread instead of the shared executor, and its raw
                // result string travels as msg.obj.
                String result = new PayTask((Activity) context).pay(orderString, true);
                handler.sendMessage(Message.obtain(handler, -73, result));
            }
        }).start();
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    /**
     * 以 setAlipayId 给的银联流水号拉起银联支付控件
     */
    public void upmpPay(Context context, int code, GrTransferInfo info) {
        // Uses the context argument rather than the field, and the serial number from setAlipayId.
        // Without a prior call it passes null.
        UPPayAssistEx.startPay(context, null, null, alipayId, "00");
    }

    private String orderRequest(String payType, String serverId, String payMoney, String userName, String agentId, String orderid) {
        try {
            // Values are joined as key=value pairs with & in a fixed order. For example, payType
            // "alipay" and serverId "3" start the string as
            // paytype=alipay&appid=<gAppId>&serverid=3. placeid comes from getSiteId.
            return PayService.getInstance().getOrderId("paytype=" + payType + "&appid=" + GrBaseInfo.gAppId + "&serverid=" + serverId
                    + "&paymoney=" + payMoney + "&uid=" + uid() + "&username=" + userName + "&agentid=" + agentId
                    + "&placeid=" + CommonFunctionUtils.getSiteId(context) + "&orderid=" + orderid, GrBaseInfo.gChannelId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void deliver(String flag, Object result, GrRequestCallback callback) {
        if (result == null) {
            handler.sendEmptyMessage(-78);
        } else {
            GrRequestSend.doGrRequestFinished(flag, result, callback, handler);
        }
    }

    private static String uid() {
        // Adding to an empty string turns the numeric user id into text.
        return "" + GRSDK.getInstance().getUToken().getUserID();
    }
}
