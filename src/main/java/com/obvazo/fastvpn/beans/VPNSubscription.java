/*
 * Holds one subscription purchase record as the DynamoDB mapper stores it in the
 * FastVPNSubscription table, keyed by the purchase token, so the same token always addresses the
 * same item. The mapper creates instances with the implicit no-argument constructor and fills them
 * through each getter and setter pair. Times are plain strings, so comparing or expiring them is
 * left to the reader of the record.
 */
package com.obvazo.fastvpn.beans;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

// Other attributes take the mapper's default names, which equal the property names.
@DynamoDBTable(tableName = "FastVPNSubscription")
public class VPNSubscription {
    private String purchaseToken;
    private String orderID;
    private String useremail;
    private String deviceID;
    private String expiretime;
    private String subscriptionID;
    private String subsctime;
    private String lastUpdateTime;
    /**
     * A nullable Integer, so an item lacking the attribute loads as null rather than 0; unboxing
     * it unchecked throws.
     */
    private Integer isrelease;

    /**
     * The hash key is declared on the getter, where the mapper looks for it; saving two objects
     * with one token writes a single item.
     */
    @DynamoDBHashKey(attributeName = "purchaseToken")
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public void setSubscriptionID(String subscriptionID) {
        this.subscriptionID = subscriptionID;
    }

    public String getSubsctime() {
        return subsctime;
    }

    public void setSubsctime(String subsctime) {
        this.subsctime = subsctime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Integer getIsrelease() {
        return isrelease;
    }

    public void setIsrelease(Integer isrelease) {
        this.isrelease = isrelease;
    }
}
