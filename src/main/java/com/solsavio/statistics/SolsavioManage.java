/*
 * Reports a game activation on each call. activateGame gathers the app, channel, agent, site,
 * device and version identifiers on a pool thread and hands the map to SystemService, so the
 * caller never waits on the network.
 */
package com.solsavio.statistics;

import android.content.Context;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计：游戏激活上报。
 */
public class SolsavioManage {
    private static SolsavioManage instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static SolsavioManage getInstance() {
        if (instance == null) {
            instance = new SolsavioManage();
        }
        return instance;
    }

    /**
     * 在线程池中把激活信息发往统计服务器，失败只打印。
     */
    public void activateGame(final Context context) {
        // Runs off the calling thread. The task captures the context, so the values are read when
        // the task runs, not when activateGame is called.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("do", "activate");
                    map.put("appid", GrBaseInfo.gAppId);
                    map.put("channelID", GrBaseInfo.gChannelId);
                    map.put("agent_id", CommonFunctionUtils.getAgentId(context));
                    map.put("site_id", CommonFunctionUtils.getSiteId(context));
                    map.put("uuid", Util.getDeviceParams(context));
                    map.put("oaid", Util.getMSADeviceParams(context));
                    map.put("game_version", CommonFunctionUtils.getSolsavioGameVersion(context));
                    // Epoch milliseconds as decimal text, taken when the task runs.
                    map.put("time", System.currentTimeMillis() + "");
                    SystemService.getInstance().activateGame(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
