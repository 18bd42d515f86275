/*
 * Exercises the tab screen's toolbar, tabs and ads under Robolectric: the web tab with its
 * back-key history, the WhatsApp contact tab with paging and photos, the more-apps cards, share,
 * rate, both stores, logout, and the banner with its timed interstitial. The static helpers select
 * a tab, press back and read the latest toast, each idling the main looper so posted work runs
 * before the assertions; TabsStoresTest reuses select and toast. The tests lean on AppTestBase
 * helpers such as signInToMain, openTabs, nextStarted and waitFor, and on counters such as
 * StartAppAd.backPressedCount, loadCount and showCount.
 */
package com.cytalor.insights.forfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.DeviceContacts;

public class TabsToolbarTest extends AppTestBase {

    /**
     * The shared text must end with this store page.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.cytalor.insights.forfb";

    /**
     * Idles first because the toast is posted to the main looper and would not be recorded yet
     * otherwise.
     */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Goes through the action bar's navigation, so the tab listeners run as if the user had picked
     * the tab.
     */
    static void select(PagerTabsActivity tabs, int tab) {
        tabs.getActionBar().setSelectedNavigationItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pressBack(PagerTabsActivity tabs) {
        // A full press needs both the down and the up event, both sent through dispatchKeyEvent as
        // the device would.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void facebookTabLoadsTheMobilePageAndBackWalksItsHistoryThenLeavesThroughTheExitAd() throws Exception {
        PagerTabsActivity tabs = openTabs(signInToMain());
        tabs.getActionBar().setSelectedNavigationItem(3);
        FacebookFragment facebook = tabs.facebookFragment;
        // Before the looper idles, the page load is still queued, so its progress dialog is
        // showing; idling closes it.
        assertTrue(facebook.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(facebook.progressDialog.isShowing());
        assertEquals("https://m.facebook.com", facebook.webView.getUrl());

        facebook.webView.loadUrl("https://m.facebook.com/messages");
        // The first back returns to the previous page and leaves the exit-ad count alone; the
        // second finishes the screen and raises the count by exactly one.
        int exitAds = StartAppAd.backPressedCount;
        pressBack(tabs);
        assertEquals("https://m.facebook.com", facebook.webView.getUrl());
        assertFalse(tabs.isFinishing());
        assertEquals(exitAds, StartAppAd.backPressedCount);
        pressBack(tabs);
        assertTrue(tabs.isFinishing());
        assertEquals(exitAds + 1, StartAppAd.backPressedCount);
    }

    @Test
    public void whatsAppTabListsTheWhatsAppContactsWithTheirPhotosFiveAtATime() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        String[] names = {"Ada Moss", "Ben Ross", "Cleo Park", "Dan Wu", "Eva Lind", "Finn Oak", "Gus Hart"};
        for (String name : names) {
            // Each contact's number ends in its name length, e.g. "Ada Moss" gives "+1008"; the
            // com.google contact must never appear in the list.
            DeviceContacts.give("com.whatsapp", name, "+100" + name.length(), null);
        }
        DeviceContacts.give("com.google", "Other Person", "+1999", null);
        File photos = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Profile Photos");
        photos.mkdirs();
        // Only Ben Ross gets a photo file, its name starting with the contact name, and the test
        // expects it matched to that contact.
        File benPhoto = new File(photos, "Ben Ross-2017.jpg");
        benPhoto.createNewFile();

        PagerTabsActivity tabs = openTabs(signInToMain());
        // the photo scan ends after the contacts are listed
        final CountDownLatch scanWaits = new CountDownLatch(1);
        // A task waiting on the latch blocks AsyncTask.SERIAL_EXECUTOR, so anything the tab queues
        // there cannot run until countDown, which comes only after select has idled the looper.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    scanWaits.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        select(tabs, 4);
        scanWaits.countDown();
        final WhatsAppFragment whatsApp = tabs.whatsAppFragment;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !whatsApp.progressDialog.isShowing();
            }
        }, 10);
        ListView list = whatsApp.photoList;
        // Five of the seven contacts show at first, numbered from 1 and in the order they were
        // given.
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.number)).getText().toString());
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txtname)).getText().toString());
        }
        assertEquals(benPhoto.getAbsolutePath(), ((Contact) list.getAdapter().getItem(1)).getPhotoUri().getPath());
        // Row 0 has no photo file, so its image falls back to the user_image drawable.
        ImageView noPhoto = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img1);
        assertEquals(R.drawable.user_image, shadowOf(noPhoto.getDrawable()).getCreatedFromResId());

        // The first load more adds the remaining two of seven; the second finds none and says so.
        whatsApp.loadMoreText.performClick();
        assertEquals(7, whatsApp.photoList.getAdapter().getCount());
        whatsApp.loadMoreText.performClick();
        assertEquals("No more users available", toast());
    }

    @Test
    public void whatsAppTabSaysWhyItHasNoRows() throws Exception {
        // Each case yields its own toast, and the texts are checked exactly as the app writes
        // them.
        DeviceContacts.give("com.google", "Other Person", "+1999", null);
        MainActivity main = signInToMain();
        select(openTabs(main), 4);
        assertEquals("No users available", toast());

        // The denied result makes the main screen start the tabs again; nextStarted supplies that
        // intent to build the new activity.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_DENIED});
        PagerTabsActivity tabs = Robolectric.buildActivity(PagerTabsActivity.class, nextStarted()).setup().get();
        select(tabs, 4);
        assertEquals("Whatsapp not installed on your phone", toast());
        // Setting AppFlags.whatsappInstalled and moving to tab 5 and back makes tab 4 load again
        // with the app counted as installed.
        AppFlags.whatsappInstalled = true;
        select(tabs, 5);
        select(tabs, 4);
        assertEquals("No users founds", toast());
    }

    @Test
    public void moreAppsCardsOpenTheirStorePages() throws Exception {
        PagerTabsActivity tabs = openTabs(signInToMain());
        select(tabs, 5);
        ListView cards = (ListView) tabs.moreAppsFragment.getView().findViewById(R.id.card_listView);
        // The first card's link goes through AppCatalog.buildUrl and the next two are used as they
        // are; card positions start at 1, so position i + 1 maps to links[i].
        String[] expected = {AppCatalog.buildUrl(AppCatalog.links[0]), AppCatalog.links[1], AppCatalog.links[2]};
        for (int i = 0; i < 3; i++) {
            cards.performItemClick(null, i + 1, i + 1);
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(expected[i], view.getDataString());
        }

        // a device with no app for the link stays on the screen
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cards.performItemClick(null, 2, 2);
        assertNull(nextStarted());
    }

    @Test
    public void toolbarSharesRatesOpensTheTabsStoreAndLogsOutAfterAsking() throws Exception {
        PagerTabsActivity tabs = openTabs(signInToMain());
        tabs.findViewById(R.id.share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
        tabs.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.cytalor.insights.forfb", nextStarted().getDataString());

        tabs.findViewById(R.id.cart).performClick();
        // The cart opens a store titled by the current tab: tab 0 gives the admire store, tab 1
        // the stalkers store.
        assertEquals("Admire Store", storeTitle());
        select(tabs, 1);
        tabs.findViewById(R.id.cart).performClick();
        assertEquals("Stalkers Store", storeTitle());

        tabs.findViewById(R.id.logout).performClick();
        // Declining keeps the screen; accepting finishes it, logs out, empties the stored access
        // token and starts the login screen.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(tabs.isFinishing());
        tabs.findViewById(R.id.logout).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(tabs.isFinishing());
        assertFalse(com.sromku.simple.fb.SimpleFacebook.getInstance(tabs).isLogin());
        assertEquals("", new FacebookSession(tabs).getAccessToken());
        assertEquals(UserLogInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String storeTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_title)).getText().toString();
    }

    @Test
    public void adsShowABannerAndEveryTwentySecondsAnInterstitialUntilAdsAreRemoved() throws Exception {
        MainActivity main = signInToMain();
        PagerTabsActivity tabs = openTabs(main);
        com.google.android.gms.ads.AdView banner = (com.google.android.gms.ads.AdView) tabs.findViewById(R.id.adView_main);
        // Opening the tabs loads the banner once and shows it.
        assertEquals(1, banner.loadCount);
        assertEquals(View.VISIBLE, banner.getVisibility());
        int shown = tabs.interstitialAd.showCount;
        // Twenty seconds of looper time must bring exactly one more interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(shown + 1, tabs.interstitialAd.showCount);

        tabs.findViewById(R.id.cart).performClick();
        // After no-ads is paid, another twenty seconds bring none, and a newly opened tabs screen
        // hides the banner as INVISIBLE.
        TabsStoresTest.buy(ShadowDialog.getLatestDialog(), R.id.remove_ads);
        TabsStoresTest.paid(tabs, "view_no_ads");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(shown + 1, tabs.interstitialAd.showCount);
        tabs = openTabs(main);
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.adView_main).getVisibility());

        // a closed screen shows no more
        new FacebookSession(tabs).setNoAdsPurchased(false);
        shown = tabs.interstitialAd.showCount;
        destroy(tabs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(shown, tabs.interstitialAd.showCount);
    }
}
