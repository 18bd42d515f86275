package com.cytalor.insights.forfb;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The strangers: picture and name of a free item, else the item's own caption (its imageRes and text,
 * set by FriendsFragment: lock, rate or share).
 */
public class FriendAdapter extends FriendRowAdapter {

    public FriendAdapter(PagerTabsActivity activity, ArrayList<FriendItem> items) {
        super(items);
    }

    @Override
    void fill(int position, FriendItem item, ImageView picture, TextView name) {
        // A locked item shows only the imageRes and text it carries. Nothing here falls back to
        // the lock, so both must be set before the list shows it.
        if (item.isUnlocked()) {
            showIf(true, item, picture, name);
        } else {
            picture.setImageResource(item.getImageRes());
            name.setText(item.getText());
        }
    }
}
