/*
 * An ArrayAdapter of FriendItem cards. Each row is inflated from the layout id passed to the
 * constructor, or a recycled row is reused when the list offers one, and the row shows only the
 * card's title.
 */
package com.cytalor.insights.forfb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The More Apps cards: one row of the given layout per card, showing the card's title.
 */
public class AppCardAdapter extends ArrayAdapter<FriendItem> {
    /**
     * The layout inflated for each new row, kept so getView can inflate the same one.
     */
    private int resource;

    public AppCardAdapter(Context context, int resource) {
        super(context, resource);
        this.resource = resource;
    }

    public void addCard(FriendItem card) {
        add(card);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled convertView was inflated from the same layout, so it already holds card_title
        // and only needs its text replaced.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView title = row.findViewById(R.id.card_title);
        title.setText(getItem(position).getTitle());
        return row;
    }
}
