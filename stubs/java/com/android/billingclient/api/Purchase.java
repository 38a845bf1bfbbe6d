// Stand-in for Google Play Billing (3.x API as the project calls it): a purchase, built from Play's purchase JSON
// (keys orderId, productId, purchaseTime, purchaseToken, purchaseState (4 = pending), acknowledged,
// developerPayload, obfuscatedAccountId). Only tests build one, for BillingClient.holdPurchase.
package com.android.billingclient.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Purchase {
    /**
     * Play Billing also defines UNSPECIFIED_STATE (0); this stub has only these two.
     */
    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final JSONObject json;

    /**
     * Takes only the JSON, whereas Play Billing's constructor also takes the signature and throws
     * JSONException on bad JSON.
     */
    public Purchase(String json) {
        this.json = JSON.parseObject(json);
    }

    public String getOrderId() {
        return json.getString("orderId");
    }

    public String getSku() {
        return json.getString("productId");
    }

    public String getPurchaseToken() {
        return json.getString("purchaseToken");
    }

    public long getPurchaseTime() {
        return json.getLongValue("purchaseTime");
    }

    public int getPurchaseState() {
        return json.getIntValue("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return json.getBooleanValue("acknowledged");
    }

    public String getDeveloperPayload() {
        return json.getString("developerPayload");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(json.getString("obfuscatedAccountId"));
    }

    public static class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
