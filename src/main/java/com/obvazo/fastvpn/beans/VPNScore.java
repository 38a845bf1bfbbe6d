/*
 * Holds one score record as the DynamoDB mapper loads and saves it in the FastVPNScore table, with
 * one item per scoreID. The mapper builds instances through the implicit no-argument constructor
 * and moves each attribute through its getter and setter pair, so a new property needs both before
 * it is stored. Times are kept as plain strings, so any ordering or expiry arithmetic falls to
 * whoever reads them.
 */
package com.obvazo.fastvpn.beans;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

// Other attributes take the mapper's default names, which equal the property names.
@DynamoDBTable(tableName = "FastVPNScore")
public class VPNScore {
    private String scoreID;
    private String userID;
    private String useremail;
    private String deviceID;
    /**
     * Integer rather than int, so an item without this attribute loads as null instead of 0, and
     * unboxing it unchecked throws a NullPointerException.
     */
    private Integer scoretype;
    private String lastexpiretime;
    private String lastUpdateTime;
    private String createTime;
    private String orderID;
    /**
     * Also a nullable Integer: a record that has never been rescored can carry null here while
     * score holds a value.
     */
    private Integer lastscore;
    private Integer score;

    /**
     * The key annotation sits on the getter, where the mapper reads it; an item is addressed by
     * this value alone, so two saves with the same scoreID write to the same item.
     */
    @DynamoDBHashKey(attributeName = "scoreID")
    public String getScoreID() {
        return scoreID;
    }

    public void setScoreID(String scoreID) {
        this.scoreID = scoreID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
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

    public Integer getScoretype() {
        return scoretype;
    }

    public void setScoretype(Integer scoretype) {
        this.scoretype = scoretype;
    }

    public String getLastexpiretime() {
        return lastexpiretime;
    }

    public void setLastexpiretime(String lastexpiretime) {
        this.lastexpiretime = lastexpiretime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public Integer getLastscore() {
        return lastscore;
    }

    public void setLastscore(Integer lastscore) {
        this.lastscore = lastscore;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
