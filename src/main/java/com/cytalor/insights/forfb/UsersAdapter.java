package com.cytalor.insights.forfb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.e_2;

import java.util.ArrayList;

/**
 * MainActivity's rows, as many as MainActivity.MAX_USERS. A row shows the name and picture where a
 * click opens the profile, and a lock, or the rate or share caption, where the click asks for a
 * purchase, a rating or a share (the rules of MainActivity's item click).
 */
public class UsersAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FriendItem> users;
    private FacebookSession session;

    public UsersAdapter(Context context, ArrayList<FriendItem> users) {
        this.context = context;
        this.users = users;
        session = new FacebookSession(context);
    }

    @Override
    public int getCount() {
        return Math.min(MainActivity.MAX_USERS, users.size());
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // a fresh row each time, so a picture still loading for a recycled row cannot land on a lock
        View row = LayoutInflater.from(context).inflate(R.layout.list_item_user, parent, false);
        ImageView picture = (ImageView) row.findViewById(R.id.row_picture);
        TextView name = (TextView) row.findViewById(R.id.row_name);
        FriendItem item = users.get(position);

        if (position <= 9) {
            showIf(!session.isLockEnabled() || session.isTop10Purchased() || item.isUnlocked(), item, picture, name);
        } else if (position <= 14) {
            if (!session.isAppRated()) {
                showCaption(R.drawable.rate_white, R.string.rate1, picture, name);
            } else {
                showIf(session.isTop25Purchased(), item, picture, name);
            }
        } else if (position <= 19) {
            if (!session.isFeedShared()) {
                showCaption(R.drawable.facebook_image, R.string.share_adapter, picture, name);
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
        return row;
    }

    private void showIf(boolean open, FriendItem item, ImageView picture, TextView name) {
        if (open) {
            name.setText(item.getName());
            e_2.a(context).a(item.getImageUrl()).a(R.drawable.lock_icon).a(picture);
        } else {
            showCaption(R.drawable.lock_icon, R.string.unlock_adapter, picture, name);
        }
    }

    private void showCaption(int imageRes, int textRes, ImageView picture, TextView name) {
        picture.setImageResource(imageRes);
        name.setText(context.getString(textRes));
    }
}
