/*
 * Checks a paid account against network time and compares the prices of two subscriptions.
 * getpurchasedata runs gettime on a worker thread, which marks type 100 accounts as premium or
 * posts to a handler that asks PurchaseHelper for owned subscriptions. Once billing connects, the
 * relative price of the two SKUs sets the stored sale flag and the GetSaleBack callback, and a
 * purchase reported as used triggers an AWS subscription update for the user.
 */
package com.obvazo.fastvpn.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.github.shadowsocks.database.UserInfo;
import com.github.shadowsocks.database.UserManager;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.aws.AwsDbManagerTask;
import com.obvazo.fastvpn.aws.AwsDbManagerType;
import com.obvazo.fastvpn.utils.DateHelper;
import com.obvazo.fastvpn.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GoldHelper {

    public interface GetSaleBack {
        void onsale(boolean issale);
    }

    SimpleDateFormat formatesdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
    private SPUtils spUtils;

    private UserInfo userInfo;
    private UserManager userManager;
    private long networktime;
    private PurchaseHelper purchaseHelper;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Context context;
    private ArrayList<String> sku_list = new ArrayList<>();
    private GetSaleBack saleBack;

    public GoldHelper(Context mContext, UserInfo mUserInfo, GetSaleBack getSaleBack) {
        spUtils = SPUtils.getInstance(mContext);
        this.context = mContext;
        userInfo = mUserInfo;
        userManager = UserManager.INSTANCE;
        this.saleBack = getSaleBack;

        // Both formatters use UTC so formatted times do not depend on the device time zone.
        formatesdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        purchaseHelper = new PurchaseHelper(mContext, getPurchaseHelperListener());
        // Order matters: onSkuQueryResponse keys prices by list index, so index 0 is the base
        // price and index 1 the compared price.
        sku_list.add("ll_fv_grp1_1y_t30");
        sku_list.add("ll_fv_grpcompare_1y_t24");
    }

    public void getpurchasedata() {
        // gettime starts with DateHelper.getnetworktimereal, so it runs on a fresh thread instead
        // of the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                gettime();
            }
        }).start();

    }

    public void gettime() {
        networktime = DateHelper.getnetworktimereal();
        // A zero time is treated as unavailable and the whole check is skipped.
        if (networktime == 0) {
            return;
        }
        int type = userInfo.getAccountType();

        if (type < 10) {
            return;
        }
        if (userInfo.getExpirationDate() == null) {
            return;
        }

        // Compares the formatted network time with the stored expiration date as strings, so a
        // negative result means the expiration is still ahead in string order.
        int result = DateHelper.formatetime(networktime).compareTo(userInfo.getExpirationDate());
        if (result < 0) {
            //未过期
            if (type == 100) {
                //是大会员
                spUtils.setIspreimum(true);
            } else {
                // Non-premium accounts that are still valid are only re-checked when a purchase
                // token has been stored; an expired account is re-checked whether or not a token
                // exists.
                if (spUtils.getPurchaseToken() == null || spUtils.getPurchaseToken().equals("")) {
                    return;
                }
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    public PurchaseHelper.PurchaseHelperListener getPurchaseHelperListener() {
        return new PurchaseHelper.PurchaseHelperListener() {
            @Override
            public void onSkuQueryResponse(List<SkuDetails> skuDetailsList) {
                double keyp2 = 0, keyp3 = 0;
                HashMap<Integer, Long> hashMap = new HashMap<>();
                // Each returned SKU is matched against sku_list and its price in micros is stored
                // under that list index.
                for (SkuDetails skuDetails : skuDetailsList) {
                    for (int i = 0; i < sku_list.size(); i++) {
                        if (sku_list.get(i).equals(skuDetails.getSku())) {
                            hashMap.put(i, skuDetails.getPriceAmountMicros());
                        }
                    }
                }
                if (hashMap.containsKey(1)) {
                    keyp2 = hashMap.get(1);
                }
                if (hashMap.containsKey(0)) {
                    keyp3 = hashMap.get(0);
                }

                // If either price is missing or zero, neither the stored flag nor the callback
                // changes.
                if (keyp2 != 0 && keyp3 != 0) {
                    // Relative saving of index 1 against index 0: 30000000 and 24000000 micros
                    // give 0.2, a sale, while 30000000 and 28000000 give about 0.067, no sale.
                    double s = 1.0 - keyp2 / keyp3;
                    if (s >= 0.1) {
                        if (!spUtils.isInsale()) {
                            spUtils.setInsale(true);
                        }
                        if (saleBack != null) {
                            saleBack.onsale(true);
                        }
                    } else {
                        if (spUtils.isInsale()) {
                            spUtils.setInsale(false);
                        }
                        if (saleBack != null) {
                            saleBack.onsale(false);
                        }
                    }
                }
            }

            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Any response code other than OK, or a null list, leaves purchases unhandled.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchaseHelper != null) {
                            purchaseHelper.handlePurchase(purchase);
                        }
                    }
                }
            }

            @Override
            public void onPurchaseSetUsed(Purchase purchase) {
                //update userdb
                AwsClientManager clientManager = new AwsClientManager(context);
                // Each used purchase gets a fresh AWS client and task that write it against this
                // helper's userInfo.
                AwsDbManagerTask awsDbManagerTask = new AwsDbManagerTask(context, clientManager);
                awsDbManagerTask.setsubscriptionupdate(userInfo, purchase);
                awsDbManagerTask.executeOnExecutor(AwsDbManagerType.UPDATE_SUBSCRIPTION);
            }

            @Override
            public void onServiceConnected(int resultCode) {
                // Queries both subscription SKUs, whose prices feed onSkuQueryResponse.
                if (purchaseHelper != null) {
                    purchaseHelper.getSkuDetails(sku_list, BillingClient.SkuType.SUBS);
                }
            }

            @Override
            public void onNoPurchase() {
            }
        };
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs GoldHelper, so
     * getPurchasedItems runs there rather than on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (purchaseHelper != null) {
                    purchaseHelper.getPurchasedItems(BillingClient.SkuType.SUBS);
                }
            }
        }
    };
}
