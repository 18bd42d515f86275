/*
 * Builds a friend list by loading the Facebook friend requests page in a WebView, scrolling it so
 * more entries load, pulling profile ids out of its HTML and then filling in names through the
 * Graph API. loadFriendsPage starts a load. PageWebViewClient then runs a progress timer, a scroll
 * timer and a delayed hand-off of the page HTML to JsBridge. JsBridge starts FriendListTask, which
 * parses up to 100 ids into the shared AppFlags.friendItems list and calls fetchFriendNames on the
 * same background thread. The loadingFriends, pageStarted and pageFinished flags are shared by
 * these callbacks so that each load scrolls and hands its HTML over once. Tapping a row opens a
 * detail dialog, or a prompt when the row's unlock level is missing.
 */
package com.cytalor.insights.forfb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.natasa.progressviews.CircleProgressBar;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends Fragment {
    View rootView;
    public ListView friendListView;
    PagerTabsActivity activity;
    private CircleProgressBar progressBar;
    public FriendAdapter friendAdapter;
    com.sromku.simple.fb.SimpleFacebook fbSdk;
    FacebookSession session;
    WebView webView;
    ScrollView scrollView;
    FriendListTask parseTask;
    Dialog progressDialog;

    List<String> firstIds;
    List<String> secondIds;
    /**
     * When true, fetchFriendNames skips any batch it has not started yet.
     */
    boolean stopFetching = false;
    boolean loaded = false;
    /**
     * Set once FriendListTask receives non-null HTML.
     */
    boolean parsed = false;
    /**
     * Id check used by fetchFriendNames before it requests a batch.
     */
    String idPattern = "-?\\d+(\\.\\d+)?";
    /**
     * Set by the first onPageStarted of a load so only one progress timer starts; loadFriendsPage
     * clears it for the next load.
     */
    boolean pageStarted = false;
    /**
     * Set by the first onPageFinished of a load so the scroll and hand-off timers are scheduled
     * only once per load; later finishes are ignored.
     */
    boolean pageFinished = false;
    /**
     * True from loadFriendsPage until the page HTML is handed over or the fragment is destroyed;
     * the scroll and hand-off timers check it on each tick.
     */
    boolean loadingFriends = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every flag is reset whenever the view is built, so a new view starts a fresh load cycle.
        rootView = inflater.inflate(R.layout.layout_know_people, null);
        loaded = false;
        stopFetching = false;
        pageFinished=false;
        parsed = false;
        pageStarted = false;
        loadingFriends = false;
        firstIds = new ArrayList<String>();
        secondIds = new ArrayList<String>();
        session = new FacebookSession(getActivity());
        fbSdk = com.sromku.simple.fb.SimpleFacebook.getInstance(getActivity());
        webView = rootView.findViewById(R.id.webview_know);
        parseTask = new FriendListTask();
        scrollView = rootView.findViewById(R.id.scroll_facebook_friend);
        activity = (PagerTabsActivity) getActivity();

        friendListView = rootView.findViewById(R.id.player_list5);
        // The adapter reads the shared AppFlags.friendItems list, so items the parse task adds
        // show up after notifyDataSetChanged.
        friendAdapter = new FriendAdapter(activity, AppFlags.friendItems);
        friendListView.setAdapter(friendAdapter);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FriendItem item = AppFlags.friendItems.get(position);
                // Rows 0 to 2 always open; rows 3 to 14 need level one, 15 to 24 need level two,
                // and 25 onward need level three, otherwise the strangers prompt is shown. For
                // example, position 20 opens only when isLevelTwoUnlocked is true.
                if (position < 3) {
                    showFriendDialog(R.style.thirdanimation, item);
                } else if (position < 15) {
                    if (session.isLevelOneUnlocked()) {
                        showFriendDialog(R.style.thirdanimation, item);
                    } else {
                        activity.showStrangersDialog();
                    }
                } else if (position < 25) {
                    if (session.isLevelTwoUnlocked()) {
                        showFriendDialog(R.style.thirdanimation, item);
                    } else {
                        activity.showStrangersDialog();
                    }
                } else if (position >= 25) {
                    if (session.isLevelThreeUnlocked()) {
                        showFriendDialog(R.style.thirdanimation, item);
                    } else {
                        activity.showStrangersDialog();
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Shows one friend's picture and name in an untitled dialog with the given window animation;
     * Picasso loads the image into the dialog asynchronously.
     */
    private void showFriendDialog(int animation, FriendItem item) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_user_new);
        dialog.getWindow().getAttributes().windowAnimations = animation;
        ImageView image = dialog.findViewById(R.id.image);
        TextView text = dialog.findViewById(R.id.text);
        Log.e("id", "id" + item.getId());
        Picasso.with(activity).load(item.getImageUrl()).into(image);
        text.setText(item.getName());
        dialog.show();
    }

    /**
     * Starts a load of the friend requests page. The progress dialog is created first because that
     * assigns progressBar, which onPageStarted and JsBridge update later. The browser user agent
     * string, disabled image loading and JavaScript are set before loading, and the bridge is
     * registered as HTMLOUT, the name the hand-off script in onPageFinished calls.
     */
    public void loadFriendsPage() {
        progressDialog = createProgressDialog();
        progressDialog.show();
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new PageWebViewClient());
        webView.addJavascriptInterface(new JsBridge(), "HTMLOUT");
        // The list is reset and the page loaded only above API level 10.
        if (Build.VERSION.SDK_INT > 10) {
            // The previous entries are dropped, and pageStarted and pageFinished are cleared so that
            // this load starts a new progress timer and hands its HTML over again.
            firstIds.clear();
            secondIds.clear();
            AppFlags.friendItems.clear();
            friendAdapter.notifyDataSetChanged();
            pageStarted = false;
            pageFinished = false;
            loadingFriends=true;
            webView.loadUrl("https://facebook.com/friends/requests");
        }
    }

    // Looks up the names of the parsed ids in two batches: the first 50 and the next 50
    private void fetchFriendNames(String firstNames, String secondNames) {
        // Runs on the parse task's background thread. Batch 0 uses firstNames and fills items 0 to
        // 49; batch 1 uses secondNames and fills items from index 50. A failed request, read or
        // parse skips to the next batch, so names of those items stay empty.
        for (int i = 0; i < 2 && !stopFetching; i++) {
            // A batch is fetched only when item i exists and its id matches idPattern, which
            // allows an optional minus sign and decimal part, as in "-12.5".
            if (i < AppFlags.friendItems.size() && AppFlags.friendItems.get(i).getId().matches(idPattern)) {
                HttpClient httpclient = new DefaultHttpClient();
                BasicHttpContext localContext = new BasicHttpContext();

                HttpGet httpget = null;

                if (i < AppFlags.friendItems.size()) {
                    if (i == 0) {
                        // The response is read below as one JSON object keyed by id, each value
                        // holding a name field.
                        httpget = new HttpGet("https://graph.facebook.com/?ids=" + firstNames + "&access_token=" + session.getAccessToken());
                    } else {
                        httpget = new HttpGet("https://graph.facebook.com/?ids=" + secondNames + "&access_token=" + session.getAccessToken());
                    }
                } else {
                    continue;
                }
                HttpResponse response;
                try {
                    // A new client is built for each batch; any exception from the request skips
                    // just this batch.
                    response = httpclient.execute(httpget, localContext);
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                    continue;
                } catch (IOException e1) {
                    e1.printStackTrace();
                    continue;
                } catch (Exception e){
                    e.printStackTrace();
                    continue;
                }

                String result;
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(response.getEntity().getContent()));

                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                    reader.close();
                    httpclient.getConnectionManager().shutdown();

                    result = builder.toString();
                    if (result == null)
                        continue;
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                    continue;
                } catch (IOException e1) {
                    e1.printStackTrace();
                    continue;
                }

                try {
                    JSONObject json;
                    System.out.println("result " + result);
                    // The id lists are split back into arrays whose positions match item indexes:
                    // names[j] belongs to item j and names1[j] to item j + 50.
                    String names[] = firstNames.split(",");
                    String names1[] = secondNames.split(",");
                    System.out.println("name size " + names.length);
                    System.out.println("name size 1 " + names1.length);
                    if (i == 0) {
                        for (int j = 0; j < names.length; j++) {

                            json = new JSONObject(result);
                            String name;
                            // Ids missing from the response leave their item unchanged.
                            if (json.has(names[j])) {
                                name = json.getJSONObject(names[j]).getString("name");
                                System.out.println("json response " + name);
                                if (name != null) {

                                    if (i < AppFlags.friendItems.size()) {
                                        // Item j is the one whose id is names[j], because the
                                        // parse task adds items in the same order it builds
                                        // firstNames.
                                        AppFlags.friendItems.get(j).setName(name);

                                        // The title is the first word of the name, so "First Last"
                                        // gives "First"; a name without a space is used whole.
                                        if (name.contains(" ") && name.length() > 0)
                                            AppFlags.friendItems.get(j).setTitle(name.substring(0, name.indexOf(" ")));
                                        else
                                            AppFlags.friendItems.get(j).setTitle(name);

                                    }
                                } else {
                                    System.out.println("result null");
                                    if (i < AppFlags.friendItems.size()) {
                                        AppFlags.friendItems.get(j).setName("");
                                    }
                                }
                            }
                        }
                    } else if (i == 1) {
                        for (int j = 0; j < names1.length; j++) {
                            json = new JSONObject(result);
                            String name;
                            if (json.has(names1[j])) {
                                name = json.getJSONObject(names1[j]).getString("name");
                                System.out.println("json response " + name);
                                if (name != null) {

                                    // Second batch ids map to items offset by 50, so names1[0]
                                    // names item 50; the size check skips indexes past the end of
                                    // the list.
                                    if (j + 50 < AppFlags.friendItems.size()) {
                                        AppFlags.friendItems.get(j + 50).setName(name);

                                        if (name.contains(" ") && name.length() > 0)
                                            AppFlags.friendItems.get(j + 50).setTitle(name.substring(0, name.indexOf(" ")));
                                        else
                                            AppFlags.friendItems.get(j + 50).setTitle(name);
                                    }
                                } else {
                                    System.out.println("result null");
                                    if (j + 50 < AppFlags.friendItems.size()) {
                                        AppFlags.friendItems.get(j + 50).setName("");
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException j) {
                    // A malformed response ends the rest of this batch, but names already set
                    // stay.
                    System.out.println("exception " + j.toString());
                }

            }
        }
        // After both batches the adapter is refreshed on the UI thread and the scroll view is
        // hidden.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                friendAdapter.notifyDataSetChanged();
                scrollView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Drives one load with three timers: a progress timer started on the first page start, and a
     * scroll timer and a one-shot hand-off timer started on the first page finish.
     */
    private class PageWebViewClient extends WebViewClient {
        /**
         * Replaced on each new load in onPageStarted; the scroll timer also cancels it once
         * scrolling ends.
         */
        Timer progressTimer = new Timer();
        /**
         * Progress shown by the progress timer, from 5 up to 41 in steps of 3.
         */
        int progressValue = 5;
        /**
         * Counts scroll ticks; the scroll timer stops after the ninth.
         */
        int scrollCount = 0;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow each navigation itself instead of handing it
            // to another app.
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {


            System.out.println("page finished");
            Log.e("HTML URL in main", url);
            if (!pageFinished) {

                pageFinished = true;
                // Three scroll requests are posted back to back before the repeating timer takes
                // over.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                scrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                // Keeps scrolling down so the page loads more entries
                final Timer timer = new Timer();
                // Starts at once and ticks every 900 ms. The nine scrolls run at 0 to 7.2 s, and
                // the tenth tick, near 8.1 s, cancels this timer and the progress timer, before
                // the hand-off at 8.8 s.
                timer.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Once loadingFriends is false (the page was handed over or the
                                // screen is gone), a tick cancels this timer.
                                if (loadingFriends) {
                                    if (scrollCount < 9) {
                                        scrollView.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                                            }
                                        });
                                        scrollCount++;
                                        System.out.println("scroll call");
                                    } else {
                                        timer.cancel();
                                        progressTimer.cancel();
                                    }
                                } else {
                                    timer.cancel();
                                }
                            }
                        });
                    }
                }, 0, 900);

                // Hands the page HTML to the JavaScript bridge once scrolling is done
                Timer timer1 = new Timer();
                // Runs once, 8800 ms after the first finish. loadingFriends is cleared before the
                // script runs, so the page is handed over at most once per load.
                timer1.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Cancelling the one-shot timer ends its background thread.
                        timer1.cancel();
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (loadingFriends) {
                                    loadingFriends = false;
                                    // The injected script passes the rendered body, wrapped in
                                    // html tags, to JsBridge.processHTML.
                                    webView
                                            .loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.body.innerHTML+'</html>');");
                                }
                            }
                        });
                    }
                },8800);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("page started");
            System.out.println("page url " + url);
            // Only the first start of a load resets the bar to 5% and starts the progress timer;
            // progressBar must already exist, which loadFriendsPage ensures.
            if (!pageStarted) {
                progressValue = 5;
                progressTimer = new Timer();
                pageStarted = true;
                progressBar.setProgress(5);
                progressBar.setText("5%");
                // Ticks each second after a 1 s delay, adding 3 and scrolling down; after 12 ticks
                // the value is 41 and the 13th tick cancels the timer, unless the scroll timer
                // cancels it first.
                progressTimer.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (progressValue < 40) {
                                    progressValue += 3;
                                    progressBar.setProgress(progressValue);
                                    progressBar.setText(progressValue + "%");
                                    scrollView.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    });
                                } else {
                                    progressTimer.cancel();
                                }
                            }
                        });
                    }
                }, 1000, 1000);
            }
        }

    }

    /**
     * processHTML is called from the WebView's JavaScript bridge on a background thread, not the
     * UI thread, so its progress update is posted to the UI thread.
     */
    class JsBridge {
        boolean htmlReceived = false;

        @JavascriptInterface
        public void processHTML(String html) {

            System.out.println("html call");
            if (!htmlReceived) {
                System.out.println("html call return");
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setProgress(45);
                        progressBar.setText("45%");
                    }
                });
                // A new task is made for each call because an AsyncTask instance can run only
                // once; above API 10 it runs on the thread pool rather than the serial executor.
                parseTask = new FriendListTask();
                if (Build.VERSION.SDK_INT <= 10)
                    parseTask.execute(html);
                else
                    parseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, html);
                System.out.println("html call execute");
            }
        }
    }

    /**
     * Parses the handed-over HTML into FriendItems and then fetches their names, all in
     * doInBackground; onPostExecute closes the progress dialog and marks the shared list as
     * loaded.
     */
    public class FriendListTask extends AsyncTask<String, Void, Void> {
        String htmlText;

        public FriendListTask() {
            htmlText = "";
        }

        @Override
        protected Void doInBackground(String... html) {
            String htmlContentString = html[0];
            if (htmlContentString != null) {
                parsed = true;

                // Each friend entry is found by its list item class; friendsIndex always points at
                // the next entry in the remaining HTML.
                int friendsIndex = htmlContentString.indexOf("<li class=\"friendBrowserListUnit\"");
                String firstIdsString = "", secondIdsString = "";
                // No entry found (or one at index 0) means nothing can be parsed, so the ids are
                // cleared and the user is logged out on the UI thread, in the else branch below.
                if (friendsIndex > 0) {
                    boolean stopPageLoad = false;
                    String simpleString = "";
                    int friendsCount = 0;
                    FriendItem item = new FriendItem();
                    // Reads the profile id of each entry, at most 100 entries
                    do {
                        String newHtml = "", afterHtml = "", idstring;

                        // Each pass cuts the HTML at the current entry's closing tag, so the next
                        // search starts after it.
                        if (friendsIndex > 0 && htmlContentString.length() > friendsIndex) {

                            newHtml = htmlContentString.substring(friendsIndex);
                            // An entry without a closing tag ends the list.
                            if (newHtml.indexOf("</li>") < 0)
                                break;
                            afterHtml = newHtml.substring(0, newHtml.indexOf("</li>"));

                            int index = afterHtml.indexOf("data-profileid");
                            // Each entry must have a data-profileid attribute, at least 40
                            // characters from its start, and a space within that window. Any other
                            // entry is skipped.
                            if (index < 0 || afterHtml.length() < index + 40
                                    || afterHtml.substring(index + 16, index + 40).indexOf(" ") < 1) {
                                htmlContentString = newHtml.substring(newHtml.indexOf("</li>"));
                                friendsIndex = htmlContentString.indexOf("<li class=\"friendBrowserListUnit\"");
                                continue;
                            }

                            // The 24 character window starts 16 characters after data-profileid,
                            // skipping the attribute name, the equals sign and the opening quote.
                            // The id ends one character before the first space, dropping the
                            // closing quote: a window of 12345" class=... gives a space at 6 and
                            // the id 12345.
                            idstring = afterHtml.substring(index + 16, index + 40);
                            String id = idstring.substring(0, idstring.indexOf(" ") - 1);

                            FriendItem item1 = new FriendItem();
                            item1.setRank(0);

                            item1.setId(id);
                            item1.setName("");
                            // The first 50 ids go to firstIdsString and the next 50 to
                            // secondIdsString, comma separated, matching the two name batches.
                            if (friendsCount < 50) {
                                if (firstIdsString.length() == 0)
                                    firstIdsString = id;
                                else
                                    firstIdsString = firstIdsString + "," + id;
                            } else if (friendsCount < 100) {
                                if (secondIdsString.length() == 0)
                                    secondIdsString = id;
                                else
                                    secondIdsString = secondIdsString + "," + id;
                            }

                            item1.setImageUrl("https://graph.facebook.com/" + id + "/picture?type=large");
                            // simpleString equals newHtml here, so cutting it at newHtml's
                            // closing-tag offset leaves the remaining HTML starting at this
                            // entry's </li>.
                            simpleString = htmlContentString.substring(friendsIndex);
                            htmlContentString = simpleString.substring(newHtml.indexOf("</li>"));
                            friendsIndex = htmlContentString.indexOf("<li class=\"friendBrowserListUnit\"");

                            // Entries 0 to 2 are free; 3 and 4 are free once shared and 5 and 6
                            // once rated, otherwise they show the share or rate prompt. From 7 on
                            // they show the lock prompt and are not marked free here. The two
                            // checks below override this: entry 10 is free when the first twenty
                            // are unlocked.
                            if (friendsCount < 3) {
                                item1.setFree(true);
                            } else if (friendsCount > 2 && friendsCount < 5) {
                                if (session.isShared())
                                    item1.setFree(true);
                                else {
                                    item1.setImageRes(R.drawable.facebook_image);
                                    item1.setText(getResources().getString(R.string.share_adapter));
                                    item1.setFree(false);
                                }

                            } else if (friendsCount > 4 && friendsCount < 7) {
                                if (session.isRated())
                                    item1.setFree(true);
                                else {
                                    item1.setImageRes(R.drawable.rate_white);
                                    item1.setText(getResources().getString(R.string.rate1));
                                    item1.setFree(false);

                                }
                            } else {
                                item1.setImageRes(R.drawable.lock_icon);
                                item1.setText(getResources().getString(R.string.unlock_adapter));
                            }

                            if (session.isAllUnlocked())
                                item1.setFree(true);
                            if (session.isFirstTwentyUnlocked() && friendsCount < 20)
                                item1.setFree(true);

                            AppFlags.friendItems.add(item1);
                            friendsCount++;
                        }

                        // The loop ends when no entry remains or 100 ids have been read.
                        if (friendsIndex < 0) {
                            stopPageLoad = true;
                        }
                        if (friendsCount > 99)
                            stopPageLoad = true;
                    } while (!stopPageLoad);
                } else {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            firstIds.clear();
                            secondIds.clear();
                            logoutFacebook(getActivity());
                        }
                    });
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setProgress(50);
                        progressBar.setText("50%");
                    }
                });
                // Names are fetched on this same background thread, so onPostExecute runs only
                // after both batches have finished.
                fetchFriendNames(firstIdsString, secondIdsString);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            friendAdapter.notifyDataSetChanged();
            AppFlags.friendsLoaded = true;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed to the Facebook SDK helper so its pending requests can complete.
        fbSdk.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The screen is gone: the page timers stop and the page is no longer handed over.
        loadingFriends = false;
    }

    /**
     * Builds the non-cancelable progress dialog and assigns progressBar, so it must run before any
     * timer or the bridge touches the bar. step is 1, so the bar starts at 10 to match the 10%
     * text.
     */
    public Dialog createProgressDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // get layout
        dialog.setContentView(R.layout.progress);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final float step = 100 / (float) 100;

        progressBar = dialog.findViewById(R.id.segment_bar);
        progressBar.setProgress(step * 10);
        progressBar.setWidth(200);
        progressBar.setWidthProgressBackground(25.0f);
        progressBar.setWidthProgressBarLine(25.0f);
        progressBar.setText("10%");
        progressBar.setTextColor(getResources().getColor(R.color.black));
        progressBar.setTextSize(30);
        progressBar.setBackgroundColor(Color.LTGRAY);
        progressBar.setProgressColor(getResources().getColor(R.color.new_color));
        return dialog;
    }

    /**
     * Logs out through the SDK; once done, the session is cleared, this activity and the ones
     * below it with the same affinity are finished, saved data is dropped and the login screen is
     * started.
     */
    public void logoutFacebook(final Context context) {
        com.sromku.simple.fb.SimpleFacebook.getInstance(getActivity()).logout(
                new OnLogoutListener() {
                    @Override
                    public void onLogout() {
                        session.clearSession();
                        getActivity().finishAffinity();
                        AppFlags.savedItems.clear();
                        AppFlags.savedResults.clear();
                        Intent i=new Intent(getActivity(),UserLogInActivity.class);
                        FriendsFragment.this.startActivity(i);
                    }
                });

    }

    /**
     * A completed share sets the shared flag, which frees entries 3 and 4 on the next parse, and
     * refreshes the list.
     */
    OnPublishListener facebookCallback = new OnPublishListener() {
        @Override
        public void onComplete(String response) {
            onCallReceived(response);
        }

        public void onCallReceived(String response) {
            Log.e("facebok", "facebook call");
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    session.setShared(true);
                    friendAdapter.notifyDataSetChanged();
                }
            });
        }
    };

}
