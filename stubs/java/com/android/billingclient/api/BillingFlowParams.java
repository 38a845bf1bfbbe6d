// Stand-in for Google Play Billing (3.x API as the project calls it): what a purchase flow buys;
// newBuilder()...build() is its own builder.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setSkuDetails(SkuDetails skuDetails) {
        return this;
    }

    public BillingFlowParams setObfuscatedAccountId(String obfuscatedAccountId) {
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }
}
