package com.cytalor.insights.forfb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.e_2;

/**
 * Tab 0, Secret Admirer: the friends of AppFlags.shownFriends. The list stays hidden until
 * PagerTabsActivity has parsed the friends and shows it. An unlocked row opens the profile, a locked
 * one the Admire store.
 */
public class AdmirerFragment extends android.support.v4.app.j {
    View rootView;
    public View contentView;
    public AdmirerAdapter adapter = new AdmirerAdapter();

    public AdmirerFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the pager detaches and re-attaches this fragment: the same root keeps the list's visibility
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.layout_admirer, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.admirer_list);
        contentView = listView;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendItem item = AppFlags.shownFriends.get(position);
                PagerTabsActivity activity = (PagerTabsActivity) h();
                if (item.isUnlocked()) {
                    activity.showProfileDialog(item);
                } else {
                    activity.showAdmireStore();
                }
            }
        });
        return rootView;
    }

    public class AdmirerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return AppFlags.shownFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return AppFlags.shownFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // a fresh row each time, so a picture still loading for a recycled row cannot land on a lock
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user, parent, false);
            ImageView picture = (ImageView) row.findViewById(R.id.row_picture);
            TextView name = (TextView) row.findViewById(R.id.row_name);
            FriendItem item = AppFlags.shownFriends.get(position);
            if (item.isUnlocked()) {
                name.setText(item.getName());
                e_2.a(parent.getContext()).a(item.getImageUrl()).a(R.drawable.lock_icon).a(picture);
            } else {
                picture.setImageResource(R.drawable.lock_icon);
                name.setText(parent.getContext().getString(R.string.unlock_adapter));
            }
            return row;
        }
    }
}
