/*
 * Drives the purchase flow of the tabs screen under Robolectric: products are marked owned in
 * BillingStore or answered through onActivityResult, and the tests then check which store rows
 * show, which list rows unlock and which flags land in the "facebook_session" preferences. buy
 * clicks a store row and expects the dialog to close, paid then fakes a successful store answer,
 * and flags reads back which PRODUCTS the session holds. Each helper that acts idles the main
 * looper afterwards, so that posted billing callbacks have run before the assertions read state.
 */
package com.cytalor.insights.forfb;

import static com.cytalor.insights.forfb.TabsToolbarTest.select;
import static com.cytalor.insights.forfb.TabsToolbarTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.BillingStore;
import com.cytalor.insights.forfb.billing.BillingResult;
import com.cytalor.insights.forfb.billing.Purchase;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class TabsStoresTest extends AppTestBase {

    /**
     * The fifteen products the tests walk through; flags only looks these up, so a product missing
     * from this list is never reported.
     */
    static final String[] PRODUCTS = {"view_likes_10", "view_likes_25", "view_likes_50", "view_likes_100",
            "view_likes_200", "view_show_10", "view_show_25", "view_show_50", "view_show_100", "view_show_200",
            "you_may_know", "you_may_know_15", "you_may_know_25", "you_may_know_50", "view_no_ads"};

    /**
     * Builds the smallest purchase record the app reads, e.g. "view_likes_50" gives productId
     * view_likes_50 and purchaseToken "paid-view_likes_50".
     */
    static String json(String sku) {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"paid-" + sku + "\"}";
    }

    /** The store's answer after a payment, as the purchase screen hands it to the activity. */
    static void paid(PagerTabsActivity tabs, String sku) {
        // A RESPONSE_CODE of 0 plus purchase data and a signature is the success shape;
        // storeAnswersWithoutAPaymentSetNothing feeds variants that lack parts of it.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json(sku))
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
        tabs.onActivityResult(10001, Activity.RESULT_OK, data);
        // Idled so that whatever the result handler posts to the main thread has run before the
        // caller reads the flags.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The products whose flag the session holds. */
    static TreeSet<String> flags() {
        TreeSet<String> set = new TreeSet<>();
        Map<String, ?> all = RuntimeEnvironment.getApplication()
                .getSharedPreferences("facebook_session", 0).getAll();
        for (String sku : PRODUCTS) {
            // The no-ads product is stored under "ads_removed" rather than its own name, so it is
            // mapped here; only a Boolean TRUE counts, so a missing key or a false value leaves
            // the product out.
            if (Boolean.TRUE.equals(all.get(sku.equals("view_no_ads") ? "ads_removed" : sku))) {
                set.add(sku);
            }
        }
        return set;
    }

    static boolean shown(Dialog dialog, int id) {
        // Only View.VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks a store row; the store answers unpaid. */
    static void buy(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click hands off to the store, so the dialog must close; nothing is paid until paid
        // is called, which lets a test check that a row stays locked in between.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void admireAndStalkersStoresHideWhatIsOwnedAndAPaidPurchaseOpensItsRows() throws Exception {
        // Owned before sign-in, these two must be restored at start: flags holds exactly them as
        // soon as the tabs open.
        BillingStore.own(RuntimeEnvironment.getApplication(), "view_likes_25");
        BillingStore.own(RuntimeEnvironment.getApplication(), "view_show_10");
        PagerTabsActivity tabs = openTabs(signInToMain());
        assertEquals(new TreeSet<>(Arrays.asList("view_likes_25", "view_show_10")), flags());

        tabs.findViewById(R.id.cart).performClick();
        Dialog store = ShadowDialog.getLatestDialog();
        // Owning view_likes_25 hides both the top_10 and top_25 rows, while top_50, top_200 and
        // remove_ads stay offered.
        assertFalse(shown(store, R.id.top_10) || shown(store, R.id.top_25));
        assertTrue(shown(store, R.id.top_50) && shown(store, R.id.top_200) && shown(store, R.id.remove_ads));
        buy(store, R.id.top_50);
        paid(tabs, "view_likes_50");
        assertTrue(flags().contains("view_likes_50"));

        select(tabs, 1);
        ListView viewers = tabs.viewersFragment.viewerList;
        String locked = tabs.getString(R.string.unlock_adapter);
        // Row 20 on the viewers tab shows the unlock text; clicking buy alone leaves it so, and
        // only the later paid answer replaces it with the viewer's name.
        assertEquals(locked, rowText(viewers, 20));
        tabs.findViewById(R.id.cart).performClick();
        store = ShadowDialog.getLatestDialog();
        // The same row ids serve both stores; with view_show_10 owned, this store hides top_10 but
        // still offers top_25.
        assertFalse(shown(store, R.id.top_10));
        assertTrue(shown(store, R.id.top_25));
        buy(store, R.id.top_25);
        assertEquals(locked, rowText(viewers, 20));
        paid(tabs, "view_show_25");
        assertEquals(AppFlags.viewers.get(20).getName(), rowText(viewers, 20));
    }

    @Test
    public void strangersDialogOffersTheLevelsNotOwnedAndAPaidLevelFreesTheStrangers() throws Exception {
        BillingStore.own(RuntimeEnvironment.getApplication(), "you_may_know_15");
        final PagerTabsActivity tabs = openTabs(signInToMain());
        select(tabs, 2);
        // Friends load in the background; waitFor polls until the load flag is set and the adapter
        // holds exactly 20 rows, with 30 as its limit.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppFlags.friendsLoaded && tabs.friendsFragment.friendAdapter.getCount() == 20;
            }
        }, 30);
        ListView strangers = tabs.friendsFragment.friendListView;
        // Position 19 is the last of the 20 rows and still locked, so the click opens the
        // strangers level dialog.
        strangers.performItemClick(null, 19, 19);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With you_may_know_15 owned, thirtyfive_user and hundred_user are hidden and fifty_user
        // stays; the click goes to fifty_user_layout, and only paying you_may_know_25 frees row
        // 19.
        assertFalse(shown(dialog, R.id.thirtyfive_user) || shown(dialog, R.id.hundred_user));
        assertTrue(shown(dialog, R.id.fifty_user));
        buy(dialog, R.id.fifty_user_layout);
        assertEquals(tabs.getString(R.string.unlock_adapter), rowText(strangers, 19));
        paid(tabs, "you_may_know_25");
        assertEquals(AppFlags.strangers.get(19).getName(), rowText(strangers, 19));
    }

    @Test
    public void eachProductRestoredOrBoughtSetsItsOwnFlagOnly() throws Exception {
        PagerTabsActivity tabs = openTabs(signInToMain());
        select(tabs, 1);
        TreeSet<String> expected = new TreeSet<>();
        for (String sku : PRODUCTS) {
            // Calls the purchase listener directly, without a dialog; after each product the flags
            // must equal exactly the products sent so far, so one that sets another's flag fails
            // at once.
            tabs.purchaseFinishedListener.onPurchaseFinished(new BillingResult(0, ""), new Purchase(json(sku), ""));
            shadowOf(Looper.getMainLooper()).idle();
            expected.add(sku);
            assertEquals(expected, flags());
        }
        // Clearing the session removes every flag, so the second loop checks restoring through
        // queryPurchases from an empty start.
        tabs.getSharedPreferences("facebook_session", 0).edit().clear().commit();
        expected.clear();
        for (String sku : PRODUCTS) {
            // Each pass owns one more product and queries again, so earlier products are reported
            // again and the expected set grows by one.
            BillingStore.own(tabs, sku);
            tabs.billingHelper.queryPurchases(tabs.purchasesListener);
            shadowOf(Looper.getMainLooper()).idle();
            expected.add(sku);
            assertEquals(expected, flags());
        }
    }

    @Test
    public void storeAnswersWithoutAPaymentSetNothing() throws Exception {
        PagerTabsActivity tabs = openTabs(signInToMain());
        tabs.findViewById(R.id.cart).performClick();
        buy(ShadowDialog.getLatestDialog(), R.id.top_10);
        // Answers that must set nothing: an error code, already owned, success without purchase
        // data, success with data that is not JSON, and no intent at all.
        Intent[] answers = {new Intent().putExtra("RESPONSE_CODE", 1),
                new Intent().putExtra("RESPONSE_CODE", BillingStore.RESULT_ITEM_ALREADY_OWNED),
                new Intent().putExtra("RESPONSE_CODE", 0),
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "not json"), null};
        for (Intent answer : answers) {
            tabs.onActivityResult(10001, Activity.RESULT_OK, answer);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A canceled result sets nothing even when it carries code 0.
        tabs.onActivityResult(10001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 0));
        // A request code other than the one the purchase used is not taken by the billing helper,
        // which answers false.
        assertFalse(tabs.billingHelper.handleActivityResult(64206, Activity.RESULT_OK, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flags().isEmpty());
    }

    /**
     * With billing replaced by MainScreenTest.StoreWithoutBilling, both stores answer with the
     * same toast and no flag is set; instrumenting the billing package lets the shadow apply to
     * its classes.
     */
    @Test
    @Config(shadows = MainScreenTest.StoreWithoutBilling.class, instrumentedPackages = "com.android.vending.billing")
    public void withoutBillingTheStoresSaySo() throws Exception {
        PagerTabsActivity tabs = openTabs(signInToMain());
        tabs.showAdmireStore();
        // The admire store still opens, and the row click is what raises the toast here.
        ShadowDialog.getLatestDialog().findViewById(R.id.top_25).performClick();
        assertEquals("You can't use this purchase.", toast());
        tabs.showStrangersDialog();
        assertEquals("You can't use this purchase.", toast());
        assertTrue(flags().isEmpty());
    }
}
