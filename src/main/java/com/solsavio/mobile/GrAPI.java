/*
 * Game-facing calls for the platform. Role data, the platform channel id and the login flag live
 * in shared preferences through ImageUtils. The checkVerified flag lives only in this object, and
 * the session lives in static GrBaseInfo fields. grLogout clears both the session and the
 * preference flag. One lazily created instance serves all callers.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.content.Context;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.service.LoginService;

/**
 * 自有平台对外接口。
 */
public class GrAPI {
    // 订单状态
    public static int GETORDER_STATU = 0;
    private static GrAPI instance;
    /**
     * Held only in memory, so it is false again in every new process; nothing here persists it.
     */
    private boolean checkVerified = false;

    public static GrAPI getInstance() {
        if (instance == null) {
            instance = new GrAPI();
        }
        return instance;
    }

    /**
     * 保存渠道id（SOLSAVIO_CHANNELID，为 0 时取 67，与初始化一致）。
     */
    public void grSavePlatformType(Context ctx) {
        int channelId = GRHttpUtils.getIntFromMateData(ctx, "SOLSAVIO_CHANNELID");
        ImageUtils.setSharePreferences(ctx, "solsavio_login_platformType", channelId == 0 ? 67 : channelId);
    }

    public void grPrintVersion() {
        Log.i("solsavio", "sdk version : " + GrPlatform.sharedInstance().getVersion());
    }

    public void grSetCheckVerified(boolean checkVerified) {
        this.checkVerified = checkVerified;
    }

    public boolean getCheckVerified() {
        return checkVerified;
    }

    /**
     * Each value overwrites the previous one under its key; GrControlCenter.getGameRoleName reads
     * solsavio_role_name back.
     */
    public void grSetGamePlayerInfo(Context ctx, String roleId, String roleName, String serverName) {
        ImageUtils.setSharePreferences(ctx, "solsavio_role_id", roleId);
        ImageUtils.setSharePreferences(ctx, "solsavio_role_name", roleName);
        ImageUtils.setSharePreferences(ctx, "solsavio_server_name", serverName);
    }

    public void grUploadSDKBehavior(Activity activity, int action) {
        GrConnectSDK.getInstance().uploadSDKBehavior(activity, action, null);
    }

    public boolean grIsLogined(Context ctx) {
        // Reads the same key that grLogout sets to false.
        return ImageUtils.getStringKeyForBoolValue(ctx, "solsavio_is_logined");
    }

    /**
     * 在线程池中通知服务器登出，然后清除会话与登录标记并回调 -81（请求失败也照样清除）。
     */
    public void grLogout(final Activity activity, final SolsaVioCallBackListener.OnCallbackListener listener) {
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no utoken, the uid sent is the empty string; otherwise it is the user
                    // id as text, e.g. 1024 becomes "1024".
                    String uid = GRSDK.getInstance().getUToken() == null ? "" : GRSDK.getInstance().getUToken().getUserID() + "";
                    LoginService.getInstance().logout(GrBaseInfo.gAppId, GrBaseInfo.gChannelId, uid,
                            GrControlCenter.getInstance().getAccount(activity),
                            CommonFunctionUtils.getAgentId(activity), CommonFunctionUtils.getSiteId(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These steps run on the pool thread after the request returns or throws, so
                // grIsLogined can still answer true until this point is reached.
                GrBaseInfo.gSessionObj = null;
                ImageUtils.setSharePreferences(activity, "solsavio_is_logined", false);
                if (listener != null) {
                    listener.sendEmptyMessage(-81);
                }
            }
        });
    }

    public String grSolsavioGameID(Context ctx) {
        // The int from meta-data is returned as its decimal text, e.g. 1003 as "1003".
        return GRHttpUtils.getIntFromMateData(ctx, "SOLSAVIO_GAME_ID") + "";
    }
}
