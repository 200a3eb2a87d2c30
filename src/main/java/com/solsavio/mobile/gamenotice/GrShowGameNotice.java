/*
 * Runs the pre-login notice check. show saves the activity and login listener, then asks
 * SystemService on the SDK worker thread for pop-up image data, with this object as the callback.
 * onGrRequestFinished either opens GrGameNotifyActivity with the image size and address or goes
 * straight to the login dialog. doLoginAfterShowNotice reads the activity saved by show, so show
 * must have run first.
 */
package com.solsavio.mobile.gamenotice;

import android.app.Activity;
import android.content.Intent;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.activity.GrGameNotifyActivity;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.model.ShowPopImgData;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

/**
 * 登录前的游戏公告：有公告图片时先显示公告页，关闭后打开登录；没有则直接登录。
 */
public class GrShowGameNotice implements GrRequestCallback {
    /**
     * Flag sent with the query and checked in onGrRequestFinished, so replies to other requests
     * are ignored here.
     */
    private static final String FLAG = "show_pop_img";
    private static GrShowGameNotice instance;
    /**
     * Replaced on every show call and reused by the callback and the login step.
     */
    private Activity activity;

    public static GrShowGameNotice getInstance() {
        if (instance == null) {
            instance = new GrShowGameNotice();
        }
        return instance;
    }

    public void show(final Activity activity, SolsaVioCallBackListener.OnLoginProcessListener listener) {
        this.activity = activity;
        // Kept in a static field so the login dialog can still read it when doLoginAfterShowNotice
        // runs later.
        SolsaVioCallBackListener.loginProcessListener = listener;
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemService.getInstance().getShowPopImgData(GrBaseInfo.gAppId, Util.getDeviceParams(activity),
                            FLAG, GrBaseInfo.gChannelId, GrShowGameNotice.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A request that throws falls through to login instead of leaving nothing on
                    // screen.
                    doLoginAfterShowNotice();
                }
            }
        });
    }

    @Override
    public void onGrRequestFinished(String flag, Object result) {
        if (!FLAG.equals(flag)) {
            return;
        }
        // A result of any other type is treated as no data.
        ShowPopImgData data = result instanceof ShowPopImgData ? (ShowPopImgData) result : null;
        // The notice page opens only for ret 1 with a non-empty address. Every other case,
        // including a null result, opens the login dialog.
        if (data != null && data.getRet() == 1 && data.getAddress() != null && !data.getAddress().equals("")) {
            Intent intent = new Intent(activity, GrGameNotifyActivity.class);
            intent.putExtra("width", data.getWidth());
            intent.putExtra("height", data.getHeight());
            intent.putExtra("address", data.getAddress());
            activity.startActivity(intent);
        } else {
            doLoginAfterShowNotice();
        }
    }

    /**
     * 打开登录框（主线程）。
     */
    public void doLoginAfterShowNotice() {
        // Posted to the UI thread because this can be reached from the worker thread's catch
        // block, and dialogs must be created on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GrLoginDialog(activity, SolsaVioCallBackListener.loginProcessListener).show();
            }
        });
    }
}
