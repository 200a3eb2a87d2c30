/*
 * Packs a payment's fields into a string-keyed map when constructed. getValueByKey returns null
 * for an unknown key, and callers cast values back to the type that was stored.
 */
package com.solsavio.mobile.widget;

import android.content.Context;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值信息：productCount 为游戏币数（价格 × ratio% × 兑换比例），支付中心按兑换比例折回收取金额
 */
public class GrTransferInfo {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public GrTransferInfo(Context context, GRPayParams params, GRUserExtraData extraData, int ratio) {
        // The saved exchange rate must be a whole-number string, because Integer.parseInt throws
        // otherwise and the constructor fails.
        int rate = Integer.parseInt(ImageUtils.getCoinInfoFromSharePreferences(context).getExchange_rate());
        // Example: price 6, rate 10 and ratio 95 give 6 × 10 × 95 / 100 = 57.
        values.put("productCount", params.getPrice() * rate * ratio / 100);
        values.put("payServerId", params.getServerId());
        values.put("payCpOrderId", params.getOrderID());
        values.put("payPaidAmount", params.getPaid_amount());
        values.put("payDiscount", params.getDiscount());
        values.put("payParams", params);
        values.put("payExtraData", extraData);
    }

    public Object getValueByKey(String key) {
        return values.get(key);
    }
}
