/*
 * Maps one user record to an item in the DynamoDB table FastVpnUser through DynamoDBMapper
 * annotations, keyed by userID. Each annotated getter gives its stored attribute the same spelling
 * as the property. Each has a matching setter, which the mapper needs in order to write values
 * back when loading. Times and dates are held as strings, and counts, ports and flags as
 * primitives that start at 0 or false. DaoUtils converts this class to and from UserInfo but
 * carries only some of the fields in each direction.
 */
package com.obvazo.fastvpn.beans;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * The table name is a constant on the class, so every instance maps to the same table.
 */
@DynamoDBTable(tableName = "FastVpnUser")
public class VpnUser {
    /**
     * Hash key of the item (see getUserID); DaoUtils copies it in both directions.
     */
    private String userID;
    private String useremail;
    private String showemail;
    /**
     * userpassword and the password field further down are two separate strings, each with its own
     * attribute, and DaoUtils copies both in both directions.
     */
    private String userpassword;

    @DynamoDBAttribute(attributeName = "purchaseToken")
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @DynamoDBAttribute(attributeName = "subscriptionID")
    public String getSubscriptionID() {
        return subscriptionID;
    }

    public void setSubscriptionID(String subscriptionID) {
        this.subscriptionID = subscriptionID;
    }

    /**
     * purchaseToken and subscriptionID are declared after their accessors above. Field order does
     * not affect mapping, which follows the annotated getters.
     */
    private String purchaseToken;
    private String subscriptionID;
    private String devicetoken;
    /**
     * usetotal is a primitive long, so it starts at 0 and cannot hold a missing value.
     */
    private long usetotal;
    private String subscribeTime;
    private String expirationDate;
    private int accountType;
    private String createTime;
    private String lastUpdateTime;
    private String version;
    private boolean hasdownchange;
    private String lastsyncprofileTime;
    /**
     * lastsyncdefalutprofileTime, conport and conpassword have no counterpart in DaoUtils, so
     * converting through UserInfo drops them.
     */
    private String lastsyncdefalutprofileTime;
    private int conport;
    private String conpassword;

    @DynamoDBAttribute(attributeName = "allscore")
    public int getAllscore() {
        return allscore;
    }

    public void setAllscore(int allscore) {
        this.allscore = allscore;
    }

    /**
     * changeUserInfo copies allscore to UserInfo, but changeVPNUsaer does not read it back. A
     * VpnUser built from a UserInfo therefore has allscore 0.
     */
    private int allscore;
    private String deviceID;

    @DynamoDBAttribute(attributeName = "lastfreeexpiretiime")
    public String getLastfreeexpiretiime() {
        return lastfreeexpiretiime;
    }

    public void setLastfreeexpiretiime(String lastfreeexpiretiime) {
        this.lastfreeexpiretiime = lastfreeexpiretiime;
    }

    private String lastfreeexpiretiime;

    @DynamoDBAttribute(attributeName = "freedata")
    public String getFreedata() {
        return freedata;
    }

    public void setFreedata(String freedata) {
        this.freedata = freedata;
    }

    @DynamoDBAttribute(attributeName = "defaultdata")
    public String getDefaultdata() {
        return defaultdata;
    }

    public void setDefaultdata(String defaultdata) {
        this.defaultdata = defaultdata;
    }

    /**
     * Like showcheckin, freedata and defaultdata are not carried by either DaoUtils method.
     */
    private String freedata;
    private String defaultdata;

    @DynamoDBAttribute(attributeName = "deviceID")
    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }


    @DynamoDBAttribute(attributeName = "periodtime")
    public String getPeriodtime() {
        return periodtime;
    }

    public void setPeriodtime(String periodtime) {
        this.periodtime = periodtime;
    }

    /**
     * periodtime is copied in both DaoUtils directions, unlike the other period fields below.
     */
    private String periodtime;

    @DynamoDBAttribute(attributeName = "periodcheckin")
    public String getPeriodcheckin() {
        return periodcheckin;
    }

    public void setPeriodcheckin(String periodcheckin) {
        this.periodcheckin = periodcheckin;
    }

    /**
     * periodcheckin, periodad, periodrandom, periodshare and periodinstall go out to UserInfo, but
     * changeVPNUsaer does not set them. They stay null on a VpnUser built that way.
     */
    private  String periodcheckin;
    private  String periodad;
    private  String periodrandom;
    private  String periodshare;
    private  String periodinstall;
    private  boolean showcheckin;
    /**
     * buyscorekeeptime and giftscoretime are strings that DaoUtils copies in both directions.
     */
    private  String  buyscorekeeptime;
    private  String  giftscoretime;

    /**
     * The setters for periodad, periodrandom, periodshare and periodinstall sit here, while their
     * annotated getters are near the end of the class. The mapper pairs them by property name, so
     * renaming only one side breaks the mapping for that property.
     */
    public void setPeriodad(String periodad) {
        this.periodad = periodad;
    }



    public void setPeriodrandom(String periodrandom) {
        this.periodrandom = periodrandom;
    }



    public void setPeriodshare(String periodshare) {
        this.periodshare = periodshare;
    }



    public void setPeriodinstall(String periodinstall) {
        this.periodinstall = periodinstall;
    }


    @DynamoDBAttribute(attributeName = "conport")
    public int getConport() {
        return conport;
    }

    public void setConport(int conport) {
        this.conport = conport;
    }



    @DynamoDBAttribute(attributeName = "conpassword")
    public String getConpassword() {
        return conpassword;
    }

    public void setConpassword(String conpassword) {
        this.conpassword = conpassword;
    }



    /**
     * Hash key: two objects with the same userID address the same item, and a value is needed
     * before saving or loading.
     */
    @DynamoDBHashKey(attributeName = "userID")
    public String getUserID() {
        return userID;
    }



    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * remotePort is an int that starts at 0, and DaoUtils copies it in both directions.
     */
    @DynamoDBAttribute(attributeName = "remotePort")
    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    private int remotePort;

    @DynamoDBAttribute(attributeName = "password")
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String password;

    /**
     * hosttype is a plain int, and nothing in this class limits its range.
     */
    @DynamoDBAttribute(attributeName = "hosttype")
    public int getHosttype() {
        return hosttype;
    }

    public void setHosttype(int hosttype) {
        this.hosttype = hosttype;
    }

    private int hosttype;



    @DynamoDBAttribute(attributeName = "lastUpdateTime")
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @DynamoDBAttribute(attributeName = "useremail")
    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    @DynamoDBAttribute(attributeName = "userpassword")
    public String getUserpassword() {
        return userpassword;
    }

    public void setUserpassword(String userpassword) {
        this.userpassword = userpassword;
    }

    @DynamoDBAttribute(attributeName = "expirationDate")
    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    @DynamoDBAttribute(attributeName = "usetotal")
    public long getUsetotal() {
        return usetotal;
    }

    public void setUsetotal(long usetotal) {
        this.usetotal = usetotal;
    }

    @DynamoDBAttribute(attributeName = "accountType")
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    @DynamoDBAttribute(attributeName = "subscribeTime")
    public String getSubscribeTime() {
        return subscribeTime;
    }

    public void setSubscribeTime(String subscribeTime) {
        this.subscribeTime = subscribeTime;
    }


    @DynamoDBAttribute(attributeName = "showemail")
    public String getShowemail() {
        return showemail;
    }

    public void setShowemail(String showemail) {
        this.showemail = showemail;
    }

    @DynamoDBAttribute(attributeName = "devicetoken")
    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }


    @DynamoDBAttribute(attributeName = "version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @DynamoDBAttribute(attributeName = "createTime")
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    /**
     * Boolean properties use the is prefix on their getters, which bean-style mapping accepts as
     * the read side of the property.
     */
    @DynamoDBAttribute(attributeName = "hasdownchange")
    public boolean isHasdownchange() {
        return hasdownchange;
    }

    public void setHasdownchange(boolean hasdownchange) {
        this.hasdownchange = hasdownchange;
    }


    @DynamoDBAttribute(attributeName = "lastsyncprofileTime")
    public String getLastsyncprofileTime() {
        return lastsyncprofileTime;
    }

    public void setLastsyncprofileTime(String lastsyncprofileTime) {
        this.lastsyncprofileTime = lastsyncprofileTime;
    }


    /**
     * The stored attribute name keeps the property's exact spelling, so renaming either the getter
     * or the attribute name changes which item attribute is read.
     */
    @DynamoDBAttribute(attributeName = "lastsyncdefalutprofileTime")
    public String getLastsyncdefalutprofileTime() {
        return lastsyncdefalutprofileTime;
    }

    public void setLastsyncdefalutprofileTime(String lastsyncdefalutprofileTime) {
        this.lastsyncdefalutprofileTime = lastsyncdefalutprofileTime;
    }

    @DynamoDBAttribute(attributeName = "periodad")
    public String getPeriodad() {
        return periodad;
    }
    @DynamoDBAttribute(attributeName = "periodrandom")
    public String getPeriodrandom() {
        return periodrandom;
    }
    @DynamoDBAttribute(attributeName = "periodshare")
    public String getPeriodshare() {
        return periodshare;
    }
    @DynamoDBAttribute(attributeName = "periodinstall")
    public String getPeriodinstall() {
        return periodinstall;
    }

    @DynamoDBAttribute(attributeName = "showcheckin")
    public boolean isShowcheckin() {
        return showcheckin;
    }

    public void setShowcheckin(boolean showcheckin) {
        this.showcheckin = showcheckin;
    }
    @DynamoDBAttribute(attributeName = "buyscorekeeptime")
    public String getBuyscorekeeptime() {
        return buyscorekeeptime;
    }

    public void setBuyscorekeeptime(String buyscorekeeptime) {
        this.buyscorekeeptime = buyscorekeeptime;
    }
    @DynamoDBAttribute(attributeName = "giftscoretime")
    public String getGiftscoretime() {
        return giftscoretime;
    }

    public void setGiftscoretime(String giftscoretime) {
        this.giftscoretime = giftscoretime;
    }
}
