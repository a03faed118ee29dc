// Stand-in for Play Billing's SkuDetails: a product read from its JSON (productId, price).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private final JSONObject json;

    /**
     * Accepts JSON that lacks a productId or a type, where the library's constructor throws.
     */
    public SkuDetails(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }
}
