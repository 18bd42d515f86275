/*
 * fill shows or locks each row by its position band, reading the FacebookSession flags on every
 * call, so a purchase, rating or share shows once the list redraws.
 */
package com.cytalor.insights.forfb;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** MainActivity's rows, as many as MainActivity.MAX_USERS, by the rules of its item click. */
public class UsersAdapter extends FriendRowAdapter {
    private FacebookSession session;

    public UsersAdapter(Context context, ArrayList<FriendItem> users) {
        super(users);
        session = new FacebookSession(context);
    }

    @Override
    public int getCount() {
        // Replaces the base snapshot count with a live items.size(), capped at
        // MainActivity.MAX_USERS; the smaller of the two is the row count.
        return Math.min(MainActivity.MAX_USERS, items.size());
    }

    @Override
    void fill(int position, FriendItem item, ImageView picture, TextView name) {
        // Rows 0 to 9 open when the lock flag is off, the Top 10 product is bought or the item
        // itself is unlocked; with lock_enabled at its default of false they open.
        if (position <= 9) {
            showIf(!session.isLockEnabled() || session.isTop10Purchased() || item.isUnlocked(), item, picture, name);
        } else if (position <= 14) {
            // Rows 10 to 14 first ask for a rating and rows 15 to 19 for a share; once that is
            // done they still need the Top 25 product, like rows 20 to 24.
            if (!session.isAppRated()) {
                caption(R.drawable.rate_white, R.string.rate1, picture, name);
            } else {
                showIf(session.isTop25Purchased(), item, picture, name);
            }
        } else if (position <= 19) {
            if (!session.isFeedShared()) {
                caption(R.drawable.facebook_image, R.string.share_adapter, picture, name);
            } else {
                showIf(session.isTop25Purchased(), item, picture, name);
            }
        } else if (position <= 24) {
            showIf(session.isTop25Purchased(), item, picture, name);
        } else if (position <= 49) {
            showIf(session.isTop50Purchased(), item, picture, name);
        } else if (position <= 99) {
            showIf(session.isTop100Purchased(), item, picture, name);
        } else {
            showIf(session.isTop200Purchased(), item, picture, name);
        }
    }
}
