package com.cytalor.insights.forfb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers the screens share: the network check, the toast, shuffled ranges and the More Apps catalogue.
 */
public class AppCatalog {
    public static ArrayList<Contact> shuffledContacts = new ArrayList<>();

    // the More Apps cards: the first link is a package id, the others are full store pages
    public static String[] titles = {"Photo Notes", "Daily Planner", "Quick Scanner"};
    /**
     * Kept in step with titles and links: the same index names one card in all three arrays.
     */
    public static String[] ids = {"com.example.photonotes", "com.example.dailyplanner", "com.example.quickscanner"};
    public static String[] links = {
            "com.example.photonotes",
            "https://play.google.com/store/apps/details?id=com.example.dailyplanner",
            "https://play.google.com/store/apps/details?id=com.example.quickscanner"};

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public static boolean isConnected(Context context) {
        return isOnline(context);
    }

    /** Shows a short toast; callable from any thread. */
    public static void showToast(final Context context, final String message) {
        // Posting to the main looper lets worker threads call this. The toast appears only after
        // the call returns, even when called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /** The numbers from..to, both included, in random order; empty when to < from. */
    public static List<Integer> shuffledRange(int from, int to) {
        List<Integer> range = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            range.add(i);
        }
        // For example, shuffledRange(1, 4) returns the four values 1 to 4 in some order, such as
        // [3, 1, 4, 2].
        Collections.shuffle(range);
        return range;
    }

    /**
     * The link is appended unchanged: buildUrl("com.example.photonotes") gives that id's store
     * page. Pass a package id, not a full store link.
     */
    public static String buildUrl(String link) {
        return "https://play.google.com/store/apps/details?id=" + link;
    }
}
