// Plain stand-in for the store's billing service: billing is supported, nothing is owned unless a test
// called own(), and the purchase screen always ends unpaid. State in the SharedPreferences "billing_store".
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BillingStore {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    public interface Callback {
        void onResult(int resultCode, Intent data);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("billing_store", Context.MODE_PRIVATE);
    }

    public static int isBillingSupported(Context context) {
        return RESULT_OK;
    }

    public static List<String> getPurchases(Context context) {
        TreeMap<String, ?> owned = new TreeMap<String, Object>(prefs(context).getAll());
        List<String> purchases = new ArrayList<String>();
        for (Object json : owned.values()) {
            purchases.add((String) json);
        }
        return purchases;
    }

    public static void purchase(Activity activity, String sku, String payload, final Callback callback) {
        final Intent data = new Intent();
        data.putExtra("RESPONSE_CODE",
                prefs(activity).contains(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No purchase screen opens and no payment is taken. The callback always gets
                // RESULT_CANCELED once the main looper runs, so own() is the only way a sku
                // becomes owned.
                callback.onResult(Activity.RESULT_CANCELED, data);
            }
        });
    }

    public static void own(Context context, String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseToken", "token-" + sku);
            json.put("purchaseState", 0);
            prefs(context).edit().putString(sku, json.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
