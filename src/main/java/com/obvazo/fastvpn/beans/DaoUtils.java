/*
 * Converts records between pairs of types that share field names: VpnUser and UserInfo, ScoreInfo
 * to VPNScore, and VPNSubscription and SubscriptionInfo. Each method builds a new target with its
 * no-argument constructor and copies fields one by one through getters and setters. It returns the
 * target without changing the source, and no state is shared between calls. The user and
 * subscription pairs have a method for each direction, while scores convert only from ScoreInfo to
 * VPNScore. A null argument fails with a NullPointerException on the first getter call.
 */
package com.obvazo.fastvpn.beans;

import com.github.shadowsocks.database.ScoreInfo;
import com.github.shadowsocks.database.SubscriptionInfo;
import com.github.shadowsocks.database.UserInfo;

public class DaoUtils {
    /**
     * Copies a VpnUser into a new UserInfo. This direction copies the five period fields after
     * periodtime and allscore, which changeVPNUsaer does not read back. No method here carries
     * lastsyncdefalutprofileTime, conport, conpassword, freedata, defaultdata or showcheckin.
     */
    public static UserInfo changeUserInfo(VpnUser vpnUser)
    {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccountType(vpnUser.getAccountType());
        userInfo.setExpirationDate(vpnUser.getExpirationDate());
        userInfo.setHosttype(vpnUser.getHosttype());
        userInfo.setLastUpdateTime(vpnUser.getLastUpdateTime());
        userInfo.setPassword(vpnUser.getPassword());

        userInfo.setRemotePort(vpnUser.getRemotePort());
        userInfo.setShowemail(vpnUser.getShowemail());
        // Sync status is not taken from the source, so every UserInfo built here starts with
        // status 0, whatever the VpnUser held.
        userInfo.setSyncstatus(0);
        userInfo.setUseremail(vpnUser.getUseremail());
        userInfo.setUserID(vpnUser.getUserID());
        userInfo.setUserpassword(vpnUser.getUserpassword());

        userInfo.setCreateTime(vpnUser.getCreateTime());
        userInfo.setDevicetoken(vpnUser.getDevicetoken());
        userInfo.setVersion(vpnUser.getVersion());
        userInfo.setHasdownchange(vpnUser.isHasdownchange());
        userInfo.setLastsyncprofileTime(vpnUser.getLastsyncprofileTime());
        userInfo.setUsetotal(vpnUser.getUsetotal());
        userInfo.setPurchaseToken(vpnUser.getPurchaseToken());
        userInfo.setSubscriptionID(vpnUser.getSubscriptionID());
        userInfo.setSubscribeTime(vpnUser.getSubscribeTime());
        userInfo.setDeviceID(vpnUser.getDeviceID());
        userInfo.setPeriodtime(vpnUser.getPeriodtime());
        userInfo.setLastfreeexpiretiime(vpnUser.getLastfreeexpiretiime());
        userInfo.setPeriodinstall(vpnUser.getPeriodinstall());
        userInfo.setPeriodrandom(vpnUser.getPeriodrandom());
        userInfo.setPeriodad(vpnUser.getPeriodad());
        userInfo.setPeriodcheckin(vpnUser.getPeriodcheckin());
        userInfo.setPeriodshare(vpnUser.getPeriodshare());
        userInfo.setAllscore(vpnUser.getAllscore());
        userInfo.setBuyscorekeeptime(vpnUser.getBuyscorekeeptime());
        userInfo.setGiftscoretime(vpnUser.getGiftscoretime());
        return userInfo;
    }
    /**
     * Builds a VpnUser from a UserInfo. VpnUser declares no constructor, so any field not set
     * below keeps its Java default. The unset strings, including periodinstall, periodrandom,
     * periodad, periodcheckin and periodshare, stay null, allscore and conport stay 0, and
     * showcheckin stays false.
     */
    public static VpnUser changeVPNUsaer(UserInfo userInfo) {
        VpnUser vpnUser = new VpnUser();
        vpnUser.setAccountType(userInfo.getAccountType());
        vpnUser.setExpirationDate(userInfo.getExpirationDate());
        vpnUser.setHosttype(userInfo.getHosttype());
        vpnUser.setLastUpdateTime(userInfo.getLastUpdateTime());
        vpnUser.setPassword(userInfo.getPassword());
        vpnUser.setRemotePort(userInfo.getRemotePort());
        vpnUser.setShowemail(userInfo.getShowemail());

        vpnUser.setUseremail(userInfo.getUseremail());
        vpnUser.setUserID(userInfo.getUserID());
        vpnUser.setUserpassword(userInfo.getUserpassword());
        vpnUser.setCreateTime(userInfo.getCreateTime());
        vpnUser.setDevicetoken(userInfo.getDevicetoken());
        vpnUser.setVersion(userInfo.getVersion());
        vpnUser.setHasdownchange(userInfo.getHasdownchange());
        vpnUser.setLastsyncprofileTime(userInfo.getLastsyncprofileTime());
        vpnUser.setUsetotal(userInfo.getUsetotal());
        vpnUser.setPurchaseToken(userInfo.getPurchaseToken());
        vpnUser.setSubscriptionID(userInfo.getSubscriptionID());
        vpnUser.setSubscribeTime(userInfo.getSubscribeTime());
        vpnUser.setDeviceID(userInfo.getDeviceID());
        vpnUser.setPeriodtime(userInfo.getPeriodtime());
        vpnUser.setLastfreeexpiretiime(userInfo.getLastfreeexpiretiime());
        vpnUser.setBuyscorekeeptime(userInfo.getBuyscorekeeptime());
        vpnUser.setGiftscoretime(userInfo.getGiftscoretime());
        return vpnUser;
    }
    /**
     * Converts a ScoreInfo to a new VPNScore by copying all eleven fields set below straight from
     * the source. This class has no method for the other direction.
     */
    public static VPNScore changevpnscore(ScoreInfo scoreInfo)
    {
        VPNScore vpnScore = new VPNScore();
        vpnScore.setScoreID(scoreInfo.getScoreID());
        vpnScore.setCreateTime(scoreInfo.getCreateTime());
        vpnScore.setDeviceID(scoreInfo.getDeviceID());
        vpnScore.setLastexpiretime(scoreInfo.getLastexpiretime());
        vpnScore.setLastscore(scoreInfo.getLastscore());
        vpnScore.setLastUpdateTime(scoreInfo.getLastUpdateTime());
        vpnScore.setOrderID(scoreInfo.getOrderID());
        vpnScore.setScore(scoreInfo.getScore());
        vpnScore.setScoretype(scoreInfo.getScoretype());
        vpnScore.setUseremail(scoreInfo.getUseremail());
        vpnScore.setUserID(scoreInfo.getUserID());

        return vpnScore;
    }

    /**
     * Copies the nine subscription fields from a SubscriptionInfo into a new VPNSubscription.
     * changesubscription below copies the same nine back, so a round trip through both methods
     * keeps these fields.
     */
    public static VPNSubscription changeVPNSubscription(SubscriptionInfo subscriptionInfo)
    {
        VPNSubscription subscription  = new VPNSubscription();
        subscription.setDeviceID(subscriptionInfo.getDeviceID());
        subscription.setExpiretime(subscriptionInfo.getExpiretime());
        subscription.setIsrelease(subscriptionInfo.getIsrelease());
        subscription.setLastUpdateTime(subscriptionInfo.getLastUpdateTime());
        subscription.setOrderID(subscriptionInfo.getOrderID());
        subscription.setPurchaseToken(subscriptionInfo.getPurchaseToken());
        subscription.setSubscriptionID(subscriptionInfo.getSubscriptionID());
        subscription.setSubsctime(subscriptionInfo.getSubsctime());
        subscription.setUseremail(subscriptionInfo.getUseremail());
        return subscription;
    }

    /**
     * Mirror of changeVPNSubscription that copies the same nine fields from a VPNSubscription into
     * a new SubscriptionInfo. A field added to either type must be added to both methods to
     * survive a round trip.
     */
    public static SubscriptionInfo changesubscription(VPNSubscription vpnSubscription)
    {
        SubscriptionInfo subscription  = new SubscriptionInfo();
        subscription.setDeviceID(vpnSubscription.getDeviceID());
        subscription.setExpiretime(vpnSubscription.getExpiretime());
        subscription.setIsrelease(vpnSubscription.getIsrelease());
        subscription.setLastUpdateTime(vpnSubscription.getLastUpdateTime());
        subscription.setOrderID(vpnSubscription.getOrderID());
        subscription.setPurchaseToken(vpnSubscription.getPurchaseToken());
        subscription.setSubscriptionID(vpnSubscription.getSubscriptionID());
        subscription.setSubsctime(vpnSubscription.getSubsctime());
        subscription.setUseremail(vpnSubscription.getUseremail());
        return subscription;
    }
}
