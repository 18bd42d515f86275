package com.cytalor.insights.forfb.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned product, read from the store's purchase JSON. Its signature is not checked: the screens
 * accept every purchase themselves.
 */
public class Purchase {
    private String originalJson;
    private String productId;
    private String token;

    public Purchase(String json, String signature) throws JSONException {
        this.originalJson = json;
        JSONObject object = new JSONObject(json);
        productId = object.optString("productId");
        token = object.optString("purchaseToken");
    }

    public String getProductId() {
        return productId;
    }

    public String getSku() {
        return getProductId();
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
