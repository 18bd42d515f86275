/*
 * Shows a card list of three other apps taken from AppCatalog and opens the tapped card's link in
 * whatever app handles it.
 */
package com.cytalor.insights.forfb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class MoreAppsFragment extends Fragment {
    private AppCardAdapter adapter = null;
    private ListView listView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_moreapps, null);

        listView = rootView.findViewById(R.id.card_listView);

        // The empty header takes position 0, so the three cards sit at positions 1 to 3 in click
        // callbacks.
        listView.addHeaderView(new View(getActivity()));
        listView.addFooterView(new View(getActivity()));

        adapter = new AppCardAdapter(getActivity(), R.layout.list_item_card);
        for (int i = 0; i < 3; i++){
            FriendItem cardRow = new FriendItem();
            cardRow.setTitle(AppCatalog.titles[i]);
            cardRow.setId(AppCatalog.ids[i]);
            cardRow.setLink(AppCatalog.links[i]);
            adapter.addCard(cardRow);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1, the first card, gets its link expanded through AppCatalog.buildUrl;
                // the other cards open their stored link as it is.
                if(position==1) {
                    FriendItem item = (FriendItem) parent.getAdapter().getItem(position);
                    openUrl(AppCatalog.buildUrl(item.getLink()));
                }
                else {
                    FriendItem item = (FriendItem) parent.getAdapter().getItem(position);
                    openUrl(item.getLink());
                }
            }
        });

        return rootView;
    }

    /**
     * Opens the URL with a generic view intent, letting the system pick a browser or store app.
     */
    public void openUrl(String url){
        try{
            Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
            startActivity(viewIntent);
        }catch(ActivityNotFoundException ex){
            // no app on the device can open the link
            ex.printStackTrace();
        }
    }
}
