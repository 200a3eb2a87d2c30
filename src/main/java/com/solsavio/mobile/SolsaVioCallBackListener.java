/*
 * Holds the SDK's callback listeners in public static fields and defines listener base types that
 * unpack an Android Message into typed callbacks. Each abstract listener extends
 * GrCallBackBaseListener and overrides handleMessage. msg.what is used as the result code, and for
 * registration msg.obj is used as a RegInfo. The fields are shared across the whole process.
 * Assigning one replaces the earlier listener, except registerListeners, which is a list.
 */
package com.solsavio.mobile;

import android.annotation.SuppressLint;
import android.os.Message;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.model.RegInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc SDK回调监听
 */
@SuppressLint("HandlerLeak")
public class SolsaVioCallBackListener {

    public static OnLoginProcessListener loginProcessListener;
    public static OnPayProcessListener payProcessListener;
    public static OnCallbackListener logoutListener;
    /**
     * Unlike the single-listener fields, this list can hold several register listeners at once.
     */
    public static List<OnRegisterCallbackListener> registerListeners = new ArrayList<OnRegisterCallbackListener>();
    public static OnCallbackListener changePasswordListener;

    public static OnExitPlatformListener exitPlatformListener;

    public interface OnExitPlatformListener {
        void onExitPlatform();
    }

    /**
     * @desc callback
     *
     */
    public abstract static class OnCallbackListener extends GrCallBackBaseListener {
        @Override
        public void handleMessage(Message msg) {
            callback(msg.what);
        }

        public abstract void callback(int code);
    }

    ;

    /**
     * @desc register callback
     *
     */
    public abstract static class OnRegisterCallbackListener extends GrCallBackBaseListener {
        @Override
        public void handleMessage(Message msg) {
            RegInfo regInfo = null;
            // A null obj reaches callback as a null RegInfo. A non-null obj of another type throws
            // ClassCastException on the cast.
            if(msg.obj!=null) {
                regInfo = (RegInfo) msg.obj;
            }
            callback(msg.what, regInfo);
        }
        public abstract void callback(int code, RegInfo regInfo);

    }

    ;


    /**
     * @desc login callback
     *
     */
    public abstract static class OnLoginProcessListener extends GrCallBackBaseListener {

        @Override
        public void handleMessage(Message msg) {
            // -82 和 -81 为登出结果
            if(msg.what == -82 || msg.what == -81) {
                finishLogoutProcess(msg.what);
            }else {
                // Every other code, success or failure, goes to finishLoginProcess. A new logout
                // code must be added to the check above, or it will be reported as a login result.
                finishLoginProcess(msg.what);
            }
        }

        public abstract void finishLoginProcess(int code);

        public abstract void finishLogoutProcess(int code);
    }

    ;

    /**
     * @desc pay callback
     *
     */
    public abstract static class OnPayProcessListener extends GrCallBackBaseListener {

        @Override
        public void handleMessage(Message msg) {
            finishPayProcess(msg.what);
        }

        public abstract void finishPayProcess(int code);
    }

    ;


    /**
     * Not initialised here, so it stays null until something assigns it.
     */
    public static WeakHandler handler;

}
