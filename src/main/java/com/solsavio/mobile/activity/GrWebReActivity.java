/*
 * Hosts a payment page in a full-screen web view and reports the order's pay state to the SDK when
 * the page is closed. onCreate loads the pay_url extra, adding a Referer header when referer_url
 * is given. The web view client hands URLs matching PAY_ALIPAY, PAY_ALIPAYS or PAY_WX to outside
 * apps. The close text, the page's close() bridge call and the back key all lead to payCallback,
 * which shows a blocking dialog and queries the order state on a thread pool. onGrRequestFinished
 * parses the reply, posts -62 or -61 to the static handler that forwards it to the SDK listener,
 * and finishes.
 */
package com.solsavio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.statistics.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值的webView
 * 
 */
public class GrWebReActivity extends Activity implements GrRequestCallback {
	/**
	 * Static, so shared by all instances. -62 and -61 go unchanged to the SDK listener's
	 * onPayResult, and other codes are ignored.
	 */
	private static WeakHandler handler = new WeakHandler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -62:
				GrConnectSDK.getInstance().getCallBackListener().onPayResult(-62);
				break;
			case -61:
				GrConnectSDK.getInstance().getCallBackListener().onPayResult(-61);
				break;
			default:
				break;
			}

			return false;
		}
	});
	private RelativeLayout relativeLayout;
	private WebView webRecharge;
	private TextView textBtnClose;

	private String path;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(GrR.layout.gr_web_recharge);

		Intent intent = getIntent();
		path = intent.getStringExtra(PAY_URL);
		orderId = intent.getStringExtra(ORDER_ID);
		selectBgStr = intent.getStringExtra(BACKGROUND);
		refererUrl = intent.getStringExtra(REFERER_URL);
		webRecharge = (WebView) findViewById(GrR.id.gr_web_recharge);
		relativeLayout = (RelativeLayout) findViewById(GrR.id.gr_web_recharge_layout);
		textBtnClose = (TextView) findViewById(GrR.id.gr_web_recharge_close);
		webRecharge.setBackgroundColor(Color.TRANSPARENT);
		textBtnClose.setVisibility(View.VISIBLE);
		progressDialog = new GrProgressDialog(this, android.R.style.Theme_Dialog, "加载中...");
		// For any background other than alipay, the web view sits on a black layout; for alipay
		// the layout is only made visible. onPageFinished later hides the layout in both cases.
		if (!intent.getStringExtra(BACKGROUND).equals(BACKGROUND_ALIPAY)) {
			Log.i(BACKGROUND, "enter ");
			webRecharge.setVisibility(View.VISIBLE);
			relativeLayout.setBackgroundResource(GrR.color.gr_black);
		} else {

			relativeLayout.setVisibility(View.VISIBLE);
		}

		webRecharge.setVisibility(View.VISIBLE);
		webRecharge.getSettings().setJavaScriptEnabled(true);
		webRecharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webRecharge.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webRecharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webRecharge.getSettings().setLoadsImagesAutomatically(true);
		webRecharge.getSettings().setDomStorageEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath() + "/cache/";
		webRecharge.getSettings().setAppCachePath(cacheDirPath);
		// 1024 * 1024 * 20 = 20,971,520 bytes.
		webRecharge.getSettings().setAppCacheMaxSize(1024 * 1024 * 20);
		webRecharge.getSettings().setAppCacheEnabled(true);
		if (refererUrl != null) {
			Map<String, String> extraHeaders = new HashMap<>();
			extraHeaders.put("Referer", "" + refererUrl);
			webRecharge.loadUrl(path, extraHeaders);
		} else {
			webRecharge.loadUrl(path);
		}
		// Page scripts call close() on the object exposed under the name imagelistner.
		webRecharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
		webRecharge.setWebViewClient(new SampleWebViewClient());
		textBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					public void run() {
						payCallback();
					}
				});
			}
		});
	}

	/**
	 * 取消菊花
	 */
	private void cancelProgressdialog() {
		// Errors from dismissing are printed and swallowed.
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public class JavascriptInterfaces {

		private Context context;

		public JavascriptInterfaces(Context c) {

			context = c;
		}

		@JavascriptInterface
		public void close() {
			// Bridge calls run off the UI thread, so the work is handed to the handler instead of
			// running inside the call.
			handler.post(new Runnable() {
				public void run() {
					payCallback();
				}
			});
		}
	}

	private class SampleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("solsavio", "url : " + url);
			if (parseAlipayScheme(url)) {
				try {
					cancelProgressdialog();
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.startsWith(PAY_WX)) {
				try {
					cancelProgressdialog();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.i("solsavio", "wx times :" + cnt);
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every page that finishes, including later ones.
			relativeLayout.setVisibility(View.GONE);
		}

		private boolean parseAlipayScheme(String url) {
			if (url.contains(PAY_ALIPAY) || url.contains(PAY_ALIPAYS)) {
				return true;
			} else {
				Log.i("pay", "return fasle ");
				return false;
			}
		}
	}

	private final String ORDER_ID = "order_id";
	private final String PAY_URL = "pay_url";
	private final String REFERER_URL = "referer_url";
	private final String BACKGROUND = "bg";
	private final String BACKGROUND_ALIPAY = "alipay";
	private final String PAY_WX = "weixin:";
	private final String PAY_ALIPAYS = "alipays://";
	private final String PAY_ALIPAY = "alipay://";
	private String orderId;
	private String refererUrl;
	private int cnt;// 点击微信支付的次数
	private String selectBgStr = "";
	private Dialog progressDialog = null;
	/**
	 * True from the first close request until the pay-state reply arrives, so repeated taps or
	 * back presses send a single query.
	 */
	private boolean isCallBack = false;

	/**
	 * The reply comes back to onGrRequestFinished with flag check_pay_state, because this activity
	 * is passed as the callback.
	 */
	private void payCallback() {
		if (!isCallBack) {
			isCallBack = true;
			showProgressDialog(this, "正在完成支付");
			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					PayService.getInstance().getOrderPayState(orderId,
							GRHttpUtils.getIntFromMateData(GrWebReActivity.this, "SOLSAVIO_GAME_ID") + "",
							"check_pay_state", GrWebReActivity.this);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Not calling super keeps back from closing the page at once; the activity finishes only
		// after the pay-state reply.
		webRecharge.setBackground(null);
		payCallback();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("solsavio", "OnKeyDown:" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webRecharge.setBackground(null);
			payCallback();
		}
		// True for every key, so no key press reaches the default handling.
		return true;
	}

	@Override
	public void onGrRequestFinished(String flag, Object object) {
		// For check_pay_state the activity finishes in every case, but a result is sent only when
		// the reply is a JSON object with ret 1: state 1 gives -62 and any other state gives -61.
		// Missing fields read as 0 and as an empty msg, so no toast appears.
		if (flag.equals("check_pay_state")) {
			String json = (String) object;
			isCallBack = false;
			hideProgressDialog(this);
			if (json != null) {
				if (json.startsWith("{")) {
					JSONObject obj = null;
					try {
						obj = new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (obj != null) {
						int ret = obj.optInt("ret");
						int state = obj.optInt("state");
						String msg = obj.optString("msg");
						if (ret == 1) {
							if (state == 1) {
								handler.sendEmptyMessage(-62);
							} else {
								handler.sendEmptyMessage(-61);
							}
							if (msg != null) {
								if (!msg.equals("")) {
									ToastUtils.toastShow(GrWebReActivity.this, msg);
								}
							}
						}
					}
				}
			}
			finish();
		}
	}

	private GrProgressDialog loadingDialog = null;

	public void showProgressDialog(Activity context, String title) {
		// Creates and shows a dialog only when none exists, and back or an outside tap cannot
		// cancel it.
		if (loadingDialog == null) {
			loadingDialog = new GrProgressDialog(context, android.R.style.Theme_Dialog, title);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					return;

				}
			});
			loadingDialog.show();
		}
	}

	public void hideProgressDialog(Activity context) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so that the next showProgressDialog builds a new dialog.
			loadingDialog = null;
		}
	}

}
