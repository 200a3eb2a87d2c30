/*
 * Stores the game's app id, key and channel id in static GrBaseInfo fields. It then, on a pool
 * thread, fills ApplicationContext with the device id and RSA private key, and caches the game's
 * coin info in preferences. GrLoginDialog calls loadPrivateKey again when the key is still null,
 * so a failed start-up fetch is retried at login. The account name comes from the in-memory
 * session, and the role name from preferences written by GrAPI.
 */
package com.solsavio.mobile;

import android.content.Context;

import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 自有平台初始化与当前账号、角色信息。
 */
public class GrControlCenter {
    private static GrControlCenter instance;

    public static GrControlCenter getInstance() {
        if (instance == null) {
            instance = new GrControlCenter();
        }
        return instance;
    }

    /**
     * 保存游戏参数；在线程池中取设备id、加密私钥（Base64 的 PKCS#8）与货币信息。
     */
    public void inital(GrAppInfo appInfo) {
        // Written before the background task is queued, so the task and any later request see
        // these ids.
        GrBaseInfo.gAppId = appInfo.getAppId();
        GrBaseInfo.gAppKey = appInfo.getAppKey();
        GrBaseInfo.gChannelId = appInfo.getChannelId();
        final Context ctx = appInfo.getCtx();
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs before the coin request and has its own try, so a key failure does not stop
                // the coin info load.
                loadPrivateKey(ctx);
                try {
                    CoinInfo coinInfo = SystemService.getInstance().getGameCoinInfo(GrBaseInfo.gAppId);
                    ImageUtils.setCoinInfoToSharePreferences(ctx, coinInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取设备id与加密私钥，从当前生效的域名取；失败时私钥留空，登录时再取。
     */
    public void loadPrivateKey(Context ctx) {
        try {
            ApplicationContext.shareContext().UDID = Util.getDeviceParams(ctx);
            String key = SystemService.getInstance().getPrivateKey(GrBaseInfo.gAppId, GrBaseInfo.gChannelId);
            byte[] der = android.util.Base64.decode(key, android.util.Base64.DEFAULT);
            ApplicationContext.shareContext().privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAccount(Context ctx) {
        // Empty string, not null, when no session exists, e.g. after grLogout.
        return GrBaseInfo.gSessionObj == null ? "" : GrBaseInfo.gSessionObj.getUname();
    }

    public String getGameRoleName(Context ctx) {
        return ImageUtils.getStringKeyForValue(ctx, "solsavio_role_name");
    }
}
