// Stand-in for Google Play Billing (3.x API as the project calls it): a billing service that connects at once,
// lists the SKU details of billing-catalogue.json (on the classpath), holds no purchase and answers every purchase
// flow unpaid (USER_CANCELED, null list). Callbacks are posted to the main thread. Test hook, called only by
// tests: holdPurchase(p) makes queryPurchases return p (for its SKU's type in the catalogue) and the next
// launchBillingFlow deliver it as OK; holdPurchase(null) forgets it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final JSONArray catalogue = JSON.parseObject(new Scanner(BillingClient.class
            .getResourceAsStream("/billing-catalogue.json"), "UTF-8").useDelimiter("\\A").next()).getJSONArray("skus");
    private static Purchase held, pending;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static void holdPurchase(Purchase p) {
        held = p;
        pending = p;
    }

    private static JSONObject find(String sku) {
        for (int i = 0; i < catalogue.size(); i++) {
            if (catalogue.getJSONObject(i).getString("productId").equals(sku)) {
                return catalogue.getJSONObject(i);
            }
        }
        return null;
    }

    // BillingClient.newBuilder(context)...build(): the client is its own builder.
    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Checks nothing and returns this client; Play Billing's build throws IllegalArgumentException
     * when no purchases listener was set or enablePendingPurchases was not called.
     */
    public BillingClient build() {
        return this;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers OK for every feature and ignores the argument, while Play Billing answers
     * FEATURE_NOT_SUPPORTED where the device's Play Store lacks the feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        JSONObject o = held == null ? null : find(held.getSku());
        boolean owned = o != null && skuType.equals(o.getString("type"));
        return new Purchase.PurchasesResult(owned ? Collections.singletonList(held) : new ArrayList<>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            JSONObject o = find(sku);
            if (o != null && o.getString("type").equals(params.type)) {
                list.add(new SkuDetails(o));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase p = pending;
        pending = null;
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(p != null ? BillingResponseCode.OK
                : BillingResponseCode.USER_CANCELED), p != null ? Collections.singletonList(p) : null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        if (held != null && held.getPurchaseToken().equals(params.purchaseToken)) {
            held = null;
        }
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK),
                params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        if (held != null && held.getPurchaseToken().equals(params.purchaseToken)) {
            held.json.put("acknowledged", true);
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }
}
