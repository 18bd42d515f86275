/*
 * Wraps one private SharedPreferences file named facebook_session, which holds two strings for the
 * signed-in account and one boolean flag per bought product or user action. Every boolean getter
 * goes through get, so a key never written reads false. Every boolean setter goes through put,
 * which saves with apply. No values are cached in the object, so FacebookSession instances made
 * from different contexts read the same file and see each other's writes.
 */
package com.cytalor.insights.forfb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account and everything bought, rated or shared, kept in one SharedPreferences file.
 * Each concept is one stored value; the several names the screens use for it all read or write that value.
 */
public class FacebookSession {
    /**
     * Key names in the file; renaming one leaves the value stored under the old name unread, so it
     * reads false or empty.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String USER_ID = "user_id";
    private static final String ADS_REMOVED = "ads_removed";
    private static final String RATED = "rated";
    private static final String SHARED = "shared";
    private static final String LOCK_ENABLED = "lock_enabled";

    /**
     * Set once in the constructor; within a process Android returns the same SharedPreferences
     * object for the same file name.
     */
    private SharedPreferences prefs;

    public FacebookSession(Context context) {
        prefs = context.getSharedPreferences("facebook_session", Context.MODE_PRIVATE);
    }

    /**
     * A missing key defaults to false, so a product never bought or an action never taken reads as
     * not done.
     */
    private boolean get(String key) {
        return prefs.getBoolean(key, false);
    }

    private void put(String key, boolean value) {
        // apply updates memory at once and writes the file in the background, so a get right after
        // sees the new value, but a process killed before the write can lose it.
        prefs.edit().putBoolean(key, value).apply();
    }

    // the signed-in account
    public String getAccessToken() { return prefs.getString(ACCESS_TOKEN, ""); }
    /**
     * Stores the token as given; getAccessToken returns an empty string until this runs, and again
     * after clearSession.
     */
    public void setAccessToken(String token) { prefs.edit().putString(ACCESS_TOKEN, token).apply(); }
    public String getUserId() { return prefs.getString(USER_ID, ""); }
    public void setUserId(String userId) { prefs.edit().putString(USER_ID, userId).apply(); }

    /** Forgets the account; bought products and the rest stay. */
    public void clearSession() { prefs.edit().remove(ACCESS_TOKEN).remove(USER_ID).apply(); }

    // ads removed (view_no_ads)
    public boolean isAdsRemoved() { return get(ADS_REMOVED); }
    /**
     * Both setters and all three getters of this group use ADS_REMOVED, so setNoAdsPurchased(true)
     * makes isAdsRemoved and hasRemovedAds return true.
     */
    public void setAdsRemoved(boolean value) { put(ADS_REMOVED, value); }
    public boolean isNoAdsPurchased() { return get(ADS_REMOVED); }
    public void setNoAdsPurchased(boolean value) { put(ADS_REMOVED, value); }
    public boolean hasRemovedAds() { return get(ADS_REMOVED); }

    // app rated
    public boolean isRated() { return get(RATED); }
    /**
     * setRated and setAppRated write the same RATED key, so either one makes both getters true.
     */
    public void setRated(boolean value) { put(RATED, value); }
    public boolean isAppRated() { return get(RATED); }
    public void setAppRated(boolean value) { put(RATED, value); }

    // shared on Facebook
    public boolean isShared() { return get(SHARED); }
    /**
     * isShared, isSharedOnFacebook and isFeedShared all read SHARED, so either setter changes all
     * three.
     */
    public void setShared(boolean value) { put(SHARED, value); }
    public boolean isSharedOnFacebook() { return get(SHARED); }
    public boolean isFeedShared() { return get(SHARED); }
    public void setFeedShared(boolean value) { put(SHARED, value); }

    // the lock switch: nothing sets it, so it reads false
    public boolean isLockEnabled() { return get(LOCK_ENABLED); }
    public boolean isLockingEnabled() { return get(LOCK_ENABLED); }
    public boolean isAdapterLocked() { return get(LOCK_ENABLED); }

    // Top family (MainActivity, view_N_users)
    public boolean isTop10Purchased() { return get("view_10_users"); }
    /**
     * Each Top size has its own key and no size implies another: buying view_200_users leaves
     * isTop10Purchased false.
     */
    public void setTop10Purchased(boolean value) { put("view_10_users", value); }
    public boolean isTop25Purchased() { return get("view_25_users"); }
    public void setTop25Purchased(boolean value) { put("view_25_users", value); }
    public boolean isTop50Purchased() { return get("view_50_users"); }
    public void setTop50Purchased(boolean value) { put("view_50_users", value); }
    public boolean isTop100Purchased() { return get("view_100_users"); }
    public void setTop100Purchased(boolean value) { put("view_100_users", value); }
    public boolean isTop200Purchased() { return get("view_200_users"); }
    public void setTop200Purchased(boolean value) { put("view_200_users", value); }

    // Show family (Profile Stalkers, view_show_N); the tiers are these products
    public boolean isShow10Purchased() { return get("view_show_10"); }
    public void setShow10Purchased(boolean value) { put("view_show_10", value); }
    public boolean isShow25Purchased() { return get("view_show_25"); }
    public void setShow25Purchased(boolean value) { put("view_show_25", value); }
    public boolean isShow50Purchased() { return get("view_show_50"); }
    public void setShow50Purchased(boolean value) { put("view_show_50", value); }
    public boolean isShow100Purchased() { return get("view_show_100"); }
    public void setShow100Purchased(boolean value) { put("view_show_100", value); }
    public boolean isShow200Purchased() { return get("view_show_200"); }
    public void setShow200Purchased(boolean value) { put("view_show_200", value); }
    /**
     * The tiers only rename the Show products: tier one is view_show_10, tier two view_show_25,
     * and so on up to tier five, view_show_200. Buying a larger tier does not unlock a smaller
     * one.
     */
    public boolean isTierOneUnlocked() { return isShow10Purchased(); }
    public boolean isTierTwoUnlocked() { return isShow25Purchased(); }
    public boolean isTierThreeUnlocked() { return isShow50Purchased(); }
    public boolean isTierFourUnlocked() { return isShow100Purchased(); }
    public boolean isTierFiveUnlocked() { return isShow200Purchased(); }

    // Likes family (Secret Admirer, view_likes_N)
    public boolean isLikes10Purchased() { return get("view_likes_10"); }
    /**
     * Each count is a separate key, set independently of the others.
     */
    public void setLikes10Purchased(boolean value) { put("view_likes_10", value); }
    public boolean isLikes25Purchased() { return get("view_likes_25"); }
    public void setLikes25Purchased(boolean value) { put("view_likes_25", value); }
    public boolean isLikes50Purchased() { return get("view_likes_50"); }
    public void setLikes50Purchased(boolean value) { put("view_likes_50", value); }
    public boolean isLikes100Purchased() { return get("view_likes_100"); }
    public void setLikes100Purchased(boolean value) { put("view_likes_100", value); }
    public boolean isLikes200Purchased() { return get("view_likes_200"); }
    public void setLikes200Purchased(boolean value) { put("view_likes_200", value); }

    // Strangers (you_may_know*); the levels are these products
    public boolean isYouMayKnowPurchased() { return get("you_may_know"); }
    /**
     * you_may_know is a different key from the numbered ones, so setYouMayKnowPurchased unlocks no
     * level.
     */
    public void setYouMayKnowPurchased(boolean value) { put("you_may_know", value); }
    public boolean isYouMayKnow15Purchased() { return get("you_may_know_15"); }
    public void setYouMayKnow15Purchased(boolean value) { put("you_may_know_15", value); }
    public boolean isYouMayKnow25Purchased() { return get("you_may_know_25"); }
    public void setYouMayKnow25Purchased(boolean value) { put("you_may_know_25", value); }
    public boolean isYouMayKnow50Purchased() { return get("you_may_know_50"); }
    public void setYouMayKnow50Purchased(boolean value) { put("you_may_know_50", value); }
    /**
     * Levels one to three map in turn to the 15, 25 and 50 products.
     */
    public boolean isLevelOneUnlocked() { return isYouMayKnow15Purchased(); }
    public boolean isLevelTwoUnlocked() { return isYouMayKnow25Purchased(); }
    public boolean isLevelThreeUnlocked() { return isYouMayKnow50Purchased(); }
    /**
     * This reads the bare you_may_know key. isAllUnlocked returns the same value as
     * isLevelThreeUnlocked.
     */
    public boolean isFirstTwentyUnlocked() { return isYouMayKnowPurchased(); }
    public boolean isAllUnlocked() { return isYouMayKnow50Purchased(); }
}
