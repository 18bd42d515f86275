package com.cytalor.insights.forfb.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products the store says are owned, by product id.
 */
public class Inventory {
    private Map<String, Purchase> purchases = new LinkedHashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** A new list on each call; callers may add to it. */
    public List<Purchase> getPurchases() {
        return new ArrayList<>(purchases.values());
    }

    public List<Purchase> getAllPurchases() {
        return getPurchases();
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getProductId(), purchase);
    }
}
