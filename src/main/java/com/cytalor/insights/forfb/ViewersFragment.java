/*
 * Lists viewer entries from AppFlags.viewers and decides, for each tapped row, whether to open a
 * profile dialog or send the user to a store, a rating page or a feed post. Row positions fall
 * into fixed bands, each gated by a flag read from FacebookSession. The rating and sharing flags
 * are set by this fragment itself, through a delayed timer and a publish callback, after which the
 * list is rebuilt or refreshed. A load-more text raises a shared counter on PagerTabsActivity in
 * steps of 10. The publish callback is made in the constructor but uses fields that onCreateView
 * fills, so it must not fire before the view exists.
 */
package com.cytalor.insights.forfb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.Timer;
import java.util.TimerTask;

public class ViewersFragment extends Fragment {
    View rootView;
    public ViewerAdapter adapter;
    public ListView viewerList;
    SimpleFacebook facebookShare;
    TextView loadMoreText;
    PagerTabsActivity activity;
    FacebookSession settings;
    /**
     * On success it records the share and refreshes the list; sending the refresh through
     * runOnUiThread lets it work whichever thread delivers onComplete.
     */
    OnPublishListener feedCallback;

    public ViewersFragment() {
        feedCallback = new OnPublishListener() {
            @Override
            public void onComplete(String postId) {
                onFacebookPosted(postId);
            }

            public void onFacebookPosted(String s) {
                Log.e("stalkers", "facebook call");
                // Sets the flag that the 15–19 band checks, so on the next tap those rows stop
                // posting and go to the tier-two check.
                settings.setShared(true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();

                    }
                });
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout5,
                null);
        // The listeners below and feedCallback all use these fields, so they are set before any
        // listener is attached.
        settings = new FacebookSession(getActivity());
        facebookShare = SimpleFacebook.getInstance(getActivity());
        activity = (PagerTabsActivity) getActivity();
        viewerList = rootView.findViewById(R.id.player_list5);
        // The adapter gets the shared AppFlags.viewers list, which the click handler also indexes
        // by position.
        adapter = new ViewerAdapter(activity, AppFlags.viewers);
        viewerList.setAdapter(adapter);

        loadMoreText = rootView.findViewById(R.id.text_load_more);
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: connectivity, then whether more users exist, then the cap.
                if (AppCatalog.isOnline(getActivity())) {
                    if (!AppFlags.usersAvailable) {
                        AppCatalog.showMessage(getActivity(), "No more users available");
                    } else {
                        // The shared counter grows by 10 up to 200: from 190 a tap takes it to
                        // 200, and at 200 the next tap only shows the message.
                        if (PagerTabsActivity.facebookShown < 200) {
                            PagerTabsActivity.facebookShown += 10;
                            adapter.notifyDataSetChanged();

                            // Posting the scroll lets the list lay out the extra rows first, so
                            // selecting the last row uses the new count.
                            viewerList.post(new Runnable() {
                                @Override
                                public void run() {
                                    viewerList.setSelection(adapter.getCount() - 1);
                                }
                            });

                        } else {
                            AppCatalog.showMessage(getActivity(), "No more users available");
                        }
                    }
                } else {
                    AppCatalog.showMessage(getActivity(), "No connectivity kindly check your internet connection and restart app");
                }
            }
        });
        viewerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // Bands by position: 0–9 need tier one only when locking is enabled; 10–14 ask for
                // a rating and 15–19 for a share before tier two applies; 20–24 tier two; 25–49
                // tier three; 50–99 tier four; 100 and up tier five. For example, tapping row 60
                // with tier four locked opens the store.
                if (i <= 9) {
                    if (settings.isLockingEnabled()) {
                        if (settings.isTierOneUnlocked())
                            activity.showProfileDialog(AppFlags.viewers.get(i));
                        else
                            activity.showStalkersStore();
                    } else {
                        activity.showProfileDialog(AppFlags.viewers.get(i));
                    }
                } else if (i >= 10 && i <= 14) {
                    Log.e("id", "id " + i);
                    if (!settings.isRated()) {
                        // Tries the store app first through a market link and falls back to the
                        // web store page when no app can handle it.
                        final String appPackageName = getActivity().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                        // Timer runs its task on a background thread, so the flag change and
                        // adapter rebuild are sent back to the UI thread; rated is recorded 2000
                        // ms after the store opens, whatever happens there.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        settings.setRated(true);
                                        // Builds a new adapter instead of notifying the old one,
                                        // replacing the field that feedCallback and the load-more
                                        // handler also use.
                                        adapter = new ViewerAdapter(activity, AppFlags.viewers);
                                        viewerList.setAdapter(adapter);
                                    }
                                });

                            }
                        }, 2000);

                    } else {
                        // Once rated, rows 10–14 follow the same tier-two rule as rows 20–24.
                        if (settings.isTierTwoUnlocked())
                            activity.showProfileDialog(AppFlags.viewers.get(i));
                        else
                            activity.showStalkersStore();
                    }
                } else if (i >= 15 && i <= 19) {
                    Log.e("id", "id " + i);
                    if (!settings.isShared()) {
                        final String appPackageName = getActivity().getPackageName();
                        com.sromku.simple.fb.entities.Feed feed = new Feed.Builder()
                                .setMessage("Let's check Who Viewed Me On Facebook")
                                .setName("Let's check Who Viewed Me On Facebook")
                                .setCaption("Let's check Who Viewed Me On Facebook")
                                .setDescription("Let's check Who Viewed Me On Facebook")
                                .setPicture("https://lh3.googleusercontent.com/Ye8C-FgZoonQgh2wf4usin29Nx7-OTQEAcgLHQzQZS58qTHVul87ixSWOXEivkgyG1I=w300-rw")
                                .setLink("https://play.google.com/store/apps/details?id=" + appPackageName)
                                .build();
                        // The shared flag is set only when feedCallback reports completion; until
                        // then each tap on rows 15–19 posts again.
                        facebookShare.publish(feed, true, feedCallback);

                    } else {
                        if (settings.isTierTwoUnlocked())
                            activity.showProfileDialog(AppFlags.viewers.get(i));
                        else
                            activity.showStalkersStore();
                    }
                } else if (i >= 20 && i <= 24) {
                    Log.e("id", "id " + i);
                    {
                        if (settings.isTierTwoUnlocked())
                            activity.showProfileDialog(AppFlags.viewers.get(i));
                        else
                            activity.showStalkersStore();
                    }
                } else if (i >= 25 && i <= 49) {
                    // Both the outer and inner checks test tier three, so an unlocked tier opens
                    // the profile and a locked one opens the store.
                    if (settings.isTierThreeUnlocked()) {
                        activity.showProfileDialog(AppFlags.viewers.get(i));
                    } else {
                        Log.e("id", "id " + i);
                        if (settings.isTierThreeUnlocked())
                            activity.showProfileDialog(AppFlags.viewers.get(i));
                        else
                            activity.showStalkersStore();
                    }
                } else if (i >= 50 && i <= 99) {


                    Log.e("id", "id " + i);
                    if (settings.isTierFourUnlocked())
                        activity.showProfileDialog(AppFlags.viewers.get(i));
                    else
                        activity.showStalkersStore();
                } else if (i >= 100) {


                    Log.e("id", "id " + i);
                    // Covers every position from 100 up; AppFlags.viewers must hold an entry at
                    // the tapped index.
                    if (settings.isTierFiveUnlocked())
                        activity.showProfileDialog(AppFlags.viewers.get(i));
                    else
                        activity.showStalkersStore();
                }
            }
        });
        return rootView;
    }
}
