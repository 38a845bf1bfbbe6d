/*
 * Keeps one device's VPN account in step between local storage and two DynamoDB tables: user items
 * in "FastVpnUser" and subscription items in "FastVPNSubscription". It also refreshes server
 * profile lists over HTTP and falls back to a DynamoDB item when that fails. Local state lives in
 * the UserManager, ScoreManager and SubscriptionManager singletons and in SPUtils preferences,
 * which act as session flags, pending counters and sync timestamps gating most methods. Local rows
 * carry a sync status that is set to 0 once the remote write succeeds, so unsent rows are retried
 * later. Most uploads stop when DateHelper.getnetworktimereal returns 0, and most remote failures
 * are caught and dropped without a result.
 */
package com.obvazo.fastvpn.aws;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.AttributeValueUpdate;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.android.billingclient.api.Purchase;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.database.ScoreInfo;
import com.github.shadowsocks.database.ScoreManager;
import com.github.shadowsocks.database.SubscriptionInfo;
import com.github.shadowsocks.database.SubscriptionManager;
import com.github.shadowsocks.database.UserInfo;
import com.github.shadowsocks.database.UserManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvazo.fastvpn.beans.DaoUtils;
import com.obvazo.fastvpn.beans.FreeProfileDao;
import com.obvazo.fastvpn.beans.ProfileGroupDao;
import com.obvazo.fastvpn.beans.Subscription;
import com.obvazo.fastvpn.beans.VPNSubscription;
import com.obvazo.fastvpn.beans.VpnUser;
import com.obvazo.fastvpn.http.MyRequest;
import com.obvazo.fastvpn.utils.DateHelper;
import com.obvazo.fastvpn.utils.EmailHelper;
import com.obvazo.fastvpn.utils.JsonUtils;
import com.obvazo.fastvpn.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Thin service object around one low-level DynamoDB client. Apart from the two date formatters it
 * keeps no state between calls: every method reads and writes the shared singletons and
 * preferences directly. Callers learn outcomes through AwsDbManagerResult or through side effects
 * on those stores.
 */
public class AwsDbManager {

    /**
     * Used directly for UpdateItem and Query requests, and wrapped in a new DynamoDBMapper inside
     * each method that saves or unmarshals whole beans.
     */
    private AmazonDynamoDBClient dbClient;
    private Context context;

    /**
     * Preference store read as a gate by nearly every method: hasuser, hasaccount, the purchase
     * token, traffic counters, profile sync times and the HTTP error counter all live here.
     */
    private SPUtils spUtils;

    private UserManager userManager;
    private ScoreManager scoreManager;

    private SubscriptionManager subscriptionManager;

    /**
     * Compact 17-digit UTC timestamp used for every time this class stores. Because the fields are
     * fixed-width digits from year down to millisecond, comparing two such strings with compareTo
     * gives the same order as comparing the instants, which the expiry and profile-sync checks
     * rely on.
     */
    private SimpleDateFormat sdfformate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
    /**
     * Only used to parse the expiry string that MyRequest.getexpiretime writes back into a
     * Subscription; that string uses dashes and colons rather than the compact form.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Logs profile-fetch success and failure events from loadingspecial.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Both formatters are pinned to UTC here so that strings written by one method and parsed by
     * another describe the same instant regardless of the device zone. SimpleDateFormat is not
     * synchronized, so one instance of this class should be used from one thread at a time.
     */
    public AwsDbManager(Context context, AmazonDynamoDBClient dbClient)
    {
        this.dbClient = dbClient;
        this.context = context;
        this.spUtils = SPUtils.getInstance(context);
        this.userManager = UserManager.INSTANCE;
        this.scoreManager = ScoreManager.INSTANCE;
        this.subscriptionManager = SubscriptionManager.INSTANCE;
        sdfformate.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The application context is passed so the analytics singleton does not keep a reference
        // to whatever context the caller supplied.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * Verifies the subscription stored on userInfo with the backend and promotes the user when it
     * is still active. The purchase token, product ID, subscribe time and network time go to
     * MyRequest.getexpiretime. If it reports status 1 and an expiry later than now, the user gets
     * account type 100 and sync status 2, is saved locally and uploaded through uploadpuchaseinfo,
     * and the premium flag is set. An expiry at or before now only clears the flag. Without
     * network time or on any other status, nothing changes.
     */
    public void getexpiretimeandupdate(UserInfo userInfo)
    {
        long nowtime = DateHelper.getnetworktimereal();
        if(nowtime==0)return;
        // Local formatters with the same patterns and zone as the fields; they shadow the fields
        // for the rest of this method, so results are identical either way.
        SimpleDateFormat sdfformate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdfformate.setTimeZone(TimeZone.getTimeZone("UTC"));
        Subscription subsctotal = new Subscription();
        subsctotal.setPurchaseToken(userInfo.getPurchaseToken());
        subsctotal.setSubscriptionID(userInfo.getSubscriptionID());

        // If the stored subscribe time is null or not in the 17-digit layout, parse throws before
        // either setter runs, so the request is sent with neither purchase time nor current time
        // filled in.
        try {
            Date d = new Date();
            d = sdfformate.parse(userInfo.getSubscribeTime());
            subsctotal.setPurchasetime(d.getTime());
            subsctotal.setNowtime(nowtime);
        }catch (Exception e)
        {
        }

        MyRequest myRequest = new MyRequest();
        // Only status 1 counts as success; the expiry is then read back from subsctotal, which the
        // request fills during the call.
        int status = myRequest.getexpiretime(subsctotal);
        if(status==1) {

            try {
                Date d = new Date();
                d = sdf.parse(subsctotal.getExpiretime());
                // The comparison is strict, so an expiry exactly equal to the network time is
                // treated as lapsed and clears the premium flag.
                if (d.getTime() > nowtime) {
                    userInfo.setExpirationDate(sdfformate.format(d));
                    userInfo.setLastUpdateTime(sdfformate.format(nowtime));
                    // Sync status 2 is the value queryuser routes to uploadpuchaseinfo. The row
                    // therefore stays marked for upload until uploadpuchaseinfo succeeds and
                    // resets it to 0.
                    userInfo.setSyncstatus(2);
                    userInfo.setAccountType(100); //update user type
                    try {
                        userManager.updateUser(userInfo);
                    }catch (Exception exx)
                    {

                    }
                    // The upload runs even when the local save above threw, so the remote item can
                    // be ahead of the local row.
                    uploadpuchaseinfo(userInfo);
                    spUtils.setIspreimum(true);
                } else {
                    // A lapsed expiry only clears the flag; the stored account type and expiry on
                    // userInfo are left as they were.
                    spUtils.setIspreimum(false);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Downgrade writer used by signupold. It sets account type, expiry and last update time on one
     * FastVpnUser item and strips subscriptionID and purchaseToken from it. Every failure is
     * swallowed, so the caller cannot tell whether the item changed.
     */
    public void updatelocalusersettoemail(String userid, String expirationDate, String lastUpdateTime, int accountType) {
        try {
            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
            updateItemRequest.setTableName("FastVpnUser");
            updateItemRequest.addKeyEntry("userID", new AttributeValue().withS(userid));

            // Numbers are sent as strings tagged numeric, so an account type of 14 travels as
            // "14".
            updateItemRequest.addAttributeUpdatesEntry(
                    "accountType",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withN("" + accountType)));

            updateItemRequest.addAttributeUpdatesEntry(
                    "expirationDate",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(expirationDate)));


            updateItemRequest.addAttributeUpdatesEntry(
                    "lastUpdateTime",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(lastUpdateTime)));


            // A DELETE action with no value removes the whole attribute from the item in the
            // legacy AttributeUpdates API, rather than blanking it.
            updateItemRequest.addAttributeUpdatesEntry("subscriptionID", new AttributeValueUpdate().
                    withAction("DELETE"));

            updateItemRequest.addAttributeUpdatesEntry("purchaseToken", new AttributeValueUpdate().
                    withAction("DELETE"));

            dbClient.updateItem(updateItemRequest);
        }catch (Exception e)
        {

        }
    }

    /**
     * Attaches an email identity (lowercased key, display form, account password, device ID and
     * last update) to an existing user item. Unlike the other overload it has no try block, so any
     * SDK exception reaches the caller. signup catches it and reports result 2 before saving the
     * new item.
     */
    public void updatelocalusersettoemail(String userid, String email, String showemail, String userpassword, String deviceid, String lastUpdateTime) {

        UpdateItemRequest updateItemRequest = new UpdateItemRequest();
        updateItemRequest.setTableName("FastVpnUser");
        updateItemRequest.addKeyEntry("userID", new AttributeValue().withS(userid));

        updateItemRequest.addAttributeUpdatesEntry(
                "useremail",
                new AttributeValueUpdate()
                        .withValue(new AttributeValue().withS(email)));


        updateItemRequest.addAttributeUpdatesEntry(
                "showemail",
                new AttributeValueUpdate()
                        .withValue(new AttributeValue().withS(showemail)));

        updateItemRequest.addAttributeUpdatesEntry(
                "lastUpdateTime",
                new AttributeValueUpdate()
                        .withValue(new AttributeValue().withS(lastUpdateTime)));


        updateItemRequest.addAttributeUpdatesEntry(
                "userpassword",
                new AttributeValueUpdate()
                        .withValue(new AttributeValue().withS(userpassword)));

        updateItemRequest.addAttributeUpdatesEntry(
                "deviceID",
                new AttributeValueUpdate()
                        .withValue(new AttributeValue().withS(deviceid)));
        dbClient.updateItem(updateItemRequest);
    }

    /**
     * Relinks a subscription item to an email, keyed by purchase token, and sets its last update
     * time. Only after the remote write succeeds is the local row's sync status set to 0. A
     * failure skips that step, leaving the row at whatever pending status the caller set (signup
     * sets 1) so a later sync can retry.
     */
    public void updatepurchasesubsuseremail(String purchasetoken, String email, String lastUpdateTime)
    {
        try {
                UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                updateItemRequest.setTableName("FastVPNSubscription");
                updateItemRequest.addKeyEntry("purchaseToken", new AttributeValue().withS(purchasetoken));

                updateItemRequest.addAttributeUpdatesEntry(
                        "lastUpdateTime",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(lastUpdateTime)));

                updateItemRequest.addAttributeUpdatesEntry(
                        "useremail",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(email)));
                dbClient.updateItem(updateItemRequest);
                subscriptionManager.updatesubsyncstatus(0, lastUpdateTime, purchasetoken);
        }catch (Exception e) {
        }
    }

    /**
     * Uploads every local score row of a user, each stamped with a distinct time. With network
     * time T and three rows they get T, T+1000 and T+2000 ms, so their stored last-update strings
     * differ and keep list order.
     */
    public void uploadscoretables(String userID)
    {
        try {
            long nowtime = DateHelper.getnetworktimereal();
            // A null or empty list uploads nothing; one row failing inside uploadscoretable does
            // not stop the rest, because that method catches its own errors.
            List<ScoreInfo> scoreInfoList = scoreManager.getscorestable(userID);
            if (scoreInfoList != null && scoreInfoList.size() > 0) {
                for (int i = 0; i < scoreInfoList.size(); i++) {
                    uploadscoretable(scoreInfoList.get(i), nowtime + i * 1000);
                }
            }
        }catch (Exception ee)
        {

        }
    }
    /**
     * Writes a whole local subscription record to FastVPNSubscription with the mapper, replacing
     * the remote item with the same key. The local row is then set to sync status 0 using the
     * bean's last-update time. Any failure leaves the local status unchanged for a later retry.
     */
    public void uploadpurchasesubs(SubscriptionInfo subscriptionInfo)
    {
        try {
            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            VPNSubscription vpnSubscription = DaoUtils.changeVPNSubscription(subscriptionInfo);
            // A null or empty expiry is replaced by a fixed placeholder in the same 17-digit
            // layout, so the saved item always carries an expiry string shaped like a real one.
            if(vpnSubscription.getExpiretime()==null||vpnSubscription.getExpiretime().equals(""))
            {
                vpnSubscription.setExpiretime("20000101000000000");
            }
            mapper.save(vpnSubscription);
            subscriptionManager.updatesubsyncstatus(0, vpnSubscription.getLastUpdateTime(), vpnSubscription.getPurchaseToken());
        }catch (Exception e)
        {
        }
    }



    /**
     * Applies a Play Billing purchase in stages. Purchases whose order ID lacks "GPA" are recorded
     * as expired and ignored. Otherwise the method picks the account ID the purchase carries and
     * decides whether this device may claim it. It then optionally marks the user premium before
     * verification, and finally asks the backend for the real expiry. A future expiry updates user
     * and subscription locally and queues the remote upload; a past one records the token as
     * expired and clears premium.
     */
    public void uploadsubscriptionfrommain(UserInfo userInfo, Purchase purchase)
    {
        // Recording the token as expired lets the token comparison further down recognise it on
        // later calls.
        if(!purchase.getOrderId().contains("GPA"))
        {
            spUtils.setExpriepurchase(purchase.getPurchaseToken());
            return;
        }

        SubscriptionInfo subscriptionInfo = null;

        boolean startupdate = true;
        String obfuscasaccountid = null;


        if(purchase.getDeveloperPayload()!=null&&!purchase.getDeveloperPayload().equals(""))
        {
            obfuscasaccountid = purchase.getDeveloperPayload();
        }

        if(purchase.getAccountIdentifiers().getObfuscatedAccountId()!=null&&!purchase.getAccountIdentifiers().getObfuscatedAccountId().equals(""))
        {
            obfuscasaccountid = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        }

        // A purchase tied to an account ID belongs to an existing subscription record. The method
        // continues only if such a record is found and its email equals the signed-in email.
        if (obfuscasaccountid != null&&!obfuscasaccountid.equals("")) {

            // querysubsinfo looks up the token saved in preferences, not this purchase's token,
            // checking local storage first and then the remote table.
            subscriptionInfo = querysubsinfo();


            // startupdate false means this device did not make or own the purchase, so no premium
            // marking and no verification happen below.
            if (subscriptionInfo == null) {
                startupdate = false;
            } else if (subscriptionInfo.getUseremail() == null || !subscriptionInfo.getUseremail().equals(spUtils.getUserEmail())) {
                startupdate = false;
            }
        }
        else{
            // No account ID, so the purchase is treated as made on this device: a fresh record
            // with sync status 1 (pending upload) and an empty expiry is built from it.
            subscriptionInfo = new SubscriptionInfo();
            subscriptionInfo.setDeviceID(spUtils.getAndroidID());
            subscriptionInfo.setIsrelease(0);
            subscriptionInfo.setExpiretime("");
            subscriptionInfo.setOrderID(purchase.getOrderId());
            subscriptionInfo.setPurchaseToken(purchase.getPurchaseToken());
            subscriptionInfo.setSubscriptionID(purchase.getSku());
            subscriptionInfo.setSubsctime(sdfformate.format(purchase.getPurchaseTime()));
            subscriptionInfo.setSyncstatus(1);
            subscriptionInfo.setUseremail(spUtils.getUserEmail());
            try{
                // deleteall runs before insertsubs so the local table holds only this purchase's
                // record afterwards.
                subscriptionManager.deleteall();
                subscriptionManager.insertsubs(subscriptionInfo);
            }catch (Exception exx) {
            }
        }

        // A token not yet recorded as expired gets optimistic premium marking before verification;
        // an already expired token goes straight to verification, and in both cases only if
        // startupdate holds.
        if (!spUtils.getExpriepurchase().equals(purchase.getPurchaseToken())) {
            if (!startupdate) {
                return;
            }
            // Premium is granted before the backend answers; the verification below can still
            // revoke it by clearing the flag.
            spUtils.setUpdateexpiretime(true);
            spUtils.setIspreimum(true);
            userInfo.setPurchaseToken(purchase.getPurchaseToken());
            userInfo.setSubscriptionID(purchase.getSku());
            userInfo.setSubscribeTime(sdfformate.format(purchase.getPurchaseTime()));
            // Sync status 1 is the value queryuser routes to getexpiretimeandupdate, so if
            // verification below fails the next queryuser retries it.
            userInfo.setSyncstatus(1);
            userInfo.setAccountType(100);
            spUtils.setPurchaseToken(purchase.getPurchaseToken());
            try {
                userManager.updateUser(userInfo);
            } catch (Exception exx) {
            }
        }
        else{
            if(!startupdate)return;
        }

        // Whenever execution reaches this point subscriptionInfo is non-null: the account-ID
        // branch only continues when a record was found, and the other branch always builds one.
        long nowtime = DateHelper.getnetworktimereal();
        Subscription subsctotal = new Subscription();
        subsctotal.setPurchaseToken(purchase.getPurchaseToken());
        subsctotal.setSubscriptionID(purchase.getSku());
        // Unlike getexpiretimeandupdate, the purchase time comes straight from the purchase in
        // milliseconds instead of being parsed back from a stored string.
        subsctotal.setPurchasetime(purchase.getPurchaseTime());
        subsctotal.setNowtime(nowtime);
        MyRequest myRequest = new MyRequest();
        int status = myRequest.getexpiretime(subsctotal);
        if(status==1) {

            try {
                Date d = new Date();
                d = sdf.parse(subsctotal.getExpiretime());
                // Equal times count as lapsed, matching getexpiretimeandupdate.
                if (d.getTime() > nowtime) {
                    userInfo.setPurchaseToken(purchase.getPurchaseToken());
                    userInfo.setSubscriptionID(purchase.getSku());
                    userInfo.setSubscribeTime(sdfformate.format(purchase.getPurchaseTime()));

                    // Expiry and last update are written in the compact form, so both local
                    // records stay comparable with the other stored times.
                    userInfo.setExpirationDate(sdfformate.format(d));
                    userInfo.setLastUpdateTime(sdfformate.format(nowtime));
                    userInfo.setAccountType(100); //update user type
                    // Status 2 keeps the user row marked for upload until the task's remote write
                    // resets it.
                    userInfo.setSyncstatus(2);
                    spUtils.setPurchaseToken(purchase.getPurchaseToken());
                    subscriptionInfo.setExpiretime(sdfformate.format(d));
                    subscriptionInfo.setLastUpdateTime(sdfformate.format(nowtime));
                    // Both local saves share one try; if the user update throws, the subscription
                    // update is skipped but the remote upload below still runs.
                    try {
                        userManager.updateUser(userInfo);
                        subscriptionManager.updatesubs(subscriptionInfo);
                    } catch (Exception exx) {
                    }
                    //upload user info.
                    AwsClientManager awsClientManager = new AwsClientManager(context);
                    // The remote write is handed to AwsDbManagerTask with the UPDATE_PURCHASEINFO
                    // type, using a fresh AwsClientManager built from the stored context, rather
                    // than run on this instance.
                    AwsDbManagerTask awsDbManagerTask = new AwsDbManagerTask(context, awsClientManager);
                    awsDbManagerTask.setuserinfo(userInfo, subscriptionInfo);
                    awsDbManagerTask.execute(AwsDbManagerType.UPDATE_PURCHASEINFO);
                } else {
                    // Marking the token expired means a later call with the same purchase skips
                    // the optimistic premium step.
                    spUtils.setExpriepurchase(purchase.getPurchaseToken());
                    spUtils.setIspreimum(false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the whole user item with the mapper and folds in the pending traffic counter. With 500
     * pending and a known server total of 2000, usetotal becomes 2500 and the server total becomes
     * 2500. The pending counter drops by the 500 read at entry, so usage added during the upload
     * is kept. Afterwards the local row gets sync status 0.
     */
    public void uploadpuchaseinfo(UserInfo userInfo)
    {
        // Read before the network and account checks, so the amount subtracted later is exactly
        // the amount that was merged.
        long total = spUtils.getUserdtotal();

        long nowtime = DateHelper.getnetworktimereal();
        if(nowtime==0)return;
        // hasuser is set once a user record exists locally; without it nothing is uploaded.
        if(!spUtils.hasuser())return;
        try {
            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            // Set on userInfo before conversion so the saved item and the later local sync-status
            // update carry the same timestamp string.
            userInfo.setLastUpdateTime(sdfformate.format(nowtime));
            VpnUser user = DaoUtils.changeVPNUsaer(userInfo);
            long newtotal = 0;
            // A server total of -1 means it is unknown. No merge happens then, and usetotal keeps
            // whatever DaoUtils copied from userInfo.
            if (total != 0&&spUtils.getUserdalltotal()!=-1) {
                newtotal = total + spUtils.getUserdalltotal();
                user.setUsetotal(newtotal);
            }
            mapper.save(user);

            // newtotal stays 0 when no merge happened, leaving both counters untouched.
            if (newtotal != 0) {
                spUtils.setUserdtotal(spUtils.getUserdtotal() - total);
                spUtils.setUserdalltotal(newtotal);
            }

            //change syn status
            userManager.updateUsersyncstatus(0, userInfo.getLastUpdateTime(), spUtils.getUserEmail());
        } catch (Exception e) {
        }
    }

    /**
     * Saves one score row remotely stamped with the given time, then marks it synced locally by
     * score ID with that same string. A time of 0 signals no network time and skips the upload.
     * Exceptions are logged rather than rethrown so uploadscoretables can move on.
     */
    public void uploadscoretable(ScoreInfo scoreInfo, long lastupdatetime)
    {
        if(lastupdatetime==0)return;
        if(!spUtils.hasuser())return;
        try {
            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            scoreInfo.setLastUpdateTime(sdfformate.format(lastupdatetime));
            mapper.save(DaoUtils.changevpnscore(scoreInfo));
            scoreManager.updatescoresyncstatus(0, scoreInfo.getLastUpdateTime(), scoreInfo.getScoreID());
        } catch (Exception e) {
            Log.v("mtest", "eee" + e.toString());
        }
    }

    /**
     * Sets the showcheckin flag and last update time on the given user item. When an email account
     * exists, it does the same for the local user whose email key is the Android ID. Both items
     * get the same timestamp string, and the second write only happens if the first succeeded.
     */
    public void uploadshowcheckin(String userID)
    {
        long nowtime = DateHelper.getnetworktimereal();
        if(nowtime==0)return;
        if (!spUtils.hasuser()) return;
        try {
            String lastupadtetime = sdfformate.format(nowtime);
            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
            updateItemRequest.setTableName("FastVpnUser");
            updateItemRequest.addKeyEntry("userID", new AttributeValue().withS(userID));

            updateItemRequest.addAttributeUpdatesEntry(
                    "lastUpdateTime",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(lastupadtetime)));

            updateItemRequest.addAttributeUpdatesEntry(
                    "showcheckin",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withBOOL(true)));
            dbClient.updateItem(updateItemRequest);



            if (spUtils.hasaccount()) {

                // The device record is found locally by using the Android ID as the email key, the
                // same key queryfirstuser and makelocaluserold use when creating it.
                UserInfo userInfo = userManager.queryUser(spUtils.getAndroidID());
                if (userInfo != null) {
                    UpdateItemRequest updateItemRequestx = new UpdateItemRequest();
                    updateItemRequestx.setTableName("FastVpnUser");
                    updateItemRequestx.addKeyEntry("userID", new AttributeValue().withS(userInfo.getUserID()));

                    updateItemRequestx.addAttributeUpdatesEntry(
                            "lastUpdateTime",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withS(lastupadtetime)));

                    updateItemRequestx.addAttributeUpdatesEntry(
                            "showcheckin",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withBOOL(true)));
                    dbClient.updateItem(updateItemRequestx);

                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Extends the free expiry by a number of hours and mirrors it remotely and locally. The base
     * is the stored expiry when it lies in the future, otherwise now. With now T, a stored expiry
     * T+5h and time 2, the result is T+7h. A time of exactly 72 always gives now+72h
     * (T+259,200,000 ms) and discards any remaining time.
     */
    public void uploadexpiretime(String userID, int time) {
        // Set before the network and account checks, so even an early return leaves the flag on;
        // queryuser reads it when deciding how to enforce expiry.
        spUtils.setUpdateexpiretime(true);

        long nowtime = DateHelper.getnetworktimereal();
        if(nowtime==0)return;
        if (!spUtils.hasuser())return;
        try {


            // The local row is looked up by the signed-in email, while the remote write targets
            // the userID argument.
            UserInfo userInfo = userManager.queryUser(spUtils.getUserEmail());
            long expiretime = 0;
            if (userInfo != null && userInfo.getExpirationDate() != null && !userInfo.getExpirationDate().equals("")) {
                // DateHelper.parsetime turns the stored string into a Calendar; a missing row or
                // empty expiry falls back to now.
                expiretime = DateHelper.parsetime(userInfo.getExpirationDate()).getTimeInMillis();
            } else {
                expiretime = nowtime;
            }

            if (time == 72) {
                // The hour count is converted at 3,600,000 ms per hour.
                expiretime = nowtime + time*3600*1000;
            } else {
                if (expiretime > nowtime) {
                    expiretime = expiretime + time*3600*1000;
                } else {
                    expiretime = nowtime + time*3600*1000;
                }
            }


            // Both lastfreeexpiretiime and expirationDate receive the same extended value;
            // periodtime and lastUpdateTime both get the current time.
            String lastupdatetime = sdfformate.format(expiretime);
            String updatealldate = sdfformate.format(nowtime);

            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
            updateItemRequest.setTableName("FastVpnUser");
            updateItemRequest.addKeyEntry("userID", new AttributeValue().withS(userID));

            updateItemRequest.addAttributeUpdatesEntry(
                    "lastfreeexpiretiime",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(lastupdatetime)));

            updateItemRequest.addAttributeUpdatesEntry(
                    "expirationDate",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(lastupdatetime)));

            updateItemRequest.addAttributeUpdatesEntry(
                    "sha1key",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(spUtils.getsha1())));

            updateItemRequest.addAttributeUpdatesEntry(
                    "lastUpdateTime",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(updatealldate)));

            updateItemRequest.addAttributeUpdatesEntry(
                    "periodtime",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(updatealldate)));

            dbClient.updateItem(updateItemRequest);
            // The local row is only updated after the remote write succeeds, so a failed request
            // leaves both sides at their old expiry.
            userManager.updateexpirationdateandperiodtime(lastupdatetime, updatealldate, updatealldate, spUtils.getUserEmail());

            // Below 12 hours the preference expiry is set to now plus the grant (time 2 gives now
            // + 7,200,000 ms), not to the extended remote value.
            if (time < 12) {
                spUtils.setExpiretime(nowtime + time*3600*1000);
            }
            // Cleared after the write; queryuser only stops the service while this value is below
            // the current network time.
            spUtils.setaddfreetimeing(0);

            if(spUtils.hasaccount()) {


                // When an email account exists, the Android-ID device record receives the same
                // expiry strings so both records agree.
                UserInfo userInfox = userManager.queryUser(spUtils.getAndroidID());
                if (userInfox != null) {
                    UpdateItemRequest updateItemRequestx = new UpdateItemRequest();
                    updateItemRequestx.setTableName("FastVpnUser");
                    updateItemRequestx.addKeyEntry("userID", new AttributeValue().withS(userInfox.getUserID()));

                    updateItemRequestx.addAttributeUpdatesEntry(
                            "lastfreeexpiretiime",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withS(lastupdatetime)));

                    updateItemRequestx.addAttributeUpdatesEntry(
                            "expirationDate",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withS(lastupdatetime)));

                    updateItemRequestx.addAttributeUpdatesEntry(
                            "sha1key",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withS(spUtils.getsha1())));

                    updateItemRequestx.addAttributeUpdatesEntry(
                            "lastUpdateTime",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withS(updatealldate)));

                    updateItemRequestx.addAttributeUpdatesEntry(
                            "periodtime",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withS(updatealldate)));

                    dbClient.updateItem(updateItemRequestx);

                    userManager.updateexpirationdateandperiodtime(lastupdatetime, updatealldate, updatealldate, spUtils.getAndroidID());
                }

            }
        } catch (Exception e) {

        }
    }


    /**
     * Stores the connection password, remote port, signed-in email and last update time on a user
     * item. It then applies the password and port to the local row looked up by the userID
     * argument; if no local row matches, only the remote item changes.
     */
    public void uploadprofile(String userID, int remoteport, String conpassword)
    {
        long nowtime = DateHelper.getnetworktimereal();
        if(nowtime==0)return;
        if (!spUtils.hasuser())return;
        try {

            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
            updateItemRequest.setTableName("FastVpnUser");
            updateItemRequest.addKeyEntry("userID", new AttributeValue().withS(userID));
            updateItemRequest.addAttributeUpdatesEntry(
                    "password",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(conpassword)));

            updateItemRequest.addAttributeUpdatesEntry(
                    "remotePort",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withN(""+remoteport)));

            updateItemRequest.addAttributeUpdatesEntry(
                    "useremail",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(spUtils.getUserEmail())));

            updateItemRequest.addAttributeUpdatesEntry(
                    "lastUpdateTime",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(sdfformate.format(nowtime))));

            dbClient.updateItem(updateItemRequest);

            UserInfo userInfo = userManager.queryUser(userID);
            if (userInfo != null) {
                userInfo.setPassword(conpassword);
                userInfo.setRemotePort(remoteport);
                userManager.updateUser(userInfo);

            }
        } catch (Exception exx) {
        }
    }

    /**
     * Signs in by email and password against FastVpnUser through the useremail-index. Result
     * types: 0 success, 1 no item, 3 password mismatch, 2 any exception. On success it upserts the
     * local user, sets the session flags, copies the server traffic total and sets the premium
     * flag from account type 100. It may also apply connection settings, clear the expiry for type
     * 99, and stop the VPN service when the account has lapsed.
     */
    public void signin(String email, String userpassword, AwsDbManagerResult managerResult)
    {
        try{
            // The index stores lowercased emails, so the lookup key is lowercased first.
            email = EmailHelper.changelowcase(email);
            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            Condition cond = new Condition()
                    .withComparisonOperator(ComparisonOperator.EQ)
                    .withAttributeValueList(new AttributeValue().withS(email));
            QueryRequest queryRequest = new QueryRequest();
            queryRequest.setTableName("FastVpnUser");
            queryRequest.setIndexName("useremail-index");
            queryRequest.addKeyConditionsEntry("useremail", cond);
            QueryResult result = dbClient.query(queryRequest);
            // Only the first returned item is used if the index holds more than one item for the
            // same email.
            List<VpnUser> userlist = mapper.marshallIntoObjects(VpnUser.class, result.getItems());

            if (userlist != null && userlist.size() > 0)
            {
                VpnUser dbUser = userlist.get(0);

                //check pwd
                if(dbUser.getUserpassword().equals(userpassword))
                {
                    UserInfo userinfo = DaoUtils.changeUserInfo(dbUser);
                    if(dbUser.isShowcheckin())
                    {
                        spUtils.setshowpoints(true);
                    }
                    // createorupdateUser receives managerResult, so the isChangeprofileinfo and
                    // isChangedata checks below may reflect what it or the caller set.
                    userManager.createorupdateUser(email, userinfo, managerResult);
                    spUtils.setUserEmail(email);
                    spUtils.sethasuser(true);
                    spUtils.sethasaccount(true);
                    spUtils.setUserdalltotal(dbUser.getUsetotal());

                    if(managerResult.isChangeprofileinfo())
                    {
                        spUtils.setRemotePort(dbUser.getRemotePort());
                        spUtils.setPassword(dbUser.getPassword());
                        spUtils.setHosttype(dbUser.getHosttype());
                    }

                    // Account types from 10 upward clear the watch-video flag; only type 100 sets
                    // premium.
                    if (dbUser.getAccountType() >= 10) {
                        spUtils.setNowatchvideo(false);
                    }
                    if (dbUser.getAccountType() == 100) {
                        spUtils.setIspreimum(true);
                    } else {
                        spUtils.setIspreimum(false);
                    }

                    if(managerResult.isChangedata()&&dbUser.getAccountType()==99)
                    {
                        spUtils.setExpiretime(0);
                    }

                    boolean fix = false;

                    // Expiry enforcement applies only to types 10 and above that have a stored
                    // expiry.
                    if(dbUser.getAccountType()>=10)
                    {
                        long nowtime = DateHelper.getnetworktimereal();
                        if(dbUser.getExpirationDate()!=null)
                        {
                            Profile profile = null;
                            ProfileManager profileManager = ProfileManager.INSTANCE;
                            try{
                                profile = profileManager.getProfile(spUtils.getSwitchprofileid());
                            }catch (Exception exxx){}
                            // The currently selected profile decides enforcement: if it cannot be
                            // loaded or has type 2 or 3, enforcement is skipped. loadingspecial
                            // creates free-list profiles with type 3.
                            if(profile==null||profile.getProfiletype()==2||profile.getProfiletype()==3)
                            {
                                fix = true;
                            }
                            if(!fix) {
                                spUtils.setExpiretime(DateHelper.parsetime(dbUser.getExpirationDate()).getTimeInMillis());
                                // The lapse check compares strings, so it relies on
                                // DateHelper.formatetime producing the same fixed-width layout as
                                // the stored expiry. Type 100 is never stopped here even when its
                                // expiry has passed.
                                if (DateHelper.formatetime(nowtime).compareTo(dbUser.getExpirationDate())>=0&&dbUser.getAccountType()!=100)
                                {
                                    Core.INSTANCE.stopService();
                                }
                            }
                        }
                    }
                    managerResult.setResulttype(0);

                }
                else{
                    managerResult.setResulttype(3);
                }

            }else {
                //no such users
                managerResult.setResulttype(1);
            }


        }catch (Exception e)
        {
            managerResult.setResulttype(2);
        }
    }

    /**
     * Returns the subscription record for the purchase token saved in preferences, or null if
     * there is no token, no match or any failure. The local table is checked first. Otherwise the
     * remote table is queried by its purchaseToken key and the first match is cached locally, so
     * later calls answer without the network.
     */
    public SubscriptionInfo querysubsinfo()
    {
        if(spUtils.getPurchaseToken()==null)
        {
            return null;
        }
        if(spUtils.getPurchaseToken().equals(""))
        {
            return null;
        }


        SubscriptionInfo subscriptionInfo = null;
        String pursubstoken = spUtils.getPurchaseToken();
        try {


            subscriptionInfo = subscriptionManager.getsubs(pursubstoken);
            if(subscriptionInfo!=null)
            {
                return subscriptionInfo;
            }



            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            Condition cond = new Condition()
                    .withComparisonOperator(ComparisonOperator.EQ)
                    .withAttributeValueList(new AttributeValue().withS(pursubstoken));
            QueryRequest queryRequest = new QueryRequest();
            queryRequest.setTableName("FastVPNSubscription");
            queryRequest.addKeyConditionsEntry("purchaseToken", cond);
            QueryResult result = dbClient.query(queryRequest);
            List<VPNSubscription> vpnSubscription = mapper.marshallIntoObjects(VPNSubscription.class, result.getItems());
            if (vpnSubscription != null && vpnSubscription.size() > 0) {
                VPNSubscription dbUser = vpnSubscription.get(0);
                subscriptionInfo = DaoUtils.changesubscription(dbUser);
                // Caching here means the next call returns the local copy even if the remote item
                // changes later.
                subscriptionManager.insertsubs(subscriptionInfo);
            }
        }catch (Exception e)
        {
            return null;
        }
        return subscriptionInfo;
    }


    /**
     * Creates an email account, answering 0 when the email is taken, 1 on success and 2 on failure
     * (success is 1 here but 0 in signin). It does not create the email item itself. The existing
     * device record gets the email through updatelocalusersettoemail, and the fresh item saved
     * here takes the Android ID as its useremail, becoming the new device-keyed record. Connection
     * and period fields carry over from the existing record.
     */
    public void signup(String email, String userpassword, AwsDbManagerResult awsDbManagerResult) {

        try {
            // The original casing is kept for display while the lowercased form is used as the
            // lookup and stored key.
            String showemail = email;
            email = EmailHelper.changelowcase(email);
            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            Condition cond = new Condition()
                    .withComparisonOperator(ComparisonOperator.EQ)
                    .withAttributeValueList(new AttributeValue().withS(email));
            QueryRequest queryRequest = new QueryRequest();
            queryRequest.setTableName("FastVpnUser");
            queryRequest.setIndexName("useremail-index");
            queryRequest.addKeyConditionsEntry("useremail", cond);
            QueryResult result = dbClient.query(queryRequest);
            List<VpnUser> userlist = mapper.marshallIntoObjects(VpnUser.class, result.getItems());

            if (userlist != null && userlist.size() > 0) {
                awsDbManagerResult.setResulttype(0); //email exist
                return;
            }

            // Falls back to the device clock when network time is unavailable, so signup does not
            // depend on the time service.
            long nowtime = DateHelper.getnetworktimereal();
            if (nowtime == 0) {
                nowtime = System.currentTimeMillis();
            }

            // Can only return here if the device clock itself reads 0, and then no result type is
            // set.
            if(nowtime==0)return;

            VpnUser user = new VpnUser();
            String userid = spUtils.getAndroidID();
            user.setUserID(UUID.randomUUID().toString());
            // The new item is keyed by a random UUID but indexed under the Android ID, which is
            // how later lookups by Android ID find it.
            user.setUseremail(userid);
            user.setAccountType(14);
            user.setLastUpdateTime(sdfformate.format(nowtime));
            user.setLastsyncprofileTime(sdfformate.format(nowtime));

            user.setPurchaseToken("");
            user.setSubscribeTime("");

            user.setShowemail("");
            user.setExpirationDate(sdfformate.format(nowtime));

            user.setUserpassword("");
            user.setSubscriptionID("");
            user.setDevicetoken("");
            user.setUsetotal(0);
            user.setVersion(getVersion(context));

            user.setCreateTime(sdfformate.format(nowtime));
            user.setHasdownchange(true);
            user.setAllscore(0);

            //get more info


            UserInfo userInfo = userManager.queryUser(userid);

            // With no local record for the Android ID, makelocaluser fetches or creates one
            // remotely. A record it creates already carries the email and is marked so the
            // reassignment below is skipped.
            if (userInfo == null) {
                //create user by user ID

                userInfo = makelocaluser(userid, email, showemail, userpassword);

            }
            // makelocaluser returns null without network time or after a failure, and signup then
            // reports 2.
            if (userInfo == null) {
                awsDbManagerResult.setResulttype(2);
                return;
            }

            user.setHosttype(userInfo.getHosttype());
            user.setPassword(userInfo.getPassword());
            user.setRemotePort(userInfo.getRemotePort());
            user.setPeriodtime(userInfo.getPeriodtime());
            user.setPeriodinstall(userInfo.getPeriodinstall());
            user.setPeriodad(userInfo.getPeriodad());
            user.setPeriodrandom(userInfo.getPeriodrandom());
            user.setPeriodcheckin(userInfo.getPeriodcheckin());
            user.setPeriodshare(userInfo.getPeriodshare());
            user.setShowcheckin(spUtils.getshowpoints());

            SubscriptionInfo subscriptionInfo = null;
            boolean needupdatesub = false;
            // For type 100 the subscription record is fetched; if its email field is not a valid
            // email (for example still a device ID), it will be relinked to the new account after
            // saving.
            if (userInfo.getAccountType() == 100) {

                subscriptionInfo = querysubsinfo();

                if (subscriptionInfo != null && !EmailHelper.isEmail(subscriptionInfo.getUseremail())) {
                    needupdatesub = true;
                }
            }
            // The new device record starts from the last free expiry when one is stored, otherwise
            // from now.
            if (userInfo.getLastfreeexpiretiime() != null && !userInfo.getLastfreeexpiretiime().equals("")) {
                user.setExpirationDate(userInfo.getLastfreeexpiretiime());
            } else {
                user.setExpirationDate(sdfformate.format(nowtime));
            }

            try {
                // hasupdate 0 means the record came from local storage and still lacks the email.
                // Its remote item is updated first, so a failure there skips the save below and
                // reports 2.
                if(userInfo.getHasupdate()==0)
                {
                    userInfo.setUseremail(email);
                    userInfo.setShowemail(showemail);
                    userInfo.setUserpassword(userpassword);
                    userInfo.setDeviceID(userid);
                    userInfo.setLastUpdateTime(sdfformate.format(nowtime));
                    updatelocalusersettoemail(userInfo.getUserID(), email, showemail, userpassword, userid, userInfo.getLastUpdateTime());
                    userManager.updateUser(userInfo);
                }
                // The new device-keyed item is saved only after the existing record has been
                // converted.
                mapper.save(user);

                spUtils.setNowatchvideo(false);


                UserInfo userInfoxx = DaoUtils.changeUserInfo(user);
                // insertuser stores the new record locally as well, so both the email account and
                // the device record exist in the local table.
                userManager.insertuser(userInfoxx);


                if (needupdatesub) {
                    if (subscriptionInfo != null) {
                        // The subscription takes the email and last update time now held by
                        // userInfo, then is written locally as pending (status 1) and remotely,
                        // which resets it to 0.
                        subscriptionInfo.setUseremail(userInfo.getUseremail());
                        subscriptionInfo.setSyncstatus(1);
                        subscriptionInfo.setLastUpdateTime(userInfo.getLastUpdateTime());
                        subscriptionManager.updatesubs(subscriptionInfo);
                        updatepurchasesubsuseremail(subscriptionInfo.getPurchaseToken(), userInfo.getUseremail(), userInfo.getLastUpdateTime());
                    }
                }

                // Session flags are set only after every write above succeeded; any exception
                // leaves them unchanged and reports 2.
                spUtils.setUserEmail(email);
                spUtils.sethasuser(true);
                spUtils.sethasaccount(true);
                awsDbManagerResult.setChangedata(true);
                awsDbManagerResult.setResulttype(1); //success

            }catch (Exception ee)
            {
                awsDbManagerResult.setResulttype(2);
            }

        }catch (Exception z)
        {
            awsDbManagerResult.setResulttype(2);
        }
    }



    /**
     * Alternative signup that saves the email account itself as a new item and leaves the device
     * record as it was, except when a subscription moves. Result types match signup: 0 taken, 1
     * success, 2 failure. For a type-100 device record whose subscription is not yet linked to an
     * email, the account takes over token, product and expiry. The device record is then
     * downgraded to type 14 and stripped of its token locally and remotely.
     */
    public void signupold(String email, String userpassword, AwsDbManagerResult managerResult) {
        try {
            String showemail = email;
            email = EmailHelper.changelowcase(email);
            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            Condition cond = new Condition()
                    .withComparisonOperator(ComparisonOperator.EQ)
                    .withAttributeValueList(new AttributeValue().withS(email));
            QueryRequest queryRequest = new QueryRequest();
            queryRequest.setTableName("FastVpnUser");
            queryRequest.setIndexName("useremail-index");
            queryRequest.addKeyConditionsEntry("useremail", cond);
            QueryResult result = dbClient.query(queryRequest);
            List<VpnUser> userlist = mapper.marshallIntoObjects(VpnUser.class, result.getItems());

            if (userlist != null && userlist.size() > 0) {
                managerResult.setResulttype(0); //email exist
                return;
            }

            long nowtime = DateHelper.getnetworktimereal();
            if (nowtime == 0) {
                nowtime = System.currentTimeMillis();
            }

            // Only reachable when the device clock reads 0, and then no result type is set.
            if(nowtime==0)return;

            VpnUser user = new VpnUser();
            String userid = spUtils.getAndroidID();
            user.setUserID(UUID.randomUUID().toString());
            user.setUseremail(email);
            user.setShowemail(showemail);
            user.setUserpassword(userpassword);
            user.setDevicetoken("");
            user.setDeviceID(userid);
            user.setVersion(getVersion(context));

            user.setCreateTime(sdfformate.format(nowtime));
            user.setHasdownchange(true);
            user.setLastUpdateTime(sdfformate.format(nowtime));
            user.setLastsyncprofileTime(sdfformate.format(nowtime));

            user.setPurchaseToken("");
            user.setSubscribeTime("");
            user.setExpirationDate("");
            user.setSubscriptionID("");
            user.setUsetotal(0);

            //get more info


            UserInfo userInfo = userManager.queryUser(userid);

            if (userInfo == null) {
                //create user by user ID
                userInfo = makelocaluserold(userid);
            }
            if (userInfo == null) {
                managerResult.setResulttype(2);
                return;
            }
            // Starts as type 14 and is raised to 100 below only when an unlinked subscription is
            // carried over.
            user.setAccountType(14);
            user.setHosttype(userInfo.getHosttype());
            user.setPassword(userInfo.getPassword());
            user.setRemotePort(userInfo.getRemotePort());
            user.setPeriodtime(userInfo.getPeriodtime());
            // Expiry comes from the device record by default; the subscription branch below may
            // replace it.
            user.setExpirationDate(userInfo.getExpirationDate());
            user.setPeriodinstall(userInfo.getPeriodinstall());
            user.setShowcheckin(spUtils.getshowpoints());

            SubscriptionInfo subscriptionInfo = null;
            boolean needupdatesub = false;
            if (userInfo.getAccountType() == 100) {

                subscriptionInfo = querysubsinfo();

                if (subscriptionInfo != null) {
                    // A subscription already tied to an email stays with that account; the new
                    // account gets only free time, from the last free expiry or now.
                    if (EmailHelper.isEmail(subscriptionInfo.getUseremail())) {
                        if (userInfo.getLastfreeexpiretiime() != null && !userInfo.getLastfreeexpiretiime().equals("")) {
                            user.setExpirationDate(userInfo.getLastfreeexpiretiime());
                        } else {
                            user.setExpirationDate(sdfformate.format(nowtime));
                        }
                    } else {
                        // An unlinked subscription moves to the new account, which takes its
                        // token, subscribe time and product ID plus the device record's expiry.
                        user.setAccountType(100);
                        user.setPurchaseToken(subscriptionInfo.getPurchaseToken());
                        user.setSubscribeTime(subscriptionInfo.getSubsctime());
                        user.setExpirationDate(userInfo.getExpirationDate());
                        user.setSubscriptionID(subscriptionInfo.getSubscriptionID());
                        needupdatesub = true;
                    }
                }
            }

            try {
                mapper.save(user);

                spUtils.setNowatchvideo(false);


                UserInfo userInfoxx = DaoUtils.changeUserInfo(user);
                userManager.insertuser(userInfoxx);


                if (needupdatesub) {
                    if (subscriptionInfo != null) {
                        // The subscription is relinked to the new account's email and timestamp,
                        // pending locally then written remotely.
                        subscriptionInfo.setUseremail(user.getUseremail());
                        subscriptionInfo.setSyncstatus(1);
                        subscriptionInfo.setLastUpdateTime(user.getLastUpdateTime());
                        subscriptionManager.updatesubs(subscriptionInfo);
                        updatepurchasesubsuseremail(subscriptionInfo.getPurchaseToken(), user.getUseremail(), user.getLastUpdateTime());
                    }


                    // The device record drops to type 14 with free-time expiry and empty token and
                    // product locally; the remote item loses the attributes through the DELETE
                    // updates.
                    if (userInfo != null && userInfo.getAccountType() == 100) {
                        userInfo.setAccountType(14);
                        if (userInfo.getLastfreeexpiretiime() != null && !userInfo.getLastfreeexpiretiime().equals("")) {
                            userInfo.setExpirationDate(userInfo.getLastfreeexpiretiime());
                        } else {
                            userInfo.setExpirationDate(sdfformate.format(nowtime));
                        }
                        userInfo.setPurchaseToken("");
                        userInfo.setSubscriptionID("");
                        userManager.updateUser(userInfo);
                        updatelocalusersettoemail(userInfo.getUserID(), userInfo.getExpirationDate(), user.getLastUpdateTime(), userInfo.getAccountType());
                    }
                }

                spUtils.setUserEmail(email);
                spUtils.sethasuser(true);
                spUtils.sethasaccount(true);
                managerResult.setChangedata(true);
                managerResult.setResulttype(1); //success

            }catch (Exception ee)
            {
                managerResult.setResulttype(2);
            }

        }catch (Exception z)
        {
            managerResult.setResulttype(2);
        }
    }


    /**
     * Returns the user record indexed under the Android ID, fetching it from DynamoDB or creating
     * it there. A found item is cached locally and returned as is, with hasupdate unchanged. A
     * created item already carries the email, display email, password and device ID, and is
     * returned with hasupdate 1 so signup skips reassigning it. Returns null without network time
     * or after any exception.
     */
    public UserInfo makelocaluser(String userid, String email, String showemail, String userpassword)
    {
        UserInfo userInfo = null;
        try{
            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            Condition cond = new Condition()
                    .withComparisonOperator(ComparisonOperator.EQ)
                    .withAttributeValueList(new AttributeValue().withS(userid));
            QueryRequest queryRequest = new QueryRequest();
            queryRequest.setTableName("FastVpnUser");
            queryRequest.setIndexName("useremail-index");
            queryRequest.addKeyConditionsEntry("useremail", cond);
            QueryResult result = dbClient.query(queryRequest);
            List<VpnUser> userlist = mapper.marshallIntoObjects(VpnUser.class, result.getItems());

            if (userlist != null && userlist.size() > 0)
            {
                VpnUser dbUser = userlist.get(0);
                UserInfo userInfox = DaoUtils.changeUserInfo(dbUser);
                userManager.insertuser(userInfox);
                spUtils.sethasuser(true);
                spUtils.setUserdalltotal(dbUser.getUsetotal());
                // This early return skips the hasupdate assignment at the end, so a fetched record
                // is still reassigned by signup.
                return userInfox;
            }
            else{



                //create local user
                long nowtime = DateHelper.getnetworktimereal();
                if(nowtime==0)return userInfo;
                VpnUser user = new VpnUser();
                user.setUserID(UUID.randomUUID().toString());
                // The Android ID set here is replaced by the email a few setters later, so the
                // created item is indexed under the email.
                user.setUseremail(userid);
                user.setAccountType(14);

                user.setHosttype(1);
                user.setLastUpdateTime(sdfformate.format(nowtime));
                user.setLastsyncprofileTime(sdfformate.format(nowtime));
                user.setPassword(spUtils.getPassword());
                // New items start with host type 1, the preference password and this fixed remote
                // port.
                user.setRemotePort(22087);

                user.setPurchaseToken("");
                user.setSubscribeTime("");
                user.setShowemail("");
                user.setExpirationDate(sdfformate.format(nowtime));
                user.setUserpassword("");
                user.setSubscriptionID("");
                user.setDevicetoken("");
                user.setUsetotal(0);
                user.setVersion(getVersion(context));

                user.setCreateTime(sdfformate.format(nowtime));
                user.setHasdownchange(true);


                user.setUseremail(email);
                user.setShowemail(showemail);
                user.setUserpassword(userpassword);
                user.setDeviceID(userid);

                user.setLastUpdateTime(sdfformate.format(nowtime));

                mapper.save(user);

                UserInfo userInfox = DaoUtils.changeUserInfo(user);

                userManager.insertuser(userInfox);
                spUtils.sethasuser(true);
                spUtils.setUserdalltotal(0);
                userInfo = userInfox;
            }
            // Only reached for a created record, because the fetched branch returned above.
            if(userInfo!=null)userInfo.setHasupdate(1);
        }catch (Exception e)
        {

        }
        return userInfo;
    }

    /**
     * Returns the record indexed under the Android ID for signupold, fetching and caching it or
     * creating it remotely and locally. A created item keeps the Android ID as its email and has
     * an empty expiry. Unlike makelocaluser it never sets hasupdate. Returns null without network
     * time or on failure.
     */
    public UserInfo makelocaluserold(String userid)
    {
        UserInfo userInfo = null;
        try{
            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            Condition cond = new Condition()
                    .withComparisonOperator(ComparisonOperator.EQ)
                    .withAttributeValueList(new AttributeValue().withS(userid));
            QueryRequest queryRequest = new QueryRequest();
            queryRequest.setTableName("FastVpnUser");
            queryRequest.setIndexName("useremail-index");
            queryRequest.addKeyConditionsEntry("useremail", cond);
            QueryResult result = dbClient.query(queryRequest);
            List<VpnUser> userlist = mapper.marshallIntoObjects(VpnUser.class, result.getItems());

            if (userlist != null && userlist.size() > 0)
            {
                VpnUser dbUser = userlist.get(0);
                UserInfo userInfox = DaoUtils.changeUserInfo(dbUser);
                userManager.insertuser(userInfox);
                spUtils.sethasuser(true);
                spUtils.setUserdalltotal(dbUser.getUsetotal());
                userInfo = userInfox;
            }
            else{
                //create local user
                long nowtime = DateHelper.getnetworktimereal();
                if(nowtime==0)return userInfo;
                VpnUser user = new VpnUser();
                user.setUserID(UUID.randomUUID().toString());
                user.setUseremail(userid);
                user.setAccountType(14);
                user.setHosttype(1);
                user.setLastUpdateTime(sdfformate.format(nowtime));
                user.setLastsyncprofileTime(sdfformate.format(nowtime));
                user.setPassword(spUtils.getPassword());
                user.setRemotePort(22087);

                user.setPurchaseToken("");
                user.setSubscribeTime("");
                user.setShowemail("");
                user.setExpirationDate("");
                user.setUserpassword("");
                user.setSubscriptionID("");
                user.setDevicetoken("");
                user.setUsetotal(0);
                user.setVersion(getVersion(context));

                user.setCreateTime(sdfformate.format(nowtime));
                user.setHasdownchange(true);

                mapper.save(user);

                UserInfo userInfox = DaoUtils.changeUserInfo(user);

                userManager.insertuser(userInfox);
                spUtils.sethasuser(true);
                spUtils.setUserdalltotal(0);
                userInfo = userInfox;
            }

        }catch (Exception e)
        {

        }
        return userInfo;
    }


    /**
     * Uploads score and reward fields of the given user. It sends only non-empty strings, so blank
     * local values never overwrite remote ones, and always sends allscore. The addscorestatus
     * preference then acts as a small retry counter. At 1 the upload is complete: the
     * expiry-update flag and status are cleared and the local row is marked synced. Above 1 the
     * status drops to 1 and the method runs once more with a freshly read row.
     */
    public void uploadaddscoreinfo(UserInfo userInfo)
    {

        long nowtime = DateHelper.getnetworktimereal();
        if(nowtime==0)return;
        if (!spUtils.hasuser())
        {
            return;
        }
        try {
            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
            updateItemRequest.setTableName("FastVpnUser");
            updateItemRequest.addKeyEntry("userID", new AttributeValue().withS(userInfo.getUserID()));


            updateItemRequest.addAttributeUpdatesEntry(
                    "lastUpdateTime",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(sdfformate.format(nowtime))));


            if(userInfo.getPeriodcheckin()!=null&&!userInfo.getPeriodcheckin().equals(""))
            {
                updateItemRequest.addAttributeUpdatesEntry(
                        "periodcheckin",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(userInfo.getPeriodcheckin())));
            }
            // A null score is replaced with 0 on the caller's object itself, so the caller sees
            // the change.
            if(userInfo.getAllscore()==null)
            {
                userInfo.setAllscore(0);
            }
            updateItemRequest.addAttributeUpdatesEntry(
                    "allscore",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withN(""+ userInfo.getAllscore())));

            if(userInfo.getPeriodad()!=null&&!userInfo.getPeriodad().equals(""))
            {
                updateItemRequest.addAttributeUpdatesEntry(
                        "periodad",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(userInfo.getPeriodad())));
            }
            if(userInfo.getPeriodrandom()!=null&&!userInfo.getPeriodrandom().equals(""))
            {
                updateItemRequest.addAttributeUpdatesEntry(
                        "periodrandom",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(userInfo.getPeriodrandom())));
            }
            if(userInfo.getPeriodshare()!=null&&!userInfo.getPeriodshare().equals(""))
            {
                updateItemRequest.addAttributeUpdatesEntry(
                        "periodshare",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(userInfo.getPeriodshare())));
            }
            if(userInfo.getPeriodinstall()!=null&&!userInfo.getPeriodinstall().equals(""))
            {
                updateItemRequest.addAttributeUpdatesEntry(
                        "periodinstall",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(userInfo.getPeriodinstall())));
            }
            if(userInfo.getExpirationDate()!=null&&!userInfo.getExpirationDate().equals(""))
            {
                updateItemRequest.addAttributeUpdatesEntry(
                        "expirationDate",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(userInfo.getExpirationDate())));
            }
            if(userInfo.getBuyscorekeeptime()!=null&&!userInfo.getBuyscorekeeptime().equals(""))
            {
                updateItemRequest.addAttributeUpdatesEntry(
                        "buyscorekeeptime",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(userInfo.getBuyscorekeeptime())));
            }
            if(userInfo.getGiftscoretime()!=null&&!userInfo.getGiftscoretime().equals(""))
            {
                updateItemRequest.addAttributeUpdatesEntry(
                        "giftscoretime",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(userInfo.getGiftscoretime())));
            }
            dbClient.updateItem(updateItemRequest);

            // Example: status 3 becomes 1, the recursive call uploads the re-read row and clears
            // the status to 0. The outer call then continues below with the re-read row. Status 0
            // changes nothing.
            if(spUtils.getaddscorestatus()==1) {
                spUtils.setUpdateexpiretime(false);
                spUtils.setaddscorestatus(0);
                userManager.updateUsersyncstatus(0, sdfformate.format(nowtime), spUtils.getUserEmail());
            }else {
                if(spUtils.getaddscorestatus()>1){
                    spUtils.setaddscorestatus(1);
                    // Re-read by signed-in email so changes made locally during the first upload
                    // are included.
                    userInfo = userManager.queryUser(spUtils.getUserEmail());
                    uploadaddscoreinfo(userInfo);
                }
            }




            // When an email account exists and this user has an install period, the device record
            // receives one too, but only if it has none yet. It is stamped with now both remotely
            // and locally.
            if(spUtils.hasaccount())
            {
                if(userInfo.getPeriodinstall()!=null&&!userInfo.getPeriodinstall().equals(""))
                {

                    UserInfo userInfox = userManager.queryUser(spUtils.getAndroidID());
                    if (userInfox != null&&(userInfox.getPeriodinstall()==null||userInfox.getPeriodinstall().equals(""))) {
                        UpdateItemRequest updateItemRequestx = new UpdateItemRequest();
                        updateItemRequestx.setTableName("FastVpnUser");
                        updateItemRequestx.addKeyEntry("userID", new AttributeValue().withS(userInfox.getUserID()));
                        updateItemRequestx.addAttributeUpdatesEntry(
                                    "periodinstall",
                                    new AttributeValueUpdate()
                                            .withValue(new AttributeValue().withS(sdfformate.format(nowtime))));
                        updateItemRequestx.addAttributeUpdatesEntry(
                                    "lastUpdateTime",
                                    new AttributeValueUpdate()
                                            .withValue(new AttributeValue().withS(sdfformate.format(nowtime))));
                        dbClient.updateItem(updateItemRequestx);

                        userManager.updatedeviceinstall(sdfformate.format(nowtime), sdfformate.format(nowtime), spUtils.getAndroidID());

                    }
                }

            }

        } catch (Exception e) {
            // Logged, not rethrown: an exception before the status handling leaves addscorestatus
            // as it was, so a later call retries.
            Log.v("mtest","aaasss"+e.toString());
        }
    }

    /**
     * Refreshes the two server profile lists for a profile group. A ProfileGroupDao carries the
     * request (email, group, last sync times) and is filled with the response. On HTTP 200, each
     * list whose returned timestamp is newer than the stored one replaces the local profiles
     * (group list as type 1, free list as type 3). On any other code, or while a previous failure
     * is still counted, the lists come from the DynamoDB item of a special user. Any replacement
     * sets both change flags on managerResult.
     */
    public void loadingspecial(String Email, AwsDbManagerResult managerResult) {

        boolean changedata = false;
        try {
            MyRequest request = new MyRequest();
            ProfileGroupDao profileGroupDao = new ProfileGroupDao();
            profileGroupDao.setEmail(Email);
            profileGroupDao.setGroupid(spUtils.getprofilegroup());
            profileGroupDao.setLastupdatetime(spUtils.getsyncspecialprofiletime());
            profileGroupDao.setLastupdatefreetime(spUtils.getsyncspecialfreeprofiletime());

            // Blocking request; the DAO holds response code, lists, timestamps and connection
            // settings afterwards.
            request.getprofiles(profileGroupDao);

            if (profileGroupDao.getResponcecode() == 200) {
                String profiles = profileGroupDao.getProfile();
                String freeprofiles = profileGroupDao.getFreeprofile();

                // Built-in connection settings. When the response port equals the built-in port,
                // method and password stay built-in even if the response carries others; any other
                // port replaces all three.
                int port = 32095;
                String defaultpassword = "password";
                String defaultmethod = "aes-256-cfb";

                if(profileGroupDao.getPort()!=32095) {
                    port = profileGroupDao.getPort();
                    defaultmethod = profileGroupDao.getMethod();
                    defaultpassword = profileGroupDao.getPassword();
                }

                if (profiles != null && !profiles.equals("")) {
                    // Newer only; an equal or older server timestamp leaves the local list alone.
                    if (profileGroupDao.getLastupdatetime().compareTo(spUtils.getsyncspecialprofiletime()) > 0) {
                        List<FreeProfileDao> freeProfileDaos = JsonUtils.stringToListBean(profiles, FreeProfileDao.class);
                        if (freeProfileDaos != null && freeProfileDaos.size() > 0) {
                            ProfileManager profileManager = ProfileManager.INSTANCE;
                            // Existing group profiles are deleted before recreating. If a create
                            // throws midway, the new timestamp is not stored, so the next sync
                            // sees the list as newer again and retries.
                            profileManager.deletegroupprofiles();
                            for (int i = 0; i < freeProfileDaos.size(); i++) {
                                FreeProfileDao freeProfileDao = freeProfileDaos.get(i);

                                freeProfileDao.setMethod(defaultmethod);
                                freeProfileDao.setRemotePort(port);
                                freeProfileDao.setPassword(defaultpassword);

                                // Every profile in the list gets the same method, port and
                                // password; type 1 marks group profiles and type 3 free ones,
                                // which the expiry checks in signin and queryuser treat as exempt.
                                profileManager.createprofile(freeProfileDao.getName(), freeProfileDao.getHost(), freeProfileDao.getPassword(), freeProfileDao.getRemotePort(),1, freeProfileDao.getMethod());
                            }
                            spUtils.setprofiletype(1);
                            changedata = true;
                            spUtils.setsyncspecailprofiletime(profileGroupDao.getLastupdatetime());
                        }
                    }
                }

                if (freeprofiles != null && !freeprofiles.equals("")) {
                    if (profileGroupDao.getLastupdatefreetime().compareTo(spUtils.getsyncspecialfreeprofiletime()) > 0) {
                        List<FreeProfileDao> freeProfileDaos = JsonUtils.stringToListBean(freeprofiles, FreeProfileDao.class);
                        if (freeProfileDaos != null && freeProfileDaos.size() > 0) {
                            ProfileManager profileManager = ProfileManager.INSTANCE;
                            profileManager.deletegroupfreeprofiles();
                            for (int i = 0; i < freeProfileDaos.size(); i++) {
                                FreeProfileDao freeProfileDao = freeProfileDaos.get(i);

                                freeProfileDao.setMethod(defaultmethod);
                                freeProfileDao.setRemotePort(port);
                                freeProfileDao.setPassword(defaultpassword);

                                profileManager.createprofile(freeProfileDao.getName(), freeProfileDao.getHost(), freeProfileDao.getPassword(), freeProfileDao.getRemotePort(), 3, freeProfileDao.getMethod());

                            }

                            spUtils.setprofiletype(1);
                            changedata = true;
                            // Each list advances its own stored timestamp, so one can update while
                            // the other stays current.
                            spUtils.setsyncspecailfreeprofiletime(profileGroupDao.getLastupdatefreetime());
                        }
                    }
                }


                // Reset only on HTTP 200, which keeps the fallback below from running after a
                // successful fetch.
                spUtils.sethttperrortimes(0);

                try {
                    firebaseAnalytics.logEvent("Getprofilesuccess", null);
                }catch (Exception eeexx)
                {

                }

            }
            else
            {
                // Each failed fetch increments the counter, which makes the fallback run in this
                // same call.
                spUtils.sethttperrortimes(spUtils.gethttperrortimes()+1);

                try {
                   Bundle bundle = new Bundle();
                    // For codes 0, 997 and 998 the DAO's error text is reported instead of the
                    // numeric code, with a fixed text when that is empty.
                    if(profileGroupDao.getResponcecode()==0||profileGroupDao.getResponcecode()==997||profileGroupDao.getResponcecode()==998)
                    {
                        if(profileGroupDao.getErrorstr()!=null&&!profileGroupDao.getErrorstr().equals(""))
                        {
                            bundle.putString("failedcode", profileGroupDao.getErrorstr());
                        }
                        else{
                            bundle.putString("failedcode", "not error");
                        }

                    }
                    else
                    {
                        bundle.putString("failedcode", ""+profileGroupDao.getResponcecode());
                    }
                    firebaseAnalytics.logEvent("Getprofilefailed", bundle);
                }catch (Exception eeexx)
                {

                }
            }


        } catch (Exception e) {
            Log.v("mtest", "aaaaa4" + e.toString());
        }

        // after HTTP failures, fall back to the profiles stored with the special user in DynamoDB
        if(spUtils.gethttperrortimes()>=1)
        {
            // The fallback item is indexed under the given email with "2" appended.
            try {
                String cuserid = Email + "2";
                DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
                Condition cond = new Condition()
                        .withComparisonOperator(ComparisonOperator.EQ)
                        .withAttributeValueList(new AttributeValue().withS(cuserid));
                QueryRequest queryRequest = new QueryRequest();
                queryRequest.setTableName("FastVpnUser");
                queryRequest.setIndexName("useremail-index");
                queryRequest.addKeyConditionsEntry("useremail", cond);
                QueryResult result = dbClient.query(queryRequest);
                List<VpnUser> userlist = mapper.marshallIntoObjects(VpnUser.class, result.getItems());

                if (userlist != null && userlist.size() > 0) {
                    VpnUser dbUser = userlist.get(0);

                    try {
                        firebaseAnalytics.logEvent("Getprofileaws", null);
                    }catch (Exception eeexx)
                    {

                    }

                    // Same newer-only rule as the HTTP path, compared against the same stored
                    // timestamp, so HTTP and fallback data never roll the list back.
                    if (!dbUser.getLastsyncprofileTime().equals("") && dbUser.getLastsyncprofileTime().compareTo(spUtils.getsyncspecialprofiletime()) > 0) {
                        String freeprofiles = dbUser.getFreedata();
                        int port = 32095;
                        String defaultpassword = "password";
                        String defaultmethod = "aes-256-cfb";
                        // Here only port and password come from the item; the method stays at the
                        // built-in one.
                        if (dbUser.getRemotePort() != 32095) {
                            port = dbUser.getRemotePort();
                            defaultmethod = "aes-256-cfb";
                            defaultpassword = dbUser.getPassword();
                        }

                        List<FreeProfileDao> freeProfileDaos = JsonUtils.stringToListBean(freeprofiles, FreeProfileDao.class);
                        if (freeProfileDaos != null && freeProfileDaos.size() > 0) {
                            ProfileManager profileManager = ProfileManager.INSTANCE;
                            profileManager.deletegroupprofiles();
                            for (int i = 0; i < freeProfileDaos.size(); i++) {
                                FreeProfileDao freeProfileDao = freeProfileDaos.get(i);
                                freeProfileDao.setMethod(defaultmethod);
                                freeProfileDao.setRemotePort(port);
                                freeProfileDao.setPassword(defaultpassword);

                                profileManager.createprofile(freeProfileDao.getName(), freeProfileDao.getHost(), freeProfileDao.getPassword(), freeProfileDao.getRemotePort(),1, freeProfileDao.getMethod());
                            }
                            spUtils.setprofiletype(1);
                            changedata = true;
                            spUtils.setsyncspecailprofiletime(dbUser.getLastsyncprofileTime());
                            // A successful fallback also clears the error counter, so the next
                            // call tries HTTP first.
                            spUtils.sethttperrortimes(0);
                        }

                    }

                    try {
                        // Kept in its own try so a failure in the free list cannot escape after
                        // the group list was already applied.
                        if (!dbUser.getLastsyncdefalutprofileTime().equals("") && dbUser.getLastsyncdefalutprofileTime().compareTo(spUtils.getsyncspecialfreeprofiletime()) > 0) {
                            String freeprofiles = dbUser.getDefaultdata();
                            int port = 32095;
                            String defaultpassword = "password";
                            String defaultmethod = "aes-256-cfb";
                            if (dbUser.getRemotePort() != 32095) {
                                port = dbUser.getRemotePort();
                                defaultmethod = "aes-256-cfb";
                                defaultpassword = dbUser.getPassword();
                            }

                            List<FreeProfileDao> freeProfileDaos = JsonUtils.stringToListBean(freeprofiles, FreeProfileDao.class);
                            if (freeProfileDaos != null && freeProfileDaos.size() > 0) {
                                ProfileManager profileManager = ProfileManager.INSTANCE;
                                profileManager.deletegroupfreeprofiles();
                                for (int i = 0; i < freeProfileDaos.size(); i++) {
                                    FreeProfileDao freeProfileDao = freeProfileDaos.get(i);
                                    freeProfileDao.setMethod(defaultmethod);
                                    freeProfileDao.setRemotePort(port);
                                    freeProfileDao.setPassword(defaultpassword);

                                    profileManager.createprofile(freeProfileDao.getName(), freeProfileDao.getHost(), freeProfileDao.getPassword(), freeProfileDao.getRemotePort(), 3, freeProfileDao.getMethod());
                                }
                                spUtils.setprofiletype(1);
                                changedata = true;
                                spUtils.setsyncspecailfreeprofiletime(dbUser.getLastsyncdefalutprofileTime());
                                spUtils.sethttperrortimes(0);
                            }

                        }

                    }catch (Exception ee)
                    {
                    }


                }
            } catch (Exception ee) {
            }

        }

        // Only a replaced list sets the flags; a sync that changed nothing leaves managerResult
        // untouched.
        if(changedata)
        {
            managerResult.setChangeprofileinfo(true);
            managerResult.setChangedata(true);
        }
    }


    /**
     * Looks up a user item by email and caches it locally when found, setting hasuser and the
     * server traffic total. Otherwise it builds a new type-14 item with an empty expiry. It saves
     * that item only when no local user exists for the email in preferences, deleting any local
     * row with that email before inserting so no duplicate remains.
     */
    public void queryfirstuser(String Email, AwsDbManagerResult managerResult) {
        try {
            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            Condition cond = new Condition()
                    .withComparisonOperator(ComparisonOperator.EQ)
                    .withAttributeValueList(new AttributeValue().withS(Email));
            QueryRequest queryRequest = new QueryRequest();
            queryRequest.setTableName("FastVpnUser");
            queryRequest.setIndexName("useremail-index");
            queryRequest.addKeyConditionsEntry("useremail", cond);
            QueryResult result = dbClient.query(queryRequest);
            List<VpnUser> userlist = mapper.marshallIntoObjects(VpnUser.class, result.getItems());

            if (userlist != null && userlist.size() > 0) {
                VpnUser dbUser = userlist.get(0);

                // The check-in flag is only ever turned on from the server, never off.
                if(dbUser.isShowcheckin())
                {
                    spUtils.setshowpoints(true);
                }

                UserInfo userInfo = DaoUtils.changeUserInfo(dbUser);
                userManager.createorupdateUser(Email, userInfo, managerResult);
                spUtils.sethasuser(true);
                spUtils.setUserdalltotal(dbUser.getUsetotal());
                return;
            }

            long nowtime = DateHelper.getnetworktimereal();
            if(nowtime==0)return;
            VpnUser user = new VpnUser();
            user.setUserID(UUID.randomUUID().toString());
            user.setUseremail(Email);
            user.setAccountType(14);
            user.setHosttype(1);
            user.setLastUpdateTime(sdfformate.format(nowtime));
            user.setLastsyncprofileTime(sdfformate.format(nowtime));
            user.setPassword(spUtils.getPassword());
            user.setRemotePort(22087);

            user.setPurchaseToken("");
            user.setSubscribeTime("");
            user.setShowemail("");
            user.setExpirationDate("");
            user.setUserpassword("");
            user.setSubscriptionID("");
            user.setDevicetoken("");
            user.setUsetotal(0);
            user.setVersion(getVersion(context));

            user.setCreateTime(sdfformate.format(nowtime));
            user.setHasdownchange(true);
            UserInfo userinfoNow = userManager.queryUser(spUtils.getUserEmail());
            if(userinfoNow==null)
            {
                mapper.save(user);
                UserInfo userInfox = DaoUtils.changeUserInfo(user);
                userManager.deleteuser(userInfox.getUseremail());
                userManager.insertuser(userInfox);
                spUtils.sethasuser(true);
                spUtils.setUserdalltotal(0);
                managerResult.setChangedata(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Main sync for a signed-in email. For a found item it upserts locally and performs the upload
     * the reported sync status asks for. It then pushes a pending subscription, refreshes premium
     * and connection settings, syncs profiles, scores, version and traffic, and finally enforces
     * expiry. When no item exists it creates one expiring now, saving it only if no local user
     * exists for the email in preferences.
     */
    public void queryuser(String Email, AwsDbManagerResult managerResult) {
        Log.v("mtest","ok nowoo");
        try {
            DynamoDBMapper mapper = DynamoDBMapper.builder().dynamoDBClient(dbClient).build();
            Condition cond = new Condition()
                    .withComparisonOperator(ComparisonOperator.EQ)
                    .withAttributeValueList(new AttributeValue().withS(Email));
            QueryRequest queryRequest = new QueryRequest();
            queryRequest.setTableName("FastVpnUser");
            queryRequest.setIndexName("useremail-index");
            queryRequest.addKeyConditionsEntry("useremail", cond);
            QueryResult result = dbClient.query(queryRequest);
            List<VpnUser> userlist = mapper.marshallIntoObjects(VpnUser.class, result.getItems());

            if (userlist != null && userlist.size() > 0) {
                VpnUser dbUser = userlist.get(0);
                UserInfo userInfo = DaoUtils.changeUserInfo(dbUser);

                if(dbUser.isShowcheckin())
                {
                    spUtils.setshowpoints(true);
                }
                userManager.createorupdateUser(Email, userInfo, managerResult);



                // hasuser is set before the uploads below because most of them return early
                // without it.
                spUtils.sethasuser(true);
                spUtils.setUserdalltotal(dbUser.getUsetotal());



                // The sync status, reported through managerResult, picks the retry: 1 re-verifies
                // the subscription, 2 re-uploads the user item, 3 re-uploads score data with
                // addscorestatus 1 so it finishes in one pass.
                if(managerResult.getSyncstatus()>=1)
                {
                    //need to sync
                    spUtils.setUpdateexpiretime(true);
                    if(managerResult.getSyncstatus()==1)
                    {
                        if(managerResult.getUserInfo()!=null)
                        {
                            getexpiretimeandupdate(managerResult.getUserInfo());
                        }
                    }
                    else{
                        if(managerResult.getSyncstatus()==2)
                        {
                            if(managerResult.getUserInfo()!=null)
                            {
                                uploadpuchaseinfo(managerResult.getUserInfo());
                            }
                        }
                        else{
                            if(managerResult.getSyncstatus()==3)
                            {
                                //add free sync
                                if(managerResult.getUserInfo()!=null) {
                                    spUtils.setaddscorestatus(1);
                                    uploadaddscoreinfo(managerResult.getUserInfo());
                                }
                            }
                        }
                    }

                    managerResult.setChangedata(true);
                }


                // A local subscription record for the saved token is pushed whenever its sync
                // status is not 0.
                if(spUtils.getPurchaseToken()!=null&&!spUtils.getPurchaseToken().equals(""))
                {
                    try{
                        SubscriptionInfo subscriptionInfo = subscriptionManager.getsubs(spUtils.getPurchaseToken());
                        if(subscriptionInfo!=null)
                        {
                            if(subscriptionInfo.getSyncstatus()!=0)
                            {
                                uploadpurchasesubs(subscriptionInfo);
                            }
                        }
                    }catch (Exception ee)
                    {

                    }
                }

                // Premium follows the server account type, overriding anything set locally earlier
                // in the call.
                if (dbUser.getAccountType() == 100) {
                    spUtils.setIspreimum(true);
                } else {
                    spUtils.setIspreimum(false);
                }


                // After applying the server connection settings, hasdownchange is marked on the
                // item through uploaddownloadok.
                if(managerResult.isChangeprofileinfo())
                {
                    spUtils.setRemotePort(dbUser.getRemotePort());
                    spUtils.setPassword(dbUser.getPassword());
                    spUtils.setHosttype(dbUser.getHosttype());
                    uploaddownloadok(dbUser.getUserID());
                }


                //start sync profile
                loadingspecial(spUtils.getSpecialEmail(), managerResult);
                //end sync profile

                uploadscoretables(userInfo.getUserID());


                // Type 99 clears the local expiry only when this sync changed data.
                if(managerResult.isChangedata()&&dbUser.getAccountType()==99)
                {
                    spUtils.setExpiretime(0);
                }


                // Objects.equals tolerates a missing stored version, which then counts as
                // different and is uploaded.
                if (!Objects.equals(dbUser.getVersion(), getVersion(context))) {
                    uploadversion(dbUser.getUserID(), getVersion(context));
                }

                // The current pending counter is passed as the amount to merge; uploadtotaldata
                // subtracts exactly this from it afterwards.
                uploadtotaldata(dbUser.getUserID(), spUtils.getUserdtotal());



                // Enforcement mirrors signin. It runs only for type 10 and above with a stored
                // expiry that the network time has reached, and never for type 100. The selected
                // profile must load and not have type 2 or 3. The addfreetimeing preference must
                // be below now.
                if(dbUser.getAccountType()>=10) {
                    long nowtime = DateHelper.getnetworktimereal();
                    if (dbUser.getExpirationDate() != null) {
                        if( DateHelper.formatetime(nowtime).compareTo(dbUser.getExpirationDate())>=0&&dbUser.getAccountType()!=100) {
                            // With the expiry-update flag set, the local row must also be lapsed
                            // and not type 100 before stopping. The flag is then cleared unless
                            // the local sync status is 3, which keeps the stricter check until
                            // score data is synced.
                            if (spUtils.isUpdateexpiretime()) {
                                UserInfo userInfoxx = userManager.queryUser(spUtils.getUserEmail());
                                if (userInfoxx != null && userInfoxx.getExpirationDate() != null&& DateHelper.formatetime(nowtime).compareTo(userInfoxx.getExpirationDate())>=0
                                        && userInfoxx.getAccountType() != 100 && spUtils.getaddfreetimeing()<nowtime) {
                                    ProfileManager profileManager = ProfileManager.INSTANCE;
                                    Profile profilec = null;
                                    boolean fix = false;
                                    try{
                                        profilec = profileManager.getProfile(spUtils.getSwitchprofileid());
                                    }catch (Exception exx)
                                    {

                                    }
                                    if (profilec == null || profilec.getProfiletype() == 2||profilec.getProfiletype() == 3) {
                                        fix = true;
                                    }
                                    if (!fix) {
                                        // The server expiry is copied into preferences and the
                                        // local row before the service stops, so both show the
                                        // lapsed time.
                                        spUtils.setExpiretime(DateHelper.parsetime(dbUser.getExpirationDate()).getTimeInMillis());
                                        userManager.updateexpirationdate(dbUser.getExpirationDate(), sdfformate.format(nowtime), spUtils.getUserEmail());
                                        Core.INSTANCE.stopService();
                                    }
                                }
                                if(userInfoxx.getSyncstatus()!=3) {
                                    spUtils.setUpdateexpiretime(false);
                                }
                            } else {

                                if(spUtils.getaddfreetimeing()<nowtime) {
                                    ProfileManager profileManager = ProfileManager.INSTANCE;
                                    Profile profilec = null;
                                    boolean fix = false;
                                    try{
                                        profilec = profileManager.getProfile(spUtils.getSwitchprofileid());
                                    }catch (Exception exx)
                                    {

                                    }
                                    if (profilec == null || profilec.getProfiletype() == 2||profilec.getProfiletype() == 3) {
                                        fix = true;
                                    }
                                    if (!fix) {
                                        spUtils.setExpiretime(DateHelper.parsetime(dbUser.getExpirationDate()).getTimeInMillis());
                                        userManager.updateexpirationdate(dbUser.getExpirationDate(), sdfformate.format(nowtime), spUtils.getUserEmail());
                                        Core.INSTANCE.stopService();
                                    }
                                }

                            }

                        }
                    }
                }
            } else {


                // No item for this email: a new type-14 item with expiry set to now is built but
                // saved only when preferences point to no local user.
                long nowtime = DateHelper.getnetworktimereal();
                if(nowtime==0)return;
                VpnUser user = new VpnUser();
                user.setUserID(UUID.randomUUID().toString());
                user.setUseremail(Email);
                user.setAccountType(14);
                user.setHosttype(1);
                user.setLastUpdateTime(sdfformate.format(nowtime));
                user.setLastsyncprofileTime(sdfformate.format(nowtime));
                user.setPassword(spUtils.getPassword());
                user.setRemotePort(22087);

                user.setPurchaseToken("");
                user.setSubscribeTime("");
                user.setShowemail("");
                user.setExpirationDate(sdfformate.format(nowtime));
                user.setUserpassword("");
                user.setSubscriptionID("");
                user.setDevicetoken("");
                user.setUsetotal(0);
                user.setVersion(getVersion(context));

                user.setCreateTime(sdfformate.format(nowtime));
                user.setHasdownchange(true);


                try {
                    UserInfo userinfoNow = userManager.queryUser(spUtils.getUserEmail());
                    if(userinfoNow==null) {
                        mapper.save(user);

                        UserInfo userInfox = DaoUtils.changeUserInfo(user);
                        // Any local row with the same email is removed before inserting, so the
                        // table holds one row per email.
                        userManager.deleteuser(userInfox.getUseremail());
                        userManager.insertuser(userInfox);
                        spUtils.sethasuser(true);
                        spUtils.setUserdalltotal(0);
                        managerResult.setChangedata(true);
                    }
                } catch (Exception ee) {
                }

            }
        } catch (Exception e) {
            Log.v("mtest","show awsaa"+e.toString());
        }
    }

    //upload download map is ok
    public void uploaddownloadok(String userID)
    {
        // Marks hasdownchange true on a user item once the server connection settings have been
        // applied locally. It writes only when a local user exists, and failures are ignored.
        if(spUtils.hasuser())
        {
            try{
                UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                updateItemRequest.setTableName("FastVpnUser");
                updateItemRequest.addKeyEntry("userID", new AttributeValue().withS(userID));
                updateItemRequest.addAttributeUpdatesEntry(
                        "hasdownchange",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withBOOL(true)));
                dbClient.updateItem(updateItemRequest);
            }catch (Exception e)
            {
            }
        }
    }

    public void uploadversion(String userID, String version)
    {
        // Records the app version on the user item and then on the local row of the signed-in
        // email. The local update is skipped when the remote write fails.
        if(spUtils.hasuser())
        {
            try {
                UpdateItemRequest updateItemRequest = new UpdateItemRequest();
                updateItemRequest.setTableName("FastVpnUser");
                updateItemRequest.addKeyEntry("userID", new AttributeValue().withS(userID));
                updateItemRequest.addAttributeUpdatesEntry(
                        "version",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withS(version)));

                dbClient.updateItem(updateItemRequest);
                userManager.updateUserversion(version, spUtils.getUserEmail());
            } catch (Exception exx) {
            }
        }
    }

    /**
     * Adds a traffic amount to the known server total and writes it with the current connection
     * port, password and local account type. Example: amount 300, pending 300, server total 1000:
     * usetotal becomes 1300, pending drops to 0 and the stored total becomes 1300. Nothing is sent
     * while the server total is unknown (-1) or nothing is pending.
     */
    public void uploadtotaldata(String userID, long total) {

        long nowtime = DateHelper.getnetworktimereal();
        if (nowtime == 0) return;

        if (!spUtils.hasuser()) return;
        try {

            // The guard checks the pending preference, not the amount argument; queryuser passes
            // the pending value, so the two agree there.
            if(spUtils.getUserdalltotal()==-1||spUtils.getUserdtotal()==0)
            {
                return;
            }
            long newtotal = total + spUtils.getUserdalltotal();

            UpdateItemRequest updateItemRequest = new UpdateItemRequest();
            updateItemRequest.setTableName("FastVpnUser");
            updateItemRequest.addKeyEntry("userID", new AttributeValue().withS(userID));
            updateItemRequest.addAttributeUpdatesEntry(
                    "usetotal",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withN("" + newtotal)));

            updateItemRequest.addAttributeUpdatesEntry(
                    "lastUpdateTime",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(sdfformate.format(nowtime))));

            updateItemRequest.addAttributeUpdatesEntry(
                    "conport",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withN("" + spUtils.getRemotePort())));

            updateItemRequest.addAttributeUpdatesEntry(
                    "conpassword",
                    new AttributeValueUpdate()
                            .withValue(new AttributeValue().withS(spUtils.getPassword())));


            UserInfo userInfo = userManager.queryUser(spUtils.getUserEmail());
            if (userInfo != null) {

                // A free account (types 10 to 99) with no stored expiry gets one set to now in the
                // same request, with periodtime and the hash key, and locally right away.
                if (userInfo.getAccountType() >= 10&&userInfo.getAccountType()<100&&(userInfo.getExpirationDate()==null||userInfo.getExpirationDate().equals("")))
                {
                    String lastupdatetime = sdfformate.format(nowtime);
                    String updatealldate = sdfformate.format(nowtime);
                    updateItemRequest.addAttributeUpdatesEntry(
                            "lastfreeexpiretiime",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withS(lastupdatetime)));

                    updateItemRequest.addAttributeUpdatesEntry(
                            "expirationDate",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withS(lastupdatetime)));

                    updateItemRequest.addAttributeUpdatesEntry(
                            "periodtime",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withS(updatealldate)));
                    updateItemRequest.addAttributeUpdatesEntry(
                            "sha1key",
                            new AttributeValueUpdate()
                                    .withValue(new AttributeValue().withS(spUtils.getsha1())));
                    userManager.updateexpirationdateandperiodtime(lastupdatetime, updatealldate, updatealldate, spUtils.getUserEmail());
                }

                // Only added when a local row exists, so a missing row sends the update without
                // the account type.
                updateItemRequest.addAttributeUpdatesEntry(
                        "conaccounttype",
                        new AttributeValueUpdate()
                                .withValue(new AttributeValue().withN("" + userInfo.getAccountType())));
            }
            dbClient.updateItem(updateItemRequest);
            // Counters change only after the remote write succeeds, subtracting the merged amount
            // so traffic added meanwhile stays pending.
            spUtils.setUserdtotal(spUtils.getUserdtotal() - total);
            spUtils.setUserdalltotal(newtotal);
            //change syn status
            userManager.updateUsertotal(newtotal, sdfformate.format(nowtime), spUtils.getUserEmail());
        } catch (Exception e) {
        }
    }


    /**
     * Returns this app's versionName from the package manager, looked up by its own package name
     * with no extra flags. It is compared with the stored version in queryuser and written to new
     * items.
     */
    public String getVersion(Context context) {

        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo.versionName;

    }
}
