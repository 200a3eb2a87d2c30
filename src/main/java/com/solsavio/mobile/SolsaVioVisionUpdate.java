/*
 * Checks for a newer app version and runs the update flow. checkUpdte queries the server on a
 * thread pool, guarded by a static flag so only one check runs at a time, and posts internal codes
 * to mHandler. The handler opens the update UI for -65 and maps the other codes to -200 through
 * -205, which go to the caller's OnCallbackListener. showUpdate chooses one of three paths. A
 * forced dialog opens the download URL in a browser. Otherwise the download starts at once on
 * Wi-Fi, or after a confirm dialog on other networks. Each path records the update state in shared
 * preferences. startUpdate passes the download to GrVersionUpdateService, with a target under a
 * fixed folder on external storage.
 */
package com.solsavio.mobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.model.GrNewAppVersionInfo;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.service.GrUpdateTextHelp;
import com.solsavio.mobile.service.GrVersionUpdateService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @desc 版本更新
 */
public class SolsaVioVisionUpdate {
    /**
     * The handler's showUpdate and exitApp calls use this context, not the one given to
     * checkUpdte.
     */
    private Context mContext = null;
    private static final String TAG = "SolsaVioVisionUpdate";
    /**
     * 添加更新
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 将内部消息转换为回调状态码，1 表示不回调
            int code = 1;
            // The mapping is -70 to -200, -69 to -201, -68 to -202, -67 to -203, -64 to -204 and
            // -63 to -205. -65 and any unlisted code leave code at 1.
            switch (msg.what) {
                case -70:// 版本没有更新
                    code = -200;
                    break;
                case -69:
                    code = -201;
                    break;
                case -68:// 暂不更新
                    code = -202;
                    break;
                case -67:// 服务器无响应
                    code = -203;
                    break;
                case -65:
                    // -65 carries the version info sent from checkUpdte.
                    GrNewAppVersionInfo newVersionInfo = (GrNewAppVersionInfo) msg.obj;
                    showUpdate(mContext, newVersionInfo);
                    break;
                case -64:
                    code = -204;
                    break;
                case -63:// 正在下载
                    code = -205;
                    break;
            }
            if (mListener != null && code != 1) {
                mListener.sendEmptyMessage(code);
            }

            // For -204 the listener is notified before the app exits.
            if (code == -204) {
                CommonFunctionUtils.exitApp(mContext);
            }

            return false;
        }
    });

    private SolsaVioCallBackListener.OnCallbackListener mListener;

    // 判断是否已经执行请求 (set by the caller's thread, cleared by the pool's)
    private static final AtomicBoolean isDoing = new AtomicBoolean(false);

    public SolsaVioVisionUpdate(Context context, SolsaVioCallBackListener.OnCallbackListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * @desc 获取更新
     * @param context
     */
    // 检测版本更新
    public void checkUpdte(final Context context, final String account) {
        // getAndSet tests and claims the flag in one step, so two calls made close together cannot
        // both start a check. The second returns at once and its listener gets no callback.
        if (isDoing.getAndSet(true)) {
            Log.i(TAG,"checkUpdte is doing");
            return;
        }
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GrNewAppVersionInfo newVersionInfo = null;
                String version = GrPlatform.sharedInstance().getVersion();
                try {
                    // An exception here counts as no answer and is reported as -67, which the
                    // listener sees as -203.
                    newVersionInfo = SystemService.getInstance().checkAppUpdate(GrBaseInfo.gAppId, version, Util.getDeviceParams(context), account);
                } catch (Exception ex) {
                    newVersionInfo = null;
                    ex.printStackTrace();
                }

                if (newVersionInfo != null) {
                    if (newVersionInfo.getState() != 0) {// 版本有更新
                        sendMsg(-65, newVersionInfo);
                    } else {
                        // A state of 0 resets the stored update state to 0 before reporting -70,
                        // which the listener sees as -200.
                        ImageUtils.setSharePreferences(context, "solsavio_sdkversion_update_state", 0);
                        sendMsg(-70, "");
                    }
                } else {
                    sendMsg(-67, "");
                }
                // Releases the flag so the next checkUpdte call can query the server again.
                isDoing.set(false);
            }
        });
    }

    private void sendMsg(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    /**
     * @param url
     * @param filename
     * @param size
     * @param context
     * @desc showupdate to update
     */
    @SuppressLint("SdCardPath")
    public static void startUpdate(String url, String filename, int size,
                                   Context context) {
        String sdCardPath = "";
        // A null or blank name becomes empty, so the service is later given only the folder path.
        if (filename == null || filename.trim().equals(""))
            filename = "";

        sdCardPath = Environment.getExternalStorageDirectory().getPath();
        // Falls back to /sdcard when the storage directory's path is null or empty.
        if (sdCardPath == null || sdCardPath.equals("")) {
            sdCardPath = "/sdcard";
        }
        // For example, a storage root of /storage/emulated/0 gives
        // /storage/emulated/0/grcommplatform/downapp/.
        sdCardPath += "/grcommplatform/downapp/";
        // A non-empty name must resolve inside the download folder. A name such as ../x resolves
        // outside it, and the update is dropped without starting the service or telling the
        // listener.
        if (filename != null && !filename.trim().equals("")
                && !isInsideFolder(sdCardPath, filename)) {
            Log.i(TAG, "update file name rejected: " + filename);
            return;
        }
        Intent intent = new Intent(context, GrVersionUpdateService.class);
        intent.putExtra("url", url);
        intent.putExtra("name", filename);
        intent.putExtra("size", size);
        intent.putExtra("notifyId", android.os.Process.myPid());

        // With a name the service gets the full file path, and with none only the folder.
        if (filename != null && !filename.trim().equals(""))
            intent.putExtra("sdCardPath", sdCardPath + filename);
        else
            intent.putExtra("sdCardPath", sdCardPath);

        context.startService(intent);
    }

    /**
     * Compares canonical paths, which resolve .. and existing symbolic links. With base
     * /a/downapp/, the name sub/x.apk gives /a/downapp/sub/x.apk and passes, while ../x.apk gives
     * /a/x.apk and fails. Adding the separator keeps a sibling such as /a/downappX from matching.
     * An IOException rejects the name.
     */
    private static boolean isInsideFolder(String base, String name) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void showUpdate(final Context context,
                            final GrNewAppVersionInfo newVersionInfo) {
        final String fileName = newVersionInfo.getFilename();
        final String message = newVersionInfo.getMessage();
        final String size = String.valueOf(newVersionInfo.getSoftsize());
        final String percent = GrUpdateTextHelp.getDownloadPercent(newVersionInfo.getSoftsize());
        if (newVersionInfo.getState() == 2) { // 强制更新
            // Stores 2 as the update state before the forced dialog is shown.
            ImageUtils.setSharePreferences(context, "solsavio_sdkversion_update_state", 2);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(GrR.string.solsavio_update_tip);
            builder.setMessage(message);
            // The only button opens the download URL with a VIEW intent, so the update happens
            // outside the app.
            builder.setPositiveButton(GrR.string.solsavio_show_ensure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(newVersionInfo.getUrl());// 设置Uri
                            intent.setData(content_url);
                            context.startActivity(intent);// 开启浏览器
                        }
                    });
            // Consuming the back key, together with setCanceledOnTouchOutside(false) below, leaves
            // the confirm button as the only way to close the forced dialog.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            AlertDialog updateDialog = builder.show();
            updateDialog.setCanceledOnTouchOutside(false);
        } else if (newVersionInfo.getState() == 1) {// 提示更新
            ImageUtils.setSharePreferences(context, "solsavio_sdkversion_update_state", 1);
            // On Wi-Fi the download starts with no prompt. The listener gets -205 through -63, the
            // message is shown as a toast, and the stored state goes back to 0 right after the
            // hand-off.
            if (CommonFunctionUtils.isWifiNetWork(context)) {
                sendMsg(-63, null);
                ToastUtils.toastShow(context,message);
                startUpdate(newVersionInfo.getUrl(),
                        newVersionInfo.getFilename(), newVersionInfo.getSoftsize(),
                        context);
                ImageUtils.setSharePreferences(context, "solsavio_sdkversion_update_state", 0);
            } else {//如果没有wifi网络，提示
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(GrR.string.solsavio_update_tip);
                builder.setMessage(GrR.string.solsavio_update_not_wifi_tip);
                builder.setPositiveButton(GrR.string.solsavio_show_ensure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming follows the same steps as the Wi-Fi path: -205 to the
                                // listener, a toast, the download and a state reset to 0.
                                sendMsg(-63, null);
                                ToastUtils.toastShow(context,message);
                                startUpdate(newVersionInfo.getUrl(),
                                        newVersionInfo.getFilename(),
                                        newVersionInfo.getSoftsize(), context);
                                ImageUtils.setSharePreferences(context, "solsavio_sdkversion_update_state", 0);
                            }
                        });
                // Declining reports -68, which the listener sees as -202, and resets the stored
                // state to 0.
                builder.setNegativeButton(GrR.string.solsavio_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ImageUtils.setSharePreferences(context, "solsavio_sdkversion_update_state", 0);
                                sendMsg(-68, null);
                            }
                        });
                // This dialog does not consume the back key, so backing out lands here and is
                // handled the same as pressing cancel.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ImageUtils.setSharePreferences(context, "solsavio_sdkversion_update_state", 0);
                        sendMsg(-68, null);
                    }
                });
                AlertDialog updateDialog = builder.show();
                updateDialog.setCanceledOnTouchOutside(false);

            }
        } else {
            // Any state other than 1 or 2 is reported like no update, as -70, which the listener
            // sees as -200.
            sendMsg(-70, null);
        }
    }


}
