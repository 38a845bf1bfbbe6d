/*
 * Calls the app backend with form-encoded POSTs through RestClient and copies the JSON answers
 * into objects the caller owns. getprofiles sends the account email, the group id and the last
 * update times, then stores any changed paid and free profile data and connection settings in the
 * ProfileGroupDao, along with a result code or an error. getexpiretime asks the purchase endpoint
 * for a subscription's expiry and renewal flag. When that call fails for a reason other than code
 * 5, it estimates the expiry locally from the purchase time and the billing period. Both methods
 * block on network I/O, so Android callers must run them off the main thread.
 */
package com.obvazo.fastvpn.http;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvazo.fastvpn.beans.ProfileGroupDao;
import com.obvazo.fastvpn.beans.ResponceDao;
import com.obvazo.fastvpn.beans.Subscription;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MyRequest {

    public final static String BASEURL = System.getProperty("fastvpn.backend.url", "http://api.backend.example");
    public final static String PURCHASESERVLET = "/getpurchase";
    public final static String PROFILESERVLET = "/getprofiles";


    /**
     * The context is not used.
     */
    public MyRequest(Context context) {

    }

    public MyRequest() {

    }

    public void getprofiles(ProfileGroupDao dao) {
        RestClient moudle = new RestClient();
        String url = BASEURL + PROFILESERVLET;
        String email = dao.getEmail();
        String lastupdatetime = dao.getLastupdatetime();
        int responcecode;
        int port = 0;
        int versioncode = 1;
        String lastupdatefreetime = dao.getLastupdatefreetime();
        // Only the email is percent-encoded; the group id, both timestamps and the version code
        // are appended as they are.
        String parameter = "email=" + Uri.encode(email) + "&profilegroupnum=" + dao.getGroupid()
                + "&lastupdateprofile=" + lastupdatetime + "&lastupdatefreeprofile=" + lastupdatefreetime + "&versioncode=" + versioncode;
        ResponceDao respones; respones = moudle.execute(url, parameter);
        String result = respones.getResponce();
        if (respones.isIssuccess()) {
            // 200 marks a completed HTTP exchange. It is kept when the server's responcecode is 1
            // and replaced by that code otherwise.
            dao.setResponcecode(200);

            JSONObject jsonObject = JSON.parseObject(result);
            // The unboxing casts here and below throw if a field is missing or has another JSON
            // type, and nothing in this method catches that.
            responcecode = (int) jsonObject.get("responcecode");
            if (responcecode == 1) {
                // A missing profilechange flag counts as false. The stored paid profile and its
                // timestamp are replaced only when a non-empty profiles string arrives.
                if (jsonObject.get("profilechange") != null && (boolean) jsonObject.get("profilechange")) {
                    String profiles = (String) jsonObject.get("profiles");
                    String lastupdatetimestr = (String) jsonObject.get("lastupdatetime");
                    if (profiles != null && !profiles.equals("")) {
                        port = (int) jsonObject.get("port");
                        // For port 32095 the stored method and password keep their previous
                        // values; the port itself is stored in either case.
                        if (port != 32095) {
                            String password = (String) jsonObject.get("password");
                            dao.setMethod((String) jsonObject.get("method"));
                            dao.setPassword(password);

                        }
                        dao.setPort(port);

                        dao.setProfile(profiles);
                        dao.setLastupdatetime(lastupdatetimestr);
                    }
                }
                // The free block reads the same top-level port, method and password as the paid
                // block, so when both change the second block writes the same settings again.
                if (jsonObject.get("freeprofilechange") != null && (boolean) jsonObject.get("freeprofilechange")) {
                    String freeprofiles = (String) jsonObject.get("freeprofiles");
                    String lastupdatefreetimestr = (String) jsonObject.get("lastupdatefreetime");
                    if (freeprofiles != null && !freeprofiles.equals("")) {
                        port = (int) jsonObject.get("port");
                        if (port != 32095) {
                            String password = (String) jsonObject.get("password");
                            dao.setMethod((String) jsonObject.get("method"));
                            dao.setPassword(password);

                        }
                        dao.setPort(port);
                        dao.setFreeprofile(freeprofiles);
                        dao.setLastupdatefreetime(lastupdatefreetimestr);
                    }
                }

            } else {
                dao.setResponcecode(responcecode);
            }

        } else {
            // The code comes from RestClient: the HTTP status for a non-200 reply, or its own code
            // for a malformed URL or any other failure.
            dao.setErrorstr(respones.getErrorstring());
            dao.setResponcecode(respones.getErrcode());
        }
    }

    /**
     * Returns 0 when the server reply has no expirytime, 5 when the request failed with code 5,
     * and 1 otherwise, after filling in the subscription's expiry and renewal fields.
     */
    public int getexpiretime(Subscription subscription) {
        String prefix = BASEURL + PURCHASESERVLET;
        RestClient moudle = new RestClient();
        String packagename = "com.obvazo.fastvpn";
        String subscriptionId = subscription.getSubscriptionID();
        String purchasetoken = subscription.getPurchaseToken();

        String parameter = "packageName=" + packagename + "&subscriptionId=" + subscriptionId + "&purchasetoken=" + purchasetoken;
        ResponceDao respones;
        respones = moudle.execute(prefix, parameter);
        String result = respones.getResponce();

        if (respones.isIssuccess()) {
            JSONObject jsonObject = JSON.parseObject(result);
            String expirytime = (String) jsonObject.get("expirytime");

            if (expirytime == null)
                return 0;
            // autoRenewing must be present whenever expirytime is, or the unboxing throws.
            boolean autoRenewing = (boolean) jsonObject.get("autoRenewing");

            int isautorenew = 0;
            if (autoRenewing)
                isautorenew = 1;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // expirytime is parsed as epoch milliseconds in decimal text and stored as a formatted
            // UTC string; non-numeric text throws NumberFormatException.
            String str = sdf.format(Long.parseLong(expirytime));
            subscription.setExpiretime(str);
            subscription.setIsrenewing(isautorenew);


        } else {
            if (respones.getErrcode() == 5)
                return 5;
            else {

                // In the fallback estimate, the subscription is assumed to renew. Its end is the
                // first billing boundary, counted from the purchase time, that is not before the
                // subscription's own now time.
                int duringcount = 0;
                int duringtype = 1;
                long nowtime = subscription.getNowtime();
                long purchasetime = subscription.getPurchasetime();
                GregorianCalendar nowtimeg = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                nowtimeg.setTimeInMillis(nowtime);
                GregorianCalendar expiretimeg = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                expiretimeg.setTimeInMillis(purchasetime);

                // Step forward by whole billing periods until the period end is no longer before now
                while (true) {
                    // Each pass adds the whole accumulated count to the original purchase time
                    // instead of stepping from the previous boundary, so month-end days do not
                    // drift. A purchase on day 31 plus two months stays on day 31 when that month
                    // has one, whereas two one-month steps could fall back to day 28.
                    GregorianCalendar temp = (GregorianCalendar) expiretimeg.clone();
                    // For example, take an ID containing "1m", bought on day 15, with now on day
                    // 20 two months later. Pass 1 gives a count of 1, which is still before now,
                    // and so does pass 2 with a count of 2. Pass 3 gives a count of 3, which is
                    // not before now, so the expiry is the purchase time plus three months. IDs
                    // containing "3m" step three months and any other ID steps one year; "1m" is
                    // tested first.
                    if (subscription.getSubscriptionID().contains("1m")) {
                        duringtype = 1;
                        duringcount = duringcount + 1;
                    } else if (subscription.getSubscriptionID().contains("3m")) {
                        duringtype = 2;
                        duringcount = duringcount + 3;
                    } else {
                        duringtype = 3;
                        duringcount = duringcount + 1;
                    }
                    if (duringtype == 3)
                        temp.add(Calendar.YEAR, duringcount);
                    else
                        temp.add(Calendar.MONTH, duringcount);
                    // A boundary exactly equal to now is accepted, because only strictly earlier
                    // ones continue the loop.
                    if (temp.before(nowtimeg))
                        continue;
                    // duringtype comes from the same ID test, so this applies to expiretimeg the
                    // same offset just tested on temp.
                    switch (duringtype) {
                        case 1:
                            expiretimeg.add(Calendar.MONTH, duringcount);
                            break;
                        case 2:
                            expiretimeg.add(Calendar.MONTH, duringcount);
                            break;
                        case 3:
                            expiretimeg.add(Calendar.YEAR, duringcount);
                            break;
                    }
                    break;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String str = sdf.format(expiretimeg.getTimeInMillis());
                subscription.setExpiretime(str);
                // Renewal is assumed to be on here because there is no server data to read it
                // from.
                subscription.setIsrenewing(1);

            }
        }
        return 1;
    }
}
