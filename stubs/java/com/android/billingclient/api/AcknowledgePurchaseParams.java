// Stand-in for Google Play Billing (3.x API as the project calls it): the purchase token to acknowledge;
// newBuilder()...build() is its own builder.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    /**
     * Unlike Play, a missing token doesn't throw.
     */
    public AcknowledgePurchaseParams build() {
        return this;
    }
}
