package com.cytalor.insights.forfb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.e_2;

import java.util.List;

/**
 * The Profile Stalkers rows, as many as PagerTabsActivity.facebookShown. A row shows the name and
 * picture where a click opens the profile, and a lock, or the rate or share caption, where the click
 * asks for a purchase, a rating or a share (the rules of ViewersFragment's item click).
 */
public class ViewerAdapter extends BaseAdapter {
    private PagerTabsActivity activity;
    private List<FriendItem> viewers;
    private FacebookSession session;

    public ViewerAdapter(PagerTabsActivity activity, List<FriendItem> viewers) {
        this.activity = activity;
        this.viewers = viewers;
        session = new FacebookSession(activity);
    }

    @Override
    public int getCount() {
        return Math.min(PagerTabsActivity.facebookShown, viewers.size());
    }

    @Override
    public Object getItem(int position) {
        return viewers.get(position);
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
        FriendItem item = viewers.get(position);

        if (position <= 9) {
            showIf(!session.isLockingEnabled() || session.isTierOneUnlocked(), item, picture, name);
        } else if (position <= 14) {
            if (!session.isRated()) {
                showCaption(R.drawable.rate_white, R.string.rate1, picture, name);
            } else {
                showIf(session.isTierTwoUnlocked(), item, picture, name);
            }
        } else if (position <= 19) {
            if (!session.isShared()) {
                showCaption(R.drawable.facebook_image, R.string.share_adapter, picture, name);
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
        return row;
    }

    private void showIf(boolean open, FriendItem item, ImageView picture, TextView name) {
        if (open) {
            name.setText(item.getName());
            e_2.a(activity).a(item.getImageUrl()).a(R.drawable.lock_icon).a(picture);
        } else {
            showCaption(R.drawable.lock_icon, R.string.unlock_adapter, picture, name);
        }
    }

    private void showCaption(int imageRes, int textRes, ImageView picture, TextView name) {
        picture.setImageResource(imageRes);
        name.setText(activity.getString(textRes));
    }
}
