/*
 * Shows an in-game payment dialog with WeChat, Alipay and UnionPay rows, built from the coin
 * count, server id and order id in a GrTransferInfo. A tap on a row shows a spinner and starts an
 * order request on a thread pool through GrControlAllPay. That request answers through
 * onGRRequestFinished with a flag naming its kind. The reply is turned into a toast, a QR code
 * dialog, a GrWebReActivity page with a pay URL, a WeChat mini program launch or a native WeChat
 * PayReq. Payment SDK outcomes come back as Message codes to the WeakHandler, which maps them to
 * result codes for the static SolsaVioCallBackListener.payProcessListener and closes the dialog.
 * onClick relies on payCount, userName, agentId and payControl having been set by updata first.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrPlatform;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.alipay.GrResultChecker;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.dialog.common.GrInterceptDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.model.AlipayOrderResult;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.GrTransferInfo;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc:游戏内部支付中心
 */

public class GrPayDialog extends GrSmallDialog {
    private static final String TAG = "GrPayDialog";
    /**
     * Set to the most recently constructed dialog and not cleared anywhere here; the close button
     * dismisses through it, so it acts on whichever dialog was built last.
     */
    private static GrPayDialog instance;

    /**
     * Loading spinner, replaced on each payment tap and hidden by onGRRequestFinished or by the
     * handler.
     */
    private Dialog progressDialog = null;
    private String userName;
    private String agentId;
    /**
     * Amount sent with every order request: coinCount integer-divided by the exchange rate, e.g.
     * 650 coins at rate 10 gives 65, and 655 coins also gives 65.
     */
    private int payCount;
    private String wxAppID;
    private TextView alipayDiscountText;
    private TextView wechatDiscountText;
    private TextView titleText;
    private TextView versionText;
    private TextView phoneText;
    private IWXAPI api;//微信操作对象
    /**
     * Order is server id, pay count, user name, agent id, order id; the WeChat worker reads the
     * entries by these positions.
     */
    private String[] wxResultParams;//微信下单参数
    private int coinCount;
    private String serverId;
    private String orderid;
    /**
     * 0 selects the request tagged with String's class name; any other value selects the "alipay"
     * request, which can answer with a QR code or an H5 URL.
     */
    private int alipayWay = 0;//支付宝支付方式
    /**
     * For each of the three hide flags, the value 1 hides the matching row in updata.
     */
    private int hideAlipay = 0;//是否隐藏支付宝
    private int hideWx = 0;//是否隐藏微信
    private int hideUpmp = 0;//是否隐藏银联在线
    /**
     * Set to 1 in onClick when the chosen wallet app is not installed; the "alipay" and "wechat"
     * reply branches check it before showing a QR code.
     */
    private int needQrCode = 0;//是否需要显示二维码支付
    private ImageView closeBtn;
    private RelativeLayout layoutWechat;
    private RelativeLayout layoutAlipay;
    private RelativeLayout layoutUpmp;

    private GrTransferInfo toBuyInfo;//充值信息对象
    private SolsaVioCallBackListener.OnPayProcessListener payProcessListener;//充值回调接口

    private TextView gameMoney;
    private TextView gameName;
    private TextView roleName;

    private GrControlAllPay payControl;
    private CoinInfo coinInfo;
    /**
     * The Activity passed to the constructor, cast back to Activity for the QR dialog, the app
     * name and PayPlugin.
     */
    private Context context;
    /**
     * Assigned only on the newer-version path of updata; handed to the QR code dialog as the
     * amount.
     */
    private String paidAmount;
    private String discount;

    /**
     * Reads the WeChat app id from the SOLSAVIO_WX_APP_ID meta-data and registers the WeChat API
     * with it, then publishes this dialog and the listener statically. The casts assume
     * productCount holds an integer and payServerId and payCpOrderId hold strings.
     */
    public GrPayDialog(Activity activity, SolsaVioCallBackListener.OnPayProcessListener payProcessListener, GrTransferInfo info) {
        super(activity);
        this.wxAppID = Util.getStringFromMateData(activity, "SOLSAVIO_WX_APP_ID");
        api = WXAPIFactory.createWXAPI(activity, wxAppID, false);
        api.registerApp(wxAppID);
        this.context = activity;
        GrPayDialog.instance = this;
        // The chained assignment stores the same listener in the field and in the static slot; the
        // handler reads only the static one.
        this.payProcessListener = SolsaVioCallBackListener.payProcessListener = payProcessListener;
        this.coinCount = (int) info.getValueByKey("productCount");
        this.serverId = (String) info.getValueByKey("payServerId");
        this.orderid = (String) info.getValueByKey("payCpOrderId");
        this.toBuyInfo = info;
        // The Alipay mode and hide flags are looked up by name through ImageUtils; the GRPayParams
        // constructors overwrite the hide flags afterwards.
        alipayWay = ImageUtils.getIntKeyForValue(activity, "solsavio_alipay_way");
        hideAlipay = ImageUtils.getIntKeyForValue(activity, "solsavio_hide_alipay");
        hideWx = ImageUtils.getIntKeyForValue(activity, "solsavio_hide_wx");
        hideUpmp = ImageUtils.getIntKeyForValue(activity, "solsavio_hide_upmp");
    }

    /**
     * 由 GRPayParams 组装充值信息（收取金额即价格），隐藏标志取 GrConnectSDK 写入 params 的值
     */
    public GrPayDialog(Activity activity, SolsaVioCallBackListener.OnPayProcessListener payProcessListener, GRPayParams params, GRUserExtraData extraData) {
        // A ratio of 100 makes the charged amount equal to the price.
        this(activity, payProcessListener, params, extraData, 100, params.getHideAlipay(), params.getHideWx(), params.getHideUpmp());
    }

    /**
     * 渠道支付中心：ratio 为收取金额占价格的百分比，隐藏标志为 1 时去掉该支付方式
     */
    public GrPayDialog(Activity activity, SolsaVioCallBackListener.OnPayProcessListener payProcessListener, GRPayParams params, GRUserExtraData extraData,
                       int ratio, int hideAlipay, int hideWx, int hideUpmp) {
        // The delegated constructor has already set the hide flags from the name lookups, so these
        // three assignments replace them with the values passed in.
        this(activity, payProcessListener, new GrTransferInfo(activity, params, extraData, ratio));
        this.hideAlipay = hideAlipay;
        this.hideWx = hideWx;
        this.hideUpmp = hideUpmp;
    }

    public GrTransferInfo getTransferInfo() {
        return toBuyInfo;
    }

    /**
     * Returns null until a dialog has been constructed.
     */
    public static GrPayDialog getInstance() {
        return GrPayDialog.instance;
    }


    @Override
    protected void onStart() {
        super.onStart();
        WindowManager wm = getActivity().getWindowManager();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // 横屏适配
        if (width > height) {
            window.getDecorView().setPadding(Util.DensityUtil.dip2px(getActivity(), 10), 0, Util.DensityUtil.dip2px(getActivity(), 10), 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = height * 100 / 100;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        } else {
            window.getDecorView().setPadding(Util.DensityUtil.dip2px(getActivity(), 15), 0, Util.DensityUtil.dip2px(getActivity(), 15), 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    protected View bindLayout(LayoutInflater inflater,
                              Bundle savedInstanceState) {
        return inflater.inflate(GrR.layout.solsavio_pay_frame_solsavio,
                null);
    }

    @Override
    protected void initView(View layout) {

        titleText = (TextView) layout.findViewById(GrR.id.solsavio_solsavio_dialog_title_bar_titletext);
        closeBtn = (ImageView) layout.findViewById(GrR.id.solsavio_solsavio_dialog_title_bar_button_close);
        closeBtn.setOnClickListener(this);
        layoutWechat = (RelativeLayout) layout.findViewById(GrR.id.solsavio_pay_solsavio_layout_wechat);
        layoutWechat.setOnClickListener(this);
        layoutAlipay = (RelativeLayout) layout.findViewById(GrR.id.solsavio_pay_solsavio_layout_alipay);
        layoutAlipay.setOnClickListener(this);
        layoutUpmp = (RelativeLayout) layout.findViewById(GrR.id.solsavio_pay_solsavio_layout_upmp);
        layoutUpmp.setOnClickListener(this);

        gameMoney = (TextView) layout.findViewById(GrR.id.solsavio_pay_paymoney_solsavio);
        gameName = (TextView) layout.findViewById(GrR.id.solsavio_pay_gamename_solsavio);
        roleName = (TextView) layout.findViewById(GrR.id.solsavio_pay_rolename_solsavio);
        phoneText = (TextView) layout.findViewById(GrR.id.solsavio_pay_solsavio_kf_phone);
        versionText = (TextView) layout.findViewById(GrR.id.solsavio_pay_sdkversion);
        wechatDiscountText = (TextView) layout.findViewById(GrR.id.solsavio_pay_solsavio_layout_wechat_discount);
        alipayDiscountText = (TextView) layout.findViewById(GrR.id.solsavio_pay_solsavio_layout_alipay_discount);

    }

    @Override
    protected void updata(View view) {
        // The exchange rate from this stored CoinInfo is parsed as an int below, so a non-numeric
        // rate throws NumberFormatException and a zero rate throws ArithmeticException.
        coinInfo = ImageUtils.getCoinInfoFromSharePreferences(context);

        //版本检测是否展示支付优惠信息
        if (GrPlatform.sharedInstance().compareVersion(GrPlatform.sharedInstance().getVersion(), "1.5.0") == 1) {
            paidAmount = (String) toBuyInfo.getValueByKey("payPaidAmount");
            // Concatenating with "" turns a null discount into the text "null", so only an empty
            // value hides the two discount labels.
            discount = "" + toBuyInfo.getValueByKey("payDiscount");
            gameMoney.setText(paidAmount + "");
            if (discount.equals("")) {
                wechatDiscountText.setVisibility(View.GONE);
                alipayDiscountText.setVisibility(View.GONE);
            } else {
                wechatDiscountText.setVisibility(View.VISIBLE);
                alipayDiscountText.setVisibility(View.VISIBLE);
                wechatDiscountText.setText(discount);
                alipayDiscountText.setText(discount);
            }
        } else {
            // Shows the integer quotient with ".00元", e.g. 650 coins at rate 10 gives "65.00元".
            gameMoney.setText((coinCount / Integer.parseInt(coinInfo.getExchange_rate())) + ".00元");
        }

        versionText.setText("D" + GrPlatform.sharedInstance().getVersion());
        roleName.setText("" + GrControlCenter.getInstance().getGameRoleName(context));
        phoneText.setText("客服电话：" + ImageUtils.getStringKeyForValue(context, "solsavio_kfaddress_phonenum"));
        gameName.setText("" + ImageUtils.getApplicationName((Activity) context));
        titleText.setText("支付中心");
        setCanceledOnTouchOutside(false);

        Log.i(TAG, "onCreate");
        userName = GrControlCenter.getInstance().getAccount(context);
        agentId = CommonFunctionUtils.getAgentId(context);

        payCount = coinCount / Integer.parseInt(coinInfo.getExchange_rate());

        // Payment SDK results from payControl arrive as messages on the handler below.
        payControl = new GrControlAllPay(context, handler);

        if (hideAlipay == 1) layoutAlipay.setVisibility(View.GONE);
        if (hideWx == 1) layoutWechat.setVisibility(View.GONE);
        if (hideUpmp == 1) layoutUpmp.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {

        if (v == closeBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }

        if (v == layoutWechat) {//微信支付
            //未安装微信时使用二维码支付
            if (!CommonFunctionUtils.isAppInstalled(context, "com.tencent.mm")) {
                needQrCode = 1;
            }

            // Returns before any spinner is shown, so nothing has to be cleaned up.
            if (toBuyInfo == null) {
                Log.i(TAG, "toPay wechat WdToBuyInfo is null");
                return;//微信订单不能为null
            }

            progressDialog = new CustProgressDialog(context,
                    GrR.style.solsavio_LoginDialog, context.getString(GrR.string.solsavio_is_loading));
            progressDialog.show();

            wxResultParams = new String[]{serverId, String.valueOf(payCount), userName, agentId, orderid};

            // The network call runs on the thread pool; its reply comes back through
            // onGRRequestFinished with the flag "wechat".
            SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    payControl.getWechatId(wxResultParams[0], wxResultParams[1], wxResultParams[2], wxResultParams[3], wxResultParams[4], toBuyInfo, needQrCode, "wechat", GrPayDialog.this);
                }
            });
        }
        if (v == layoutAlipay) {
            if (toBuyInfo == null) {
                Log.i("solsavio", "toPay WdToBuyInfo is null");
                return;//不能为null
            }
            progressDialog = new CustProgressDialog(context,
                    GrR.style.solsavio_LoginDialog,
                    context.getString(GrR.string.solsavio_is_loading));
            progressDialog.show();
            // Mode 0 tags the request with String's class name, whose reply is handled by the
            // first branch of onGRRequestFinished; other modes use the "alipay" flag and may fall
            // back to a QR code.
            if (alipayWay == 0) {
                //线程池
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        payControl.getAlipayId(serverId, String.valueOf(payCount), userName, agentId, orderid, String.class.getName(), GrPayDialog.this);
                    }
                });
            } else {
                //未安装支付宝时使用二维码支付
                if (!CommonFunctionUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                    needQrCode = 1;
                }
                //线程池
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // This overload takes no agent id, unlike the mode 0 call.
                        payControl.getAlipayId(serverId, String.valueOf(payCount), userName, orderid, needQrCode, "alipay", GrPayDialog.this);
                    }
                });
            }
        }
        if (v == layoutUpmp) {
            if (toBuyInfo == null) {
                Log.i("GrPayDialog", "toPay WdToBuyInfo is null");
                return;
            } else {
                progressDialog = new CustProgressDialog(context,
                        GrR.style.solsavio_LoginDialog,
                        context.getString(GrR.string.solsavio_is_loading));
                progressDialog.show();
                //线程池
                SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The UnionPay request is tagged with AlipayOrderResult's class name, so
                        // its reply goes to the branch that calls upmpPay.
                        payControl.getUpmpOrderInfo(serverId, String.valueOf(payCount), userName, agentId, orderid, AlipayOrderResult.class.getName(), GrPayDialog.this);
                    }
                });
            }
        }
    }

    /**
     * Maps payment codes to listener results: -80 only hides the spinner and keeps the dialog
     * open; -79 gives 0; -78, -77 and -76 give -150; -75 gives -151; -73 parses an Alipay result
     * string; any other code gives -150. Every code except -80 then hides the spinner, notifies
     * the listener and dismisses.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Starts at 1 so that, if the -73 parsing throws, 1 is what gets sent.
            int result = 1;
            switch (msg.what) {
                case -80:
                    CommonFunctionUtils.cancelDialog(progressDialog);
                    return false;
                case -79:
                    result = 0;
                    break;
                case -78:
                case -77:
                case -76:
                    result = -150;
                    break;
                case -75:
                    result = -151;
                    break;
                case -73:
                    //支付宝
                    String strRet = (String) msg.obj;
                    try {
                        String prefix = "resultStatus={";
                        // The status sits between "resultStatus={" and "};memo=": for
                        // "resultStatus={9000};memo={}" the start is 0 + 14 = 14, the end is 18,
                        // and the substring is "9000".
                        int statusStart = strRet.indexOf("resultStatus=");
                        statusStart += prefix.length();
                        int statusEnd = strRet.indexOf("};memo=");

                        String tradeStatus = strRet.substring(statusStart, statusEnd);
                        GrResultChecker resultChecker = new GrResultChecker(strRet);
                        // A failed sign check reports -150 even when the status is 9000, so a
                        // success needs both a passing check and the code "9000".
                        if (resultChecker.checkSign() == GrResultChecker.RESULT_CHECK_SIGN_FAILED) {
                            result = -150;
                        } else {
                            //根据返回码进行后续操作
                            if (tradeStatus.equals("9000")) {
                                result = 0;//成功
                                // This global flag is set only on a verified "9000" result.
                                GrBaseInfo.gIsPayCallback = true;
                            } else {
                                result = -150;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    result = -150;
                    break;
            }
            CommonFunctionUtils.cancelDialog(progressDialog);
            // The result goes to the static listener on SolsaVioCallBackListener. The
            // payProcessListener field set in the constructor is not read here.
            if (SolsaVioCallBackListener.payProcessListener != null) {
                SolsaVioCallBackListener.payProcessListener.sendEmptyMessage(result);
            }
            // Closes the pay dialog after the listener has been told, so the result is sent before
            // the window goes.
            dismiss();
            return false;
        }
    });

    /**
     * 二维码扫码展示支付
     *
     * @param ctx
     * @param msg
     * @param url
     */
    private void showQrCodeDialog(Activity ctx, String msg, String url) {
        final GrInterceptDialog dialog = new GrInterceptDialog(ctx, msg, url, paidAmount, new GrInterceptDialog.OnCompleteListener() {
            @Override
            public void onComplete() {
                dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 输出异步回调信息
     */

    @Override
    public void onGRRequestFinished(String flag, Object object) {
        CommonFunctionUtils.cancelDialog(progressDialog);//隐藏加载框
        if (flag.equals(String.class.getName())) {
            String result = (String) object;
            // "-1" becomes code -78, which the handler reports as -150 before dismissing.
            if (!result.equals("-1")) {
                int ret = -100;
                String msg = null;
                String orderString = null;
                // A reply that is not a JSON object leaves ret at -100 and msg null, so the toast
                // reads "null" and the dialog stays open.
                if (result != null && result.startsWith("{")) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        ret = obj.optInt("ret");
                        msg = obj.optString("msg");
                        orderString = obj.optString("orderString");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (ret != 1) {
                    ToastUtils.toastShow(context, "" + msg);
                } else {
                    // Hands the server's signed order string to payControl, which answers through
                    // the handler.
                    payControl.alipay(9001, toBuyInfo, orderString);
                }
            } else {
                handler.sendEmptyMessage(-78);
            }
        } else if (flag.equals(AlipayOrderResult.class.getName())) {
            AlipayOrderResult result = (AlipayOrderResult) object;
            // An incomplete UnionPay reply closes the dialog at once and shows a toast, without
            // notifying the listener.
            if (result == null || result.getMsg() == null || result.getOrderid() == null) {
                dismiss();
                ToastUtils.toastShow(context, "提交数据失败，请重新下单");
            } else if (result.getRet() != 1) {
                ToastUtils.toastShow(context, "" + result.getMsg());
                // The server refused the order; -78 makes the handler report -150 and dismiss.
                handler.sendEmptyMessage(-78);
                return;
            } else {
                // The order id is stored on payControl before upmpPay starts, which then runs with
                // it.
                payControl.setAlipayId(result.getOrderid());
                payControl.upmpPay(context, 9001, toBuyInfo);
                dismiss();
            }
        } else if (flag.equals("alipay")) {//支付宝支付
            RechargeWebJavaBean result = (RechargeWebJavaBean) object;
            // A refusal only shows the server message and leaves the dialog open for another try.
            if (result.getRet() != 1) {
                ToastUtils.toastShow(context, "" + result.getMsg());
                return;
            } else if (needQrCode == 1 && result.getQrcode() != null) {
                showQrCodeDialog((Activity) context, "请使用支付宝扫描二维码以完成支付", result.getQrcode());
            } else if (result == null || result.getMsg() == null || result.getOrderid() == null || "".equals(result.getPay_url()) || result.getRet() == 0) {
                ToastUtils.toastShow(context, "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "alipay params null , return");
                return;
            } else {
                //拉起支付宝H5支付界面
                Intent intent = new Intent(context, GrWebReActivity.class);
                intent.putExtra("order_id", "" + orderid);
                intent.putExtra("bg", "alipay");
                intent.putExtra("pay_url", result.getPay_url());
                context.startActivity(intent);
                dismiss();
            }
        } else if (flag.equals("wechat")) {//微信支付
            RechargeWebJavaBean result = (RechargeWebJavaBean) object;
            if (result.getRet() != 1) {
                ToastUtils.toastShow(context, "" + result.getMsg());
                return;
            } else if (needQrCode == 1 && result.getQrcode() != null) {
                showQrCodeDialog((Activity) context, "请使用微信扫描二维码以完成支付", result.getQrcode());
            } else if (result == null || result.getMsg() == null || result.getOrderid() == null || "".equals(result.getPay_url()) || result.getRet() == 0) {
                ToastUtils.toastShow(context, "提交数据失败，请重新下单");
                dismiss();
                Log.i("solsavio", "wx params null , return");
                return;
            } else {
                // With no pay_way, the plain H5 page opens with "bg" set to "wei".
                if (result.getPay_way() == null) {
                    //微信普通H5支付
                    Intent intent = new Intent(context, GrWebReActivity.class);
                    intent.putExtra("order_id", "" + orderid);
                    intent.putExtra("bg", "wei");
                    intent.putExtra("pay_url", result.getPay_url());
                    context.startActivity(intent);
                } else if (result.getPay_way().equals("weixin_h5")) {
                    //微信H5支付
                    Intent intent = new Intent(context, GrWebReActivity.class);
                    // The referer extras are added only when the server supplied a referer URL.
                    if (result.getReferer_url() != null) {
                        intent.putExtra("weixin_h5", "" + result.getPay_way());
                        intent.putExtra("referer_url", "" + result.getReferer_url());
                    }
                    intent.putExtra("order_id", "" + orderid);
                    intent.putExtra("bg", "wei");
                    intent.putExtra("pay_url", result.getPay_url());
                    context.startActivity(intent);
                } else if (result.getPay_way().equals("joinpay_weixin_app")) {
                    if (result.getResult() == null) {
                        ToastUtils.toastShow(context, "提交数据失败，请重新下单");
                        dismiss();
                        return;
                    }
                    if (result.getResult().getApp_id() == null || result.getResult().getPrepay_id() == null || result.getResult().getOriginal_id() == null) {
                        ToastUtils.toastShow(context, "" + result.getMsg());
                        return;
                    }
                    // Builds the mini program path from the server values, e.g. app id "a1" and
                    // prepay id "p9" give "pages/index/index?appId=a1&prepayId=p9".
                    String path = "pages/index/index?appId=" + result.getResult().getApp_id() + "&prepayId=" + result.getResult().getPrepay_id();
                    try {
                        // Looks up the host app's own wxapi.WXEntryActivity by name; if the class
                        // is missing, only a stack trace is printed and the dialog is still
                        // dismissed.
                        Intent intent = new Intent(context, Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
                        intent.putExtra("path", path);
                        intent.putExtra("userName", result.getResult().getOriginal_id());
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (result.getPay_way().equals("wft_weixin_sdk")) {
                    if (result.getResult().getToken_id() == null || result.getResult().getMini_appid() == null || result.getResult().getMini_program_id() == null) {
                        ToastUtils.toastShow(context, "" + result.getMsg());
                        return;
                    }

                    // Fills a SwiftPass request for a mini program trade from the token and mini
                    // program ids returned in the result.
                    RequestMsg msg = new RequestMsg();
                    msg.setTokenId(result.getResult().getToken_id());
                    msg.setAppId(result.getResult().getMini_appid());
                    msg.setMiniProgramId(result.getResult().getMini_program_id());
                    msg.setMiniProgramType(result.getResult().getMini_programtype());
                    msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
                    msg.setIsBack("1");
                    //待启动的微信小程序路径版本
                    msg.setPathVersion("1");

                    PayPlugin.unifiedH5Pay((Activity) context, msg);
                } else if (result.getPay_way().equals("weixin_app")) {
                    // Sent through the api registered in the constructor with the SOLSAVIO_WX_APP_ID
                    // meta-data value.
                    PayReq req = new PayReq();
                    // Each PayReq field is copied from the server's result object; the signature
                    // comes from getPaySign.
                    req.appId              	= result.getResult().getAppId();
                    req.partnerId 			= result.getResult().getPartnerId();
                    req.prepayId 		   	= result.getResult().getPrepayId();
                    req.nonceStr  		   	= result.getResult().getNonceStr();
                    req.timeStamp 		   	= result.getResult().getTimeStamp();
                    req.packageValue 	   	= result.getResult().getPackageValue();
                    req.sign   	           	= result.getResult().getPaySign();
                    req.extData             = "app data"; // optional
                    // sendReq only hands the request to WeChat; its boolean return is not checked
                    // here.
                    api.sendReq(req);
                } else {
                    //微信普通H5支付
                    Intent intent = new Intent(context, GrWebReActivity.class);
                    if (result.getPay_way() != null && result.getPay_way().equals("weixin_h5")) {
                        if (result.getReferer_url() != null) {
                            intent.putExtra("weixin_h5", "" + result.getPay_way());
                            intent.putExtra("referer_url", "" + result.getReferer_url());
                        }
                    }
                    intent.putExtra("order_id", "" + orderid);
                    intent.putExtra("bg", "wei");
                    intent.putExtra("pay_url", result.getPay_url());
                    context.startActivity(intent);
                }
                // Runs after every launch path above, including a failed WXEntryActivity lookup.
                dismiss();
            }
        }
    }

}
