/*
 * Holds one subscription's purchase token, id, purchase time, a second long time value, expiry and
 * renewing flag, with plain accessors and no logic.
 */
package com.obvazo.fastvpn.beans;

public class Subscription {
    private String purchaseToken;

    public long getPurchasetime() {
        return purchasetime;
    }

    public void setPurchasetime(long purchasetime) {
        this.purchasetime = purchasetime;
    }

    /**
     * purchasetime and nowtime are longs but expiretime is a string, so comparing the expiry
     * against either needs a conversion done outside this class.
     */
    private long   purchasetime;
    private String subscriptionID;

    public long getNowtime() {
        return nowtime;
    }

    public void setNowtime(long nowtime) {
        this.nowtime = nowtime;
    }

    private long   nowtime;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public void setSubscriptionID(String subscriptionID) {
        this.subscriptionID = subscriptionID;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    /**
     * Returns an int, not a boolean, so callers test it against a number; the is prefix does not
     * make it a boolean property.
     */
    public int isIsrenewing() {
        return isrenewing;
    }

    public void setIsrenewing(int isrenewing) {
        this.isrenewing = isrenewing;
    }

    private String expiretime;
    private int isrenewing;
}
