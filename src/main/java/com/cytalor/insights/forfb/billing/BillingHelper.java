/*
 * Wraps BillingStore calls for setup, owned-purchase queries and purchase flows, posting each
 * result to its listener through a main-looper Handler. Setup and query call BillingStore on the
 * caller's thread and only hand the result over to the main thread. A purchase flow records one
 * pending request code and listener. handleActivityResult, reached from the BillingStore callback,
 * turns the returned Intent into a BillingResult and a Purchase for that listener. Only one flow
 * is pending at a time: launching another replaces the earlier listener.
 */
package com.cytalor.insights.forfb.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingStore;

import org.json.JSONException;

import java.util.List;

/**
 * The app's in-app billing helper over the store's billing service. Results reach the listeners on
 * the main thread. Purchases are not checked against the public key: the screens accept them themselves.
 */
public class BillingHelper {
    private static final String TAG = "BillingHelper";
    /**
     * The code used for errors raised here, such as unparsable purchase JSON or a null result
     * Intent.
     */
    private static final int RESPONSE_ERROR = 6;

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchasesListener {
        void onPurchasesLoaded(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private Context context;
    private String publicKey;
    private boolean debugLogging = false;
    /**
     * Bound to the main looper, so listeners run on the UI thread whatever thread called in.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Together with a null listener, -1 means no flow has started, so handleActivityResult rejects
     * every result until launchPurchaseFlow runs.
     */
    private int pendingRequestCode = -1;
    private PurchaseFinishedListener pendingListener;

    public BillingHelper(Context context, String publicKey) {
        // Holding the application context keeps no Activity alive past its lifetime.
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void setDebugLogging(boolean enable) {
        enableDebugLogging(enable);
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public void startSetup(final SetupFinishedListener listener) {
        int response = BillingStore.isBillingSupported(context);
        // Any response other than RESULT_OK gets the Billing unavailable message, but the listener
        // still receives the raw code.
        final BillingResult result = new BillingResult(response,
                response == BillingStore.RESULT_OK ? "Setup successful." : "Billing unavailable.");
        log("Setup: " + result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(result);
            }
        });
    }

    public void queryPurchases(final PurchasesListener listener) {
        final Inventory inventory = new Inventory();
        // Starts as OK. One unparsable entry turns the whole result into an error, yet the
        // purchases that did parse stay in the inventory; when several fail, the message names the
        // last one.
        BillingResult queryResult = new BillingResult(BillingStore.RESULT_OK, "Inventory loaded.");
        List<String> owned = BillingStore.getPurchases(context);
        for (String json : owned) {
            try {
                // Owned entries arrive as JSON strings only, so each Purchase gets an empty
                // signature.
                inventory.addPurchase(new Purchase(json, ""));
            } catch (JSONException e) {
                queryResult = new BillingResult(RESPONSE_ERROR, "Bad purchase data: " + json);
            }
        }
        final BillingResult result = queryResult;
        log("Query: " + result + ", " + owned.size() + " owned");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesLoaded(result, inventory);
            }
        });
    }

    public void queryInventoryAsync(PurchasesListener listener) {
        queryPurchases(listener);
    }

    public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
                                   PurchaseFinishedListener listener, String extraData) {
        pendingRequestCode = requestCode;
        pendingListener = listener;
        log("Purchase flow for " + sku);
        BillingStore.purchase(act, sku, extraData, new BillingStore.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Takes the store's answer to a purchase flow. Returns false when the request code is not the one
     * of the pending purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != pendingRequestCode || pendingListener == null) {
            return false;
        }
        // A null Intent becomes an error. An Intent without RESPONSE_CODE counts as OK, and
        // resultCode and the purchase data then decide the outcome.
        int response = data != null ? data.getIntExtra("RESPONSE_CODE", BillingStore.RESULT_OK) : RESPONSE_ERROR;
        String json = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
        String signature = data != null ? data.getStringExtra("INAPP_DATA_SIGNATURE") : null;
        log("Purchase result: resultCode " + resultCode + ", response " + response);
        if (resultCode == Activity.RESULT_OK && response == BillingStore.RESULT_OK && json != null) {
            Purchase purchase;
            try {
                purchase = new Purchase(json, signature);
            } catch (JSONException e) {
                pendingListener.onPurchaseFinished(new BillingResult(RESPONSE_ERROR, "Bad purchase data."), null);
                return true;
            }
            pendingListener.onPurchaseFinished(new BillingResult(response, "Purchase successful."), purchase);
        } else {
            // a flow that ends without a purchase is a failure even when the response says OK
            if (response == BillingStore.RESULT_OK) {
                // For example, a user who backs out gives RESULT_CANCELED with no RESPONSE_CODE,
                // so the response starts as OK and becomes RESULT_USER_CANCELED. Any other
                // resultCode, or RESULT_OK without purchase data, becomes 6.
                response = resultCode == Activity.RESULT_CANCELED ? BillingStore.RESULT_USER_CANCELED : RESPONSE_ERROR;
            }
            pendingListener.onPurchaseFinished(new BillingResult(response, "Purchase not completed."), null);
        }
        return true;
    }
}
