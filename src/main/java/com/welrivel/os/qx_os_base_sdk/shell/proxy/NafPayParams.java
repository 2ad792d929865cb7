/*
 * Plain mutable holder for the payment order a game passes in. Every field starts at its Java
 * default (null or 0) and changes only through its setter, with no validation or derived values.
 * StandAloneRepository fills it for a stand-alone game: it sets role and server text fields to
 * empty strings and leaves remainCoinNum, roleLevel and serverId at 0.
 */
package com.welrivel.os.qx_os_base_sdk.shell.proxy;

/**
 * 游戏传入的支付参数
 */
public class NafPayParams {

    /** 游戏订单号 */
    private String orderId;
    /** 商品id */
    private String productId;
    /** 商品名称 */
    private String productName;
    /** 商品描述 */
    private String productDesc;
    /** 购买数量 */
    private int buyNum;
    /** 单价 */
    private int per_price;
    /** 总价 */
    private int totalPrice;
    /** 兑换比例 */
    private int ratio;
    /** 剩余游戏币 */
    private int remainCoinNum;
    /** 角色id */
    private String roleId;
    /** 角色名 */
    private String roleName;
    /** 角色等级 */
    private int roleLevel;
    /** 区服id */
    private int serverId;
    /** 区服名 */
    private String serverName;
    /** 帮派名 */
    private String partyName;
    /** vip等级 */
    private String vip;
    /** 支付回调地址 */
    private String callBackUrl;
    /** 透传参数 */
    private String extension;
    /** 下单时间(毫秒) */
    private long time;

    /**
     * In the stand-alone path the id is productId, an underscore and the millisecond time, e.g.
     * "p1" at 1000 gives "p1_1000".
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    /**
     * StandAloneRepository passes the product name here as well; no getter reads this field back
     * in the class.
     */
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getPer_price() {
        return per_price;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    /**
     * Returned as stored: nothing computes it from per_price and buyNum, so callers keep them
     * consistent. For example, per_price 600 with buyNum 2 should come with totalPrice 1200. The
     * stand-alone path uses buyNum 1, so both prices equal the given price.
     */
    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Stand-alone orders use 1; as an int it cannot hold a fractional ratio.
     */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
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

    /**
     * Reads 0 when never set, which is what a stand-alone order carries.
     */
    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVip() {
        return vip;
    }

    /**
     * vip is text here but an int in NafUserExtraData, so copying between the two needs a
     * conversion.
     */
    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Set to an empty string in the stand-alone path; this class has no getter for it.
     */
    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Milliseconds since the epoch. The stand-alone path uses one System.currentTimeMillis reading
     * for this field and for the order id suffix, so the two match.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
