// Stand-in for Google Play Billing (3.x API as the project calls it): one SKU of the catalogue (Play's SkuDetails
// JSON keys).
package com.android.billingclient.api;

import com.alibaba.fastjson.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    SkuDetails(JSONObject json) {
        this.json = json;
    }

    public String getSku() {
        return json.getString("productId");
    }

    public String getPrice() {
        return json.getString("price");
    }

    public long getPriceAmountMicros() {
        return json.getLongValue("price_amount_micros");
    }
}
