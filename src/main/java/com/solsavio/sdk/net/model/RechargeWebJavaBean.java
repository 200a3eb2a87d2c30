/*
 * Payment-order reply: the top-level strings give the order id, payment URL, QR code, pay way and
 * referer URL, and the nested Result stays null when the reply carries no object under result.
 */
package com.solsavio.sdk.net.model;

/**
 * 微信、支付宝下单的回复；result 为 App 或小程序支付所需的参数。
 */
public class RechargeWebJavaBean extends CommenHttpResult {
    private String orderid;
    private String pay_url;
    private String qrcode;
    private String pay_way;
    private String referer_url;
    /**
     * JsonUtility fills a field like this from a nested JSON object under the key named by the
     * field, building Result through its no-argument constructor.
     */
    private Result result;

    public String getOrderid() {
        return orderid;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getPay_way() {
        return pay_way;
    }

    public String getReferer_url() {
        return referer_url;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Holds parameters in two naming styles side by side, snake_case such as app_id and prepay_id
     * and camelCase such as appId and prepayId. Each field reads only its own exactly spelled key,
     * so the two styles are never merged.
     */
    public static class Result {
        private String app_id;
        private String prepay_id;
        private String original_id;
        private String token_id;
        private String mini_appid;
        private String mini_program_id;
        private String mini_programtype;
        /**
         * appId and app_id are separate fields, so a caller must use the getter that matches the
         * key the server sent.
         */
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;
        private String paySign;

        public String getApp_id() {
            return app_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getOriginal_id() {
            return original_id;
        }

        public String getToken_id() {
            return token_id;
        }

        public String getMini_appid() {
            return mini_appid;
        }

        public String getMini_program_id() {
            return mini_program_id;
        }

        public String getMini_programtype() {
            return mini_programtype;
        }

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getPaySign() {
            return paySign;
        }
    }
}
