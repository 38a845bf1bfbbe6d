/*
 * Looks up the user's existing subscriptions as soon as the billing service connects, and stores
 * the token of any purchase reported as used in SPUtils, where GoldHelper later checks it before
 * re-querying subscriptions. The listener is built before the PurchaseHelper exists, and its other
 * callbacks ignore their results.
 */
package com.obvazo.fastvpn.helper;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obvazo.fastvpn.utils.SPUtils;

import java.util.List;

public class GetPurchaseInfo {
    private PurchaseHelper purchaseHelper;
    private SPUtils spUtils;

    public GetPurchaseInfo(Context mContext) {
        this.spUtils = SPUtils.getInstance(mContext);
        purchaseHelper = new PurchaseHelper(mContext, getPurchaseHelperListener());

    }

    public PurchaseHelper.PurchaseHelperListener getPurchaseHelperListener() {
        return new PurchaseHelper.PurchaseHelperListener() {
            @Override
            public void onSkuQueryResponse(List<SkuDetails> skuDetailsList) {

            }

            @Override
            public void onPurchaseSetUsed(Purchase purchase) {
                spUtils.setPurchaseToken(purchase.getPurchaseToken());
            }

            @Override
            public void onServiceConnected(int resultCode) {
                // purchaseHelper is assigned only after the PurchaseHelper constructor returns, so
                // this check covers a connection callback arriving before that.
                if (purchaseHelper != null) {
                    purchaseHelper.getPurchasedItems(BillingClient.SkuType.SUBS);
                }
            }

            @Override
            public void onNoPurchase() {
            }

            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            }
        };
    }
}
