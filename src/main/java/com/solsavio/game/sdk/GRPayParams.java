/*
 * Plain holder for one payment request, filled by the game and passed through GrConnectSDK.sdkPay;
 * GRPay.pay takes the same type. Every field is read and written only through its getter and
 * setter, with no checks. The game sets product, price, role, server and extension fields, and the
 * SDK fills in the order ID, discount, paid amount and the three hide flags.
 */
package com.solsavio.game.sdk;

/**
 * What the game pays for; the order fields and hide flags are filled in by the SDK.
 */
public class GRPayParams {

    /**
     * An int, so no fractional amount can be expressed; the example game passes 6.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    /**
     * An int here but a String in GRUserExtraData, so the same level has to be converted between
     * the two.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * vip stays a String, as in GRUserExtraData.
     */
    private String vip;
    /**
     * Set by the game and stored as given, for example "cp-order-1" in the example game.
     */
    private String extension;
    /**
     * orderID, discount and paid_amount stay null until the SDK sets them.
     */
    private String orderID;
    private String discount;
    private String paid_amount;
    /**
     * The hide flags default to 0 until set; this class gives their values no meaning.
     */
    private int hideAlipay;
    private int hideWx;
    private int hideUpmp;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Accessor names follow the field name, underscore included.
     */
    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public int getHideAlipay() {
        return hideAlipay;
    }

    public void setHideAlipay(int hideAlipay) {
        this.hideAlipay = hideAlipay;
    }

    public int getHideWx() {
        return hideWx;
    }

    public void setHideWx(int hideWx) {
        this.hideWx = hideWx;
    }

    public int getHideUpmp() {
        return hideUpmp;
    }

    public void setHideUpmp(int hideUpmp) {
        this.hideUpmp = hideUpmp;
    }
}
