package com.cytalor.insights.forfb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A list of friends' rows. A row shows the name and picture where a click on it opens the profile,
 * and a lock, or the rate or share caption, where the click asks for a purchase, a rating or a share;
 * each list fills its rows by the rules of its own item click.
 */
public abstract class FriendRowAdapter extends BaseAdapter {
    List<FriendItem> items;
    // the rows the list was last told of: a list filled on a background thread shows its new rows once
    // notifyDataSetChanged runs on the UI thread
    int count;

    /**
     * Takes the list by reference, so later changes to it reach the rows once notifyDataSetChanged
     * runs.
     */
    FriendRowAdapter(List<FriendItem> items) {
        this.items = items;
        count = items.size();
    }

    abstract void fill(int position, FriendItem item, ImageView picture, TextView name);

    @Override
    public int getCount() {
        // ListView throws when the count it sees changes without a notification, so the live size
        // is never returned here.
        return count;
    }

    @Override
    public void notifyDataSetChanged() {
        count = items.size();
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable across a refill.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // a fresh row each time, so a picture still loading for a recycled row cannot land on a lock
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user, parent, false);
        fill(position, items.get(position), row.findViewById(R.id.row_picture),
                row.findViewById(R.id.row_name));
        return row;
    }

    static void showIf(boolean open, FriendItem item, ImageView picture, TextView name) {
        if (open) {
            name.setText(item.getName());
            // The lock shows until the picture loads, so a slow or failed load looks like a locked
            // row.
            Picasso.with(picture.getContext()).load(item.getImageUrl()).placeholder(R.drawable.lock_icon).into(picture);
        } else {
            caption(R.drawable.lock_icon, R.string.unlock_adapter, picture, name);
        }
    }

    static void caption(int imageRes, int textRes, ImageView picture, TextView name) {
        picture.setImageResource(imageRes);
        name.setText(textRes);
    }
}
