package com.cytalor.insights.forfb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.e_2;

import java.util.ArrayList;

/**
 * The strangers: picture and name of a free item, else the item's own caption (its imageRes and text,
 * set by FriendsFragment: lock, rate or share).
 */
public class FriendAdapter extends BaseAdapter {
    private PagerTabsActivity activity;
    private ArrayList<FriendItem> items;

    public FriendAdapter(PagerTabsActivity activity, ArrayList<FriendItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // a fresh row each time, so a picture still loading for a recycled row cannot land on a lock
        View row = LayoutInflater.from(activity).inflate(R.layout.list_item_user, parent, false);
        ImageView picture = (ImageView) row.findViewById(R.id.row_picture);
        TextView name = (TextView) row.findViewById(R.id.row_name);
        FriendItem item = items.get(position);

        if (item.isUnlocked()) {
            name.setText(item.getName());
            e_2.a(activity).a(item.getImageUrl()).a(R.drawable.lock_icon).a(picture);
        } else {
            picture.setImageResource(item.getImageRes());
            name.setText(item.getText());
        }
        return row;
    }
}
