/*
 * Uses the same position bands as UsersAdapter, but checks the Show products through the tier
 * aliases and has no per-item unlock for rows 0 to 9.
 */
package com.cytalor.insights.forfb;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/** The Profile Stalkers rows, as many as PagerTabsActivity.facebookShown, by ViewersFragment's click rules. */
public class ViewerAdapter extends FriendRowAdapter {
    private FacebookSession session;

    public ViewerAdapter(PagerTabsActivity activity, List<FriendItem> viewers) {
        super(viewers);
        session = new FacebookSession(activity);
    }

    @Override
    public int getCount() {
        // facebookShown is read on every call, so the activity can change the number of visible
        // rows and redraw; for example, 25 with 40 viewers gives 25 rows.
        return Math.min(PagerTabsActivity.facebookShown, items.size());
    }

    @Override
    void fill(int position, FriendItem item, ImageView picture, TextView name) {
        if (position <= 9) {
            // Rows 0 to 9 open unless locking is on and view_show_10 is not bought. Rows 10 to 24
            // need view_show_25, 25 to 49 view_show_50, 50 to 99 view_show_100, and the rest
            // view_show_200.
            showIf(!session.isLockingEnabled() || session.isTierOneUnlocked(), item, picture, name);
        } else if (position <= 14) {
            if (!session.isRated()) {
                caption(R.drawable.rate_white, R.string.rate1, picture, name);
            } else {
                showIf(session.isTierTwoUnlocked(), item, picture, name);
            }
        } else if (position <= 19) {
            if (!session.isShared()) {
                caption(R.drawable.facebook_image, R.string.share_adapter, picture, name);
            } else {
                showIf(session.isTierTwoUnlocked(), item, picture, name);
            }
        } else if (position <= 24) {
            showIf(session.isTierTwoUnlocked(), item, picture, name);
        } else if (position <= 49) {
            showIf(session.isTierThreeUnlocked(), item, picture, name);
        } else if (position <= 99) {
            showIf(session.isTierFourUnlocked(), item, picture, name);
        } else {
            showIf(session.isTierFiveUnlocked(), item, picture, name);
        }
    }
}
