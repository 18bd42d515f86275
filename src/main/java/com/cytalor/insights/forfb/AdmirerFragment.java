package com.cytalor.insights.forfb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Tab 0, Secret Admirer: the friends of AppFlags.shownFriends. The list stays hidden until
 * PagerTabsActivity has parsed the friends and shows it. An unlocked row opens the profile, a locked
 * one the Admire store.
 */
public class AdmirerFragment extends Fragment {
    View rootView;
    public View contentView;
    /**
     * Built with the fragment, when shownFriends may still be empty. Its count stays at the size
     * seen then until notifyDataSetChanged runs.
     */
    public AdmirerAdapter adapter = new AdmirerAdapter();

    public AdmirerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the pager detaches and re-attaches this fragment: the same root keeps the list's visibility
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        // Inflated without attaching, because the pager adds the returned view to its container
        // itself.
        rootView = inflater.inflate(R.layout.layout_admirer, container, false);
        ListView listView = rootView.findViewById(R.id.admirer_list);
        contentView = listView;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shownFriends directly, so the adapter's rows must keep that
                // list's order.
                FriendItem item = AppFlags.shownFriends.get(position);
                PagerTabsActivity activity = (PagerTabsActivity) getActivity();
                // This is the same test fill uses, so a row showing a name opens the profile and a
                // row showing the lock opens the store.
                if (item.isUnlocked()) {
                    activity.showProfileDialog(item);
                } else {
                    activity.showAdmireStore();
                }
            }
        });
        return rootView;
    }

    public class AdmirerAdapter extends FriendRowAdapter {
        AdmirerAdapter() {
            super(AppFlags.shownFriends);
        }

        @Override
        void fill(int position, FriendItem item, ImageView picture, TextView name) {
            showIf(item.isUnlocked(), item, picture, name);
        }
    }
}
