package com.cytalor.insights.forfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.FacebookHost;

/** The tabs screen's data tabs: Secret Admirer, Profile Stalkers and Strangers Stalkers. */
public class DataTabsTest extends AppTestBase {

    /** The home page listing n friends 200000000000001.. named "Friend 1".. */
    static void homePage(int n) {
        StringBuilder ids = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            String id = String.valueOf(200000000000000L + i);
            ids.append(i > 1 ? "," : "").append('"').append(id).append("-2\"");
            FacebookHost.addProfile(id, "Friend " + i, null);
        }
        String home = FacebookHost.page("https://www.facebook.com");
        FacebookHost.setPage("https://www.facebook.com",
                home.replaceFirst("\"list\":\\[[^\\]]*\\]", "\"list\":[" + ids + "]"));
    }

    /** The friend-requests page with n entries 300000000000001.. named "Stranger 1".. */
    static void requestsPage(int n) {
        String[] entries = new String[n];
        for (int i = 0; i < n; i++) {
            entries[i] = "<a data-profileid=\"" + (300000000000001L + i) + "\" data-hovercard=\"/h\">x</a></li>";
        }
        requestsPage(entries);
    }

    /** The friend-requests page with these entries after their opening tags; profile 300000000000001.. is "Stranger 1".. */
    static void requestsPage(String... entries) {
        StringBuilder page = new StringBuilder("<html><body><ul>");
        for (int i = 0; i < entries.length; i++) {
            FacebookHost.addProfile(String.valueOf(300000000000001L + i), "Stranger " + (i + 1), null);
            page.append("<li class=\"friendBrowserListUnit\">").append(entries[i]);
        }
        FacebookHost.setPage("https://facebook.com/friends/requests", page + "</ul></body></html>");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle();
    }

    /** The text of a view in the dialog shown last, or null when it has no such view. */
    static String dialogText(int id) {
        TextView view = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** From the next tab (its view stays), selects Strangers and waits until its page is read. */
    static ListView openStrangers(final PagerTabsActivity tabs) throws Exception {
        selectStrangers(tabs);
        return strangersRead(tabs);
    }

    /** Selects Strangers from the next tab, whose view stays; its page starts loading. */
    static void selectStrangers(PagerTabsActivity tabs) {
        tabs.getActionBar().setSelectedNavigationItem(1);
        tabs.getActionBar().setSelectedNavigationItem(2);
    }

    /** Waits until the Strangers page is read. */
    static ListView strangersRead(final PagerTabsActivity tabs) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppFlags.friendsLoaded && !tabs.friendsFragment.progressDialog.isShowing();
            }
        }, 30);
        return tabs.friendsFragment.friendListView;
    }

    static List<String> purchaseFlows() {
        List<String> skus = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingHelper")) {
            if (item.msg.startsWith("Purchase flow for ")) {
                skus.add(item.msg.substring(18));
            }
        }
        return skus;
    }

    static int[] countChanges(ListAdapter adapter) {
        final int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        return changes;
    }

    static Set<String> names(List<FriendItem> items, int from, int to) {
        Set<String> names = new HashSet<>();
        for (int i = from; i < to; i++) {
            names.add(items.get(i).getName());
        }
        return names;
    }

    @Test
    public void openingTheTabsShowsSixTabsAndFillsBothListsFromTheHomePage() throws Exception {
        homePage(120);
        PagerTabsActivity tabs = openTabs(signInToMain());

        ActionBar bar = tabs.getActionBar();
        String[] titles = {"Secret Admirer", "Profile Stalkers", "Strangers Stalkers", "Facebook",
                "Whatsapp Stalkers", "More Apps"};
        int[] icons = {R.drawable.admire, R.drawable.stalkers, R.drawable.know, R.drawable.facebook,
                R.drawable.whatspp_icon, R.drawable.more_apps};
        assertEquals(6, bar.getTabCount());
        for (int i = 0; i < 6; i++) {
            View tab = bar.getTabAt(i).getCustomView();
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.tab_title)).getText().toString());
            ImageView icon = (ImageView) tab.findViewById(R.id.tab_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertTrue(ShadowDialog.getShownDialogs().contains(tabs.progressDialog));
        assertFalse(tabs.progressDialog.isShowing());
        assertEquals("https://www.facebook.com", shadowOf(tabs.webView).getLastLoadedUrl());

        // Secret Admirer: every friend once, shuffled within the bands 0-19, 20-49, 50-99, 100-
        ListView admirer = (ListView) tabs.admirerFragment.contentView;
        assertEquals(View.VISIBLE, admirer.getVisibility());
        assertEquals(120, admirer.getAdapter().getCount());
        int[] bands = {0, 20, 50, 100, 120};
        for (int b = 0; b < 4; b++) {
            assertEquals(names(AppFlags.viewers, bands[b], bands[b + 1]),
                    names(AppFlags.shownFriends, bands[b], bands[b + 1]));
        }
        assertEquals(AppFlags.shownFriends.get(9).getName(), rowText(admirer, 9));
        assertEquals("Unlock", rowText(admirer, 10));

        // Profile Stalkers: the friends in page order, named by the Graph API, ten rows at first
        ListView viewers = tabs.viewersFragment.viewerList;
        assertEquals(10, viewers.getAdapter().getCount());
        assertEquals("Friend 1", rowText(viewers, 0));
        assertEquals("Friend 10", rowText(viewers, 9));
        assertEquals("Friend 120", AppFlags.viewers.get(119).getName());
    }

    @Test
    public void secretAdmirerOpensAnUnlockedProfileAndTheStoreForALockedRow() throws Exception {
        PagerTabsActivity tabs = openTabs(signInToMain());
        ListView admirer = (ListView) tabs.admirerFragment.contentView;

        click(admirer, 0);
        assertTrue(tabs.profileDialog.isShowing());
        assertEquals(AppFlags.shownFriends.get(0).getName(), dialogText(R.id.text_user_stranger));

        click(admirer, 10);
        assertEquals("Admire Store", dialogText(R.id.textview_title));
    }

    @Test
    public void profileStalkersAskForRatingAndPostThenFollowTheTiersAndLoadMore() throws Exception {
        final PagerTabsActivity tabs = openTabs(signInToMain());
        final FacebookSession session = new FacebookSession(tabs);
        final ListView viewers = tabs.viewersFragment.viewerList;

        click(viewers, 0);
        assertEquals("Anna Hale", dialogText(R.id.text_user_stranger));

        // rows 10-14: a rating first; the list gets a new adapter once rated
        assertEquals("Rate to unlock", rowText(viewers, 10));
        final ListAdapter before = viewers.getAdapter();
        click(viewers, 10);
        assertEquals("market://details?id=" + tabs.getPackageName(), nextStarted().getDataString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return session.isRated() && viewers.getAdapter() != before;
            }
        }, 10);
        assertEquals("Unlock", rowText(viewers, 10));
        click(viewers, 10);
        assertEquals("Stalkers Store", dialogText(R.id.textview_title));

        // rows 15-19: a feed post first, then the list redraws
        int[] changes = countChanges(viewers.getAdapter());
        assertEquals("Share to unlock", rowText(viewers, 15));
        click(viewers, 15);
        assertTrue(session.isShared());
        assertEquals(1, changes[0]);

        // tier two bought from the Stalkers store opens rows 10-24
        click(viewers, 20);
        ShadowDialog.getLatestDialog().findViewById(R.id.top_25).performClick();
        idle();
        assertEquals("[view_show_25]", purchaseFlows().toString());
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"view_show_25\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "s");
        tabs.onActivityResult(10001, Activity.RESULT_OK, bought);
        idle();
        assertEquals(2, changes[0]);
        for (int row : new int[] {10, 15, 20}) {
            click(viewers, row);
            assertEquals(AppFlags.viewers.get(row).getName(), dialogText(R.id.text_user_stranger));
        }

        // load more: ten rows a time up to 200, then a message; offline it says so
        TextView loadMore = (TextView) tabs.viewersFragment.rootView.findViewById(R.id.text_load_more);
        loadMore.performClick();
        assertEquals(20, viewers.getAdapter().getCount());
        for (int i = 0; i < 18; i++) {
            loadMore.performClick();
        }
        assertEquals(200, PagerTabsActivity.facebookShown);
        assertEquals(30, viewers.getAdapter().getCount());
        loadMore.performClick();
        idle();
        assertEquals(200, PagerTabsActivity.facebookShown);
        assertEquals("No more users available", ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        loadMore.performClick();
        idle();
        assertEquals("No connectivity kindly check your internet connection and restart app",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void strangersTabReadsTheRequestsPageAndGatesItsRows() throws Exception {
        PagerTabsActivity tabs = openTabs(signInToMain());
        synchronized (FacebookHost.class) {
            // the name lookups wait: the entries are read, and the list keeps the count it was told of
            selectStrangers(tabs);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return AppFlags.friendItems.size() == 20;
                }
            }, 30);
            assertEquals(0, tabs.friendsFragment.friendListView.getAdapter().getCount());
        }
        ListView strangers = strangersRead(tabs);

        assertEquals(20, strangers.getAdapter().getCount());
        assertEquals(View.GONE, tabs.friendsFragment.scrollView.getVisibility());
        assertEquals("Felix Crane", rowText(strangers, 0));
        assertEquals("Hugo Pike", rowText(strangers, 2));
        assertEquals("Share to unlock", rowText(strangers, 3));
        assertEquals("Rate to unlock", rowText(strangers, 5));
        assertEquals("Unlock", rowText(strangers, 7));
        assertEquals("Zora Holm", AppFlags.strangers.get(19).getName());

        click(strangers, 2);
        assertEquals("Hugo Pike", dialogText(R.id.text));

        // more than 15 entries: the strangers dialog offers 15 and 25, not 50
        click(strangers, 3);
        Dialog offers = ShadowDialog.getLatestDialog();
        assertTrue(offers.isShowing());
        assertEquals(View.VISIBLE, offers.findViewById(R.id.thirtyfive_user_layout).getVisibility());
        assertEquals(View.VISIBLE, offers.findViewById(R.id.fifty_user_layout).getVisibility());
        assertEquals(View.GONE, offers.findViewById(R.id.hundred_user_layout).getVisibility());
        offers.findViewById(R.id.fifty_user_layout).performClick();
        idle();
        assertEquals("[you_may_know_25]", purchaseFlows().toString());
    }

    @Test
    public void strangersPageEntriesWithoutAProfileIdOrClosingTagAreSkipped() throws Exception {
        requestsPage("<a data-profileid=\"300000000000001\" data-hovercard=\"/h\">x</a></li>",
                "<a href=\"/groups\">a group</a></li>",
                "<a data-profileid=\"300000000000003\">x</a></li>",
                "<a data-profileid=\"300000000000004\" data-hovercard=\"/h\">x</a></li>",
                "<a data-profileid=\"300000000000005\" data-hovercard=\"/h\">x</a>");
        ListView strangers = openStrangers(openTabs(signInToMain()));

        assertEquals(2, strangers.getAdapter().getCount());
        assertEquals("Stranger 1", rowText(strangers, 0));
        assertEquals("Stranger 4", rowText(strangers, 1));
    }

    @Test
    public void leavingWhileTheStrangersPageLoadsEndsItsTimersWithoutReadingThePage() throws Exception {
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            PagerTabsActivity tabs = openTabs(signInToMain());
            selectStrangers(tabs);
            idle();
            destroy(tabs);
            // past the scroll timer's last tick and the hand-over at 8.8 s
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
                idle();
                Thread.sleep(50);
            }
            assertEquals("[]", crashes.toString());
            assertTrue(AppFlags.friendItems.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void refreshScansAgainForAnyFriendCountAndTheStrangersReloadOnce() throws Exception {
        final PagerTabsActivity tabs = openTabs(signInToMain());
        openStrangers(tabs);

        homePage(3);
        tabs.findViewById(R.id.refresh).performClick();
        assertTrue(tabs.progressDialog.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !tabs.progressDialog.isShowing();
            }
        }, 30);
        assertEquals(3, tabs.admirerFragment.adapter.getCount());
        ListView viewers = tabs.viewersFragment.viewerList;
        assertEquals(3, viewers.getAdapter().getCount());
        assertEquals("Friend 3", rowText(viewers, 2));
        assertEquals(names(AppFlags.viewers, 0, 3), names(AppFlags.shownFriends, 0, 3));

        ListView strangers = openStrangers(tabs);
        assertEquals(20, strangers.getAdapter().getCount());
        assertEquals("Felix Crane", rowText(strangers, 0));
    }

    @Test
    public void ownedProductsOpenTheirAdmirerBandsAndStalkerTiers() throws Exception {
        BillingStore.own(RuntimeEnvironment.getApplication(), "view_likes_25");
        BillingStore.own(RuntimeEnvironment.getApplication(), "view_show_50");
        homePage(60);
        PagerTabsActivity tabs = openTabs(signInToMain());

        // likes 25 opens admirer rows 0-24, the rate and share rows 10-19 too
        for (int i = 0; i < 60; i++) {
            assertEquals("row " + i, i < 25, AppFlags.shownFriends.get(i).isUnlocked());
        }

        // view_show_50 opens stalker rows 25-49 only
        ListView viewers = tabs.viewersFragment.viewerList;
        for (int row : new int[] {24, 25, 49, 50}) {
            click(viewers, row);
            boolean open = row >= 25 && row <= 49;
            assertEquals("row " + row, open ? AppFlags.viewers.get(row).getName() : null,
                    dialogText(R.id.text_user_stranger));
            assertEquals("row " + row, open ? AppFlags.viewers.get(row).getName() : "Unlock",
                    rowText(viewers, row));
        }
    }

    @Test
    public void strangerLevelsOpenTheirRowsOnALongPage() throws Exception {
        BillingStore.own(RuntimeEnvironment.getApplication(), "you_may_know_15");
        BillingStore.own(RuntimeEnvironment.getApplication(), "you_may_know_50");
        requestsPage(60);
        PagerTabsActivity tabs = openTabs(signInToMain());
        ListView strangers = openStrangers(tabs);

        assertEquals(60, strangers.getAdapter().getCount());
        assertEquals("Stranger 8", rowText(strangers, 7));
        assertEquals("Stranger 56", rowText(strangers, 55));
        for (int row : new int[] {14, 25, 59}) {
            click(strangers, row);
            assertEquals("Stranger " + (row + 1), dialogText(R.id.text));
        }
        // level two not owned: the dialog, with the 50 product from 50 entries
        click(strangers, 15);
        assertNull(dialogText(R.id.text));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.hundred_user_layout)
                .getVisibility());
    }

    @Test
    public void fewStrangersGoStraightToThePurchaseAndAnEmptyPageLogsOutOnce() throws Exception {
        PagerTabsActivity tabs = openTabs(signInToMain());
        Dialog before = ShadowDialog.getLatestDialog();
        tabs.showStrangersDialog();
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("[you_may_know_15]", purchaseFlows().toString());

        requestsPage(0);
        openStrangers(tabs);
        Intent next = nextStarted();
        assertEquals(UserLogInActivity.class.getName(), next.getComponent().getClassName());
        assertNull(nextStarted());
    }
}
