package com.cytalor.insights.forfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;
import com.cytalor.insights.forfb.billing.BillingHelper;
import com.cytalor.insights.forfb.billing.BillingResult;
import com.cytalor.insights.forfb.progresslib.ProgressPieView;
import com.sromku.simple.fb.SimpleFacebook;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.DeviceContacts;
import stubs.host.FacebookHost;

/** MainActivity's jobs, each from the app's start, then the rules they rest on. */
public class MainScreenTest extends AppTestBase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static String started() {
        Intent next = nextStarted();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString();
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The home page with this friend list, padded as a real page is after its list. */
    static void home(String list) {
        FacebookHost.setPage("https://facebook.com", "<html><body><script>[\"InitialChatFriendsList\",[],{\"list\":["
                + list + "]}" + " ".repeat(200) + "</script></body></html>");
    }

    /** A home page of n friends, the last id first; ids past 30 are named "Friend i" by the Graph stand-in. */
    static void homeWith(int n) {
        StringBuilder list = new StringBuilder();
        for (int i = n; i > 0; i--) {
            String id = String.format("1000000%08d", i);
            if (i > 30) {
                FacebookHost.addProfile(id, "Friend " + i, null);
            }
            list.append(i < n ? ",\"" : "\"").append(id).append("-2\"");
        }
        home(list.toString());
    }

    /** Clicks a row: the name in the profile dialog it opens, "buy" for the purchase dialog, null for neither. */
    static String open(MainActivity main, int row) {
        Dialog before = ShadowDialog.getLatestDialog();
        main.listView.performItemClick(null, row, row);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == before) {
            return null;
        }
        TextView name = dialog.findViewById(R.id.text_user_stranger);
        return name != null ? name.getText().toString() : dialog.findViewById(R.id.top_10) != null ? "buy" : "?";
    }

    static String nameAt(MainActivity main, int row) {
        return main.users.get(row).getName();
    }

    @Test
    public void whoViewedMeNamesTheHomePageFriendsInBatchesOfFifty() throws Exception {
        homeWith(200);
        MainActivity main = signInToMain();
        ProgressPieView pie = main.findViewById(R.id.circle_progress);
        assertEquals(100, pie.getProgress());
        assertEquals("100%", pie.getText());
        assertEquals(10, main.listView.getAdapter().getCount());
        for (int row = 0; row < 10; row++) {
            assertEquals("Friend " + (200 - row), rowText(main.listView, row));
        }
        assertEquals("Friend 150", nameAt(main, 50));
        assertEquals("Friend 51", nameAt(main, 149));
        assertEquals("Friend 50", nameAt(main, 150));
        assertEquals("Anna Hale", nameAt(main, 199));
    }

    @Test
    public void loadMoreShowsTenMoreRowsATimeUpTo200() throws Exception {
        homeWith(200);
        MainActivity main = signInToMain();
        View more = main.findViewById(R.id.text_load_more);
        for (int rows = 20; rows <= 200; rows += 10) {
            more.performClick();
            assertEquals(rows, main.listView.getAdapter().getCount());
        }
        more.performClick();
        assertEquals("No more users available", toast());
        assertEquals(200, main.listView.getAdapter().getCount());
        offline();
        more.performClick();
        assertTrue(main.internetDialog.isShowing());
    }

    @Test
    public void rowsOpenTheProfileOrAskForARatingAShareOrAPurchase() throws Exception {
        final MainActivity main = signInToMain();
        assertEquals("Anna Hale", open(main, 0));
        Dialog profile = ShadowDialog.getLatestDialog();
        ImageView picture = profile.findViewById(R.id.image);
        assertEquals(R.drawable.lock_icon, shadowOf(picture.getDrawable()).getCreatedFromResId());
        waitFor(() -> "https://covers.example/100000000000001.jpg".equals(main.coverUrl), 10);
        profile.findViewById(R.id.button_done).performClick();
        assertFalse(profile.isShowing());
        assertEquals("Clara Thal", open(main, 2));
        waitFor(() -> main.coverUrl == null, 10);

        final ListAdapter rows = main.listView.getAdapter();
        assertEquals("Rate to unlock", rowText(main.listView, 12));
        assertNull(open(main, 12));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + main.getPackageName(), started());
        waitFor(() -> main.userPrefs.isAppRated() && main.listView.getAdapter() != rows, 5);
        assertEquals("Unlock", rowText(main.listView, 12));
        assertEquals("buy", open(main, 12));

        assertEquals("Share to unlock", rowText(main.listView, 17));
        ListAdapter rated = main.listView.getAdapter();
        assertNull(open(main, 17));
        assertTrue(main.userPrefs.isFeedShared());
        assertNotSame(rated, main.listView.getAdapter());
        assertEquals("buy", open(main, 17));
        assertEquals("buy", open(main, 20));
    }

    @Test
    public void eachRowRangeOpensOnlyWithItsTopProduct() throws Exception {
        homeWith(200);
        MainActivity main = signInToMain();
        main.userPrefs.setAppRated(true);
        main.userPrefs.setFeedShared(true);
        int[] first = {10, 25, 50, 100, 200};
        String[] skus = {"view_25_users", "view_50_users", "view_100_users", "view_200_users"};
        for (int tier = 0; tier < 4; tier++) {
            int from = first[tier], to = first[tier + 1] - 1;
            assertEquals("buy", open(main, from));
            assertEquals("buy", open(main, to));
            main.getSharedPreferences("facebook_session", 0).edit().putBoolean(skus[tier], true).commit();
            assertEquals(nameAt(main, from), open(main, from));
            assertEquals(nameAt(main, to), open(main, to));
        }
        assertEquals(nameAt(main, 15), open(main, 15));
        assertEquals(nameAt(main, 20), open(main, 20));
    }

    @Test
    public void buyingStartsTheStoreForEachTierAndAPaidAnswerUnlocksIt() throws Exception {
        MainActivity main = signInToMain();
        final List<BillingResult> answers = new ArrayList<>();
        final BillingHelper.PurchaseFinishedListener app = main.purchaseListener;
        main.purchaseListener = (result, purchase) -> {
            answers.add(result);
            app.onPurchaseFinished(result, purchase);
        };
        int[] tiers = {R.id.top_10, R.id.top_25, R.id.top_50, R.id.top_100, R.id.top_200, R.id.remove_ads};
        for (int i = 0; i < tiers.length; i++) {
            main.findViewById(R.id.buy_icon).performClick();
            View tier = ShadowDialog.getLatestDialog().findViewById(tiers[i]);
            assertEquals(View.VISIBLE, tier.getVisibility());
            tier.performClick();
            idle();
            assertEquals(i + 1, answers.size());
            assertEquals(BillingStore.RESULT_USER_CANCELED, answers.get(i).getResponse());
        }
        FacebookSession bought = main.userPrefs;
        assertFalse(bought.isTop10Purchased() || bought.isTop25Purchased() || bought.isTop50Purchased()
                || bought.isTop100Purchased() || bought.isTop200Purchased() || bought.isAdsRemoved());
        assertEquals("buy", open(main, 20));

        ListAdapter rows = main.listView.getAdapter();
        main.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"view_25_users\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", ""));
        assertEquals("Thank you for purchase", toast());
        assertTrue(main.userPrefs.isTop25Purchased());
        assertNotSame(rows, main.listView.getAdapter());
        assertEquals(nameAt(main, 20), open(main, 20));
    }

    @Test
    public void whatTheStoreOwnsIsRestoredOnStartAndHiddenFromTheBuyDialog() throws Exception {
        BillingStore.own(app(), "view_50_users");
        BillingStore.own(app(), "view_no_ads");
        MainActivity main = signInToMain();
        assertEquals(nameAt(main, 25), open(main, 25));
        assertEquals(nameAt(main, 29), open(main, 29));
        main.findViewById(R.id.buy_icon).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        int[] tiers = {R.id.top_10, R.id.top_25, R.id.top_50, R.id.top_100, R.id.top_200};
        for (int i = 0; i < tiers.length; i++) {
            assertEquals(i < 3 ? View.GONE : View.VISIBLE, buy.findViewById(tiers[i]).getVisibility());
        }
        // a restored no-ads product hides the banner (its flag is set only by a purchase, as written)
        assertEquals(View.INVISIBLE, main.adView.getVisibility());
    }

    @Implements(BillingStore.class)
    public static class StoreWithoutBilling {
        @Implementation
        protected static int isBillingSupported(Context context) {
            return BillingStore.RESULT_BILLING_UNAVAILABLE;
        }
    }

    @Test
    @Config(shadows = StoreWithoutBilling.class, instrumentedPackages = "com.android.vending.billing")
    public void withoutBillingEveryTierSaysItCannotBeUsed() throws Exception {
        MainActivity main = signInToMain();
        main.findViewById(R.id.buy_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.top_100).performClick();
        assertEquals("You can't use this purchase.", toast());
    }

    @Test
    public void anEmptyFriendListSaysNoUsersAndAMissingOneEndsTheSession() throws Exception {
        home("");
        MainActivity main = signInToMain();
        assertEquals("No users available", toast());
        assertEquals(0, main.listView.getAdapter().getCount());
        ShadowToast.reset();
        main.findViewById(R.id.text_load_more).performClick();
        assertEquals("No users available", toast());
        ShadowToast.reset();
        main.findViewById(R.id.buy_icon).performClick();
        assertEquals("No users available", toast());

        FacebookHost.setPage("https://facebook.com", "<html><body>no list</body></html>");
        final MainActivity lost = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(lost::isFinishing, 10);
        assertFalse(SimpleFacebook.getInstance(lost).isLogin());
        assertEquals(UserLogInActivity.class.getName(), started());
    }

    @Test
    public void backAsksToRateUntilRatedAndTheInternetDialogLeadsToSettings() throws Exception {
        MainActivity main = signInToMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.exitDialog.isShowing());
        main.exitDialog.findViewById(R.id.dialog_work).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        main.exitDialog.findViewById(R.id.dialog_later).performClick();
        assertTrue(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.exitDialog.findViewById(R.id.dialog_love).performClick();
        assertEquals("true", main.ratingPrefs.getString("rate", ""));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + main.getPackageName(), started());
        assertFalse(main.exitDialog.isShowing());
        int backAds = com.startapp.android.publish.StartAppAd.backPressedCount;
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.exitDialog.isShowing());
        assertEquals(backAds + 1, com.startapp.android.publish.StartAppAd.backPressedCount);

        offline();
        MainActivity off = Robolectric.buildActivity(MainActivity.class).setup().get();
        off.findViewById(R.id.fab).performClick();
        off.internetDialog.findViewById(R.id.dialog_settings).performClick();
        assertEquals(Settings.ACTION_SETTINGS + " null", started());
        assertFalse(off.internetDialog.isShowing());
        off.findViewById(R.id.fab).performClick();
        off.internetDialog.findViewById(R.id.dialog_close).performClick();
        assertTrue(off.isFinishing());
    }

    @Test
    public void floatingButtonAsksForContactsThenOpensTheTabs() throws Exception {
        MainActivity main = signInToMain();
        main.findViewById(R.id.fab).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS null", started());
        for (int answer : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {answer});
            assertEquals(answer == PackageManager.PERMISSION_GRANTED, AppFlags.contactsPermissionGranted);
            assertEquals(PagerTabsActivity.class.getName(), started());
        }

        AppFlags.contactsPermissionGranted = false;
        DeviceContacts.give("com.whatsapp", "Wendy Lake", "+15550100", null);
        DeviceContacts.register();
        PagerTabsActivity tabs = openTabs(main);
        tabs.getActionBar().setSelectedNavigationItem(4);
        idle();
        assertEquals("Wendy Lake", AppCatalog.shuffledContacts.get(0).getName());
    }

    @Test
    public void adsLoadAndTheInterstitialShowsEveryTwentySecondsUntilAdsAreRemoved() throws Exception {
        MainActivity main = signInToMain();
        assertEquals(1, main.adView.loadCount);
        assertEquals(View.VISIBLE, main.adView.getVisibility());
        assertEquals(1, main.interstitialAd.showCount);
        int loads = main.interstitialAd.loadCount;
        for (int shown = 2; shown <= 3; shown++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            assertEquals(shown, main.interstitialAd.showCount);
            assertEquals(loads + shown - 1, main.interstitialAd.loadCount);
        }
        main.userPrefs.setAdsRemoved(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(3, main.interstitialAd.showCount);

        // a closed screen shows no more
        main.userPrefs.setAdsRemoved(false);
        destroy(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(3, main.interstitialAd.showCount);
    }

    @Test
    public void theReminderAlarmStartsMyServiceEveryTwoDaysAndItsNotificationOpensTheApp() throws Exception {
        signInToMain();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(2 * 24 * 3600 * 1000L, alarm.getIntervalMs());
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isService());
        assertEquals(MyService.class.getName(), start.getComponent().getClassName());

        MyService service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(UserLogInActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
