/*
 * Account and password login dialog built entirely in code. A tap on the button validates the
 * input on the UI thread and runs the login request on a pool thread. It then posts the
 * LoginReturn back to the main looper, where the session is stored or a toast shown. The logging
 * flag keeps one request in flight, and results reach the caller through the listener's
 * sendEmptyMessage.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.R;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.ToastUtils;

/**
 * 账号密码登录框。成功时保存会话并向登录监听发 0；关闭（取消）发 -1；失败只提示服务器的消息。
 */
public class GrLoginDialog extends Dialog {
    private final Activity activity;
    private final SolsaVioCallBackListener.OnLoginProcessListener listener;
    private final EditText accountEdit;
    private final EditText passwordEdit;
    /**
     * True from the moment a request is queued until its result is handled on the UI thread; it is
     * reset on every outcome, failure included.
     */
    private boolean logging = false;

    public GrLoginDialog(Activity activity, SolsaVioCallBackListener.OnLoginProcessListener listener) {
        super(activity, R.style.solsavio_LoginDialog);
        this.activity = activity;
        this.listener = listener;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        accountEdit = new EditText(activity);
        accountEdit.setHint("账号");
        accountEdit.setSingleLine();
        layout.addView(accountEdit);
        passwordEdit = new EditText(activity);
        passwordEdit.setHint("密码");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordEdit);
        Button loginButton = new Button(activity);
        loginButton.setText("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        layout.addView(loginButton);
        setContentView(layout);
        // Touching outside does not cancel, but the back key still can, which sends -1 through the
        // cancel listener.
        setCanceledOnTouchOutside(false);
        // dismiss in onLoginReturn does not fire cancel listeners, so a successful login sends
        // only 0, never -1.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendResult(-1);
            }
        });
    }

    private void login() {
        // The account is trimmed but the password is taken verbatim, so spaces in a password are
        // sent as typed.
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        if (account.equals("")) {
            ToastUtils.toastShow(activity, "请输入账号");
            return;
        }
        if (password.equals("")) {
            ToastUtils.toastShow(activity, "请输入密码");
            return;
        }
        // Checked after validation, so a second tap while a request runs is ignored without a
        // toast.
        if (logging) {
            return;
        }
        logging = true;
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LoginReturn result = null;
                // When start-up left the key null, it is loaded again on this worker thread before
                // the request below runs.
                if (ApplicationContext.shareContext().privateKey == null) {
                    GrControlCenter.getInstance().loadPrivateKey(activity);
                }
                try {
                    result = LoginService.getInstance().login(account, password, null, GrBaseInfo.gAppId,
                            CommonFunctionUtils.getAgentId(activity), CommonFunctionUtils.getSiteId(activity),
                            CommonFunctionUtils.getSolsavioGameVersion(activity), GrBaseInfo.gChannelId,
                            ImageUtils.getIntKeyForValue(activity, "solsavio_phone_battery") + "",
                            NetUtils.getNetworkStateName(activity));
                } catch (Exception e) {
                    // An exception leaves result null, which onLoginReturn reports as a network
                    // error.
                    e.printStackTrace();
                }
                // Copied into a final local because result is reassigned above, and the inner
                // Runnable can capture only effectively final variables.
                final LoginReturn loginReturn = result;
                // Posting to the main looper puts dismiss, the toasts and the flag reset on the UI
                // thread, where logging is also read.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onLoginReturn(loginReturn);
                    }
                });
            }
        });
    }

    private void onLoginReturn(LoginReturn result) {
        logging = false;
        // Only ret 1 counts as success; e.g. ret 0 toasts whatever getMsg returns and leaves the
        // dialog open for another try.
        if (result != null && result.getRet() == 1) {
            // The session stored here is what GrControlCenter.getAccount and grLogout later read
            // for the account name.
            GrBaseInfo.gSessionObj = result;
            dismiss();
            sendResult(0);
        } else if (result != null) {
            ToastUtils.toastShow(activity, result.getMsg());
        } else {
            ToastUtils.toastShow(activity, activity.getString(R.string.gr_network_error));
        }
    }

    private void sendResult(int code) {
        if (listener != null) {
            listener.sendEmptyMessage(code);
        }
    }
}
