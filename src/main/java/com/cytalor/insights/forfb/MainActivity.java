/*
 * Shows the signed-in user's Facebook friend list as a grid, scraped from the Facebook home page,
 * with lock tiers, ads and purchase flows around it. A hidden WebView loads the home page with a
 * desktop user agent. When the page finishes, an injected script passes the body HTML to JsBridge,
 * which starts HtmlParseTask to cut a comma-separated id list out of the markup and hand it to
 * parseUsers. parseUsers keeps up to 200 ids in the shared users list, asks the Graph API for
 * their names in batches of 50, and moves the progress pie to 100% before refreshing the adapter
 * on the UI thread. Flags such as progressStarted, jsScheduled, awaitingPage and usersParsed keep
 * each stage to one run, and destroyed stops background loops. Billing callbacks set tier flags in
 * FacebookSession, and the item click handler reads those flags to choose between the profile
 * dialog and the purchase dialog.
 */
package com.cytalor.insights.forfb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cytalor.insights.forfb.billing.BillingHelper;
import com.cytalor.insights.forfb.billing.BillingResult;
import com.cytalor.insights.forfb.billing.Inventory;
import com.cytalor.insights.forfb.billing.Purchase;
import com.cytalor.insights.forfb.progresslib.ProgressPieView;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.startapp.android.publish.StartAppAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Persistent session store read throughout: access token, user id, and every purchase, rating,
	 * share and lock flag that gates the grid.
	 */
	FacebookSession userPrefs;
	WebView webView;
	/**
	 * Backing list for usersAdapter and every adapter rebuilt after a purchase. onCreate fills it
	 * with 200 blank placeholders, and parseUsers clears and refills it from a background thread.
	 */
	ArrayList<FriendItem> users;
	SharedPreferences ratingPrefs;
	/**
	 * Replaced together by parseUsers, and only when parsing yields at least one id and one name;
	 * both are cleared before a fresh page load and before logout.
	 */
	List<String>userIdList;
	List<String>userNameList;
	UsersAdapter usersAdapter;
	SharedPreferences prefs;
	HtmlParseTask htmlTask;
	ImageView userImage;
	Dialog profileDialog;
	/**
	 * Deduplicates ids during parsing; the key and the value are the same id string.
	 */
	HashMap<String,String>userIds;
	ImageView buyIcon;
	LinearLayout progressLayout;
	BillingHelper billingHelper;
	
	InterstitialAd interstitialAd;
	AdCountdown adCountdown;
	/**
	 * Handed to BillingHelper in setupBilling; nothing else reads it.
	 */
	private String publicKey ="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnIDWK/FRQ6w1i7ypFv2mKKAJbGCaiOFOB9iJC3VXqD4pdCRW47mi8q/zSMSDStMMiOU9niSMc24hmpOm/OCOb0BupqnZR3OidxfXQ4tR2ED7u4bboei60fKn+nMYn1FbpR2/NqaBm3dqgqmFUccADvll5S9NoB/46zH7owrkv9IvX4hf00t+ohU2UaIjZYQBC5UqnrfiP118psg7IRGWYW5+HQ3mwONV5wp0DBFk+r5GFvJxMMVP5e1h6LSYuBD6kcym8X07ml2hO8NqzCEBTUCuK24S6KObVgdjh/azNBdmNvxU0GlMUxAon07WP62qRu2ADsKwLocjnzb9P315rQIDAQAB";	
	AdRequest adRequest;
	AdView adView;
	Dialog exitDialog,internetDialog;
	/**
	 * Product ids compared with Purchase.getSku() in the purchase callback and looked up in the
	 * inventory; each maps to one FacebookSession flag.
	 */
	private String noAdsSku = "view_no_ads";
	private String sku10 = "view_10_users";
	private String sku25 = "view_25_users";
	private String sku50 = "view_50_users";
	private String sku100 = "view_100_users";
	private String sku200 = "view_200_users";
	
	/**
	 * Set only by the billing setup callback; every purchase button shows a refusal toast until it
	 * is true.
	 */
	private boolean billingReady = false;
	private String billingPayload = "";
	
	boolean ready=false,webReady=false;	
	/**
	 * Last id list cut out of the page by HtmlParseTask, kept even when parseUsers is skipped.
	 */
	String rawUsers = "";
	
	ListView listView;

	/**
	 * Set by HtmlParseTask before the first parseUsers call so later page dumps are ignored;
	 * PageClient's progress timer also stops climbing once it is true.
	 */
	boolean usersParsed = false;
	/**
	 * Matches optional minus, digits and an optional decimal part, e.g. "123", "-4" or "5.6";
	 * parseUsers checks an id with it before sending a Graph request.
	 */
	String numberPattern = "-?\\d+(\\.\\d+)?"; 
	
	SimpleFacebook fbHelper;
	String coverUrl = "";
	private ProgressPieView progressPie;
	/**
	 * Pages of names fetched so far; each drives the pie to loadedCount * 10 + 60 percent.
	 */
	int loadedCount = 0;
	/**
	 * Set by the first onPageFinished so the HTML dump script is scheduled once per activity.
	 */
	boolean jsScheduled = false;
	/**
	 * Set by the first onPageStarted so only one fake progress timer runs.
	 */
	boolean progressStarted = false;
	/**
	 * Must be true when the delayed task in onPageFinished runs, or the HTML is never handed to
	 * JsBridge.
	 */
	boolean awaitingPage = false;
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
	 * catch is the "absent" answer.
	 */
	private boolean isPackageInstalled(String pkgname) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(pkgname,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	/**
	 * Static, so the value outlives this activity and is shared by all its instances in the
	 * process; loadMoreUsers raises it in steps of 10 up to 200.
	 */
	public static int MAX_USERS = 10;
	TextView loadMoreText;
	/**
	 * Interstitial ad loop: onCreate starts one with a very long total time so onTick acts as a
	 * repeating timer.
	 */
	public class AdCountdown extends CountDownTimer {

        public AdCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
              // The ad-free flag is read on every tick, so buying it stops interstitials from the
              // next tick without restarting the timer. After each show a new ad is requested for
              // the next tick.
              if(!userPrefs.isAdsRemoved()){
                        interstitialAd.show();
                        interstitialAd.loadAd(adRequest); 
                }
        }
        @Override
        public void onFinish() {

        }
}
	
	/**
	 * Runs on the HtmlParseTask worker thread, so every view update goes through runOnUiThread.
	 * First pass turns the raw list into at most userLimit FriendItems and four comma-joined id
	 * batches; second pass fetches names for each batch from the Graph API. A null argument skips
	 * both passes and goes straight to the final UI update.
	 */
	private void parseUsers(String data){
		if(data != null){	
			// Drops the 200 placeholders from onCreate, so positions in users afterwards are only
			// the ids kept below.
			users.clear();
			userIds.clear();

			List<String>localIds = new ArrayList<String>();
			List<String>localNames = new ArrayList<String>();
			// String.split on an empty string yields one empty element, which the following test
			// routes to the "no users" branch.
			String []temp = data.split(",");
			int counter=0;
			// Batch buffers: ids 0–49 go to the first, 50–99 to the second, 100–149 to the third,
			// the rest to the fourth; the name pass later maps batch entry k back to users index k
			// plus 0, 50, 100 or 150.
			if(temp[0]!=null&&!temp[0].equals("")){
				// Friend ids are grouped in batches of 50 for the Graph API name lookups
				String temp50 = "",temp100="",temp150="",temp200="";
				for(String str:temp){
					// Checked per entry so onDestroy can stop a long parse.
					if(destroyed)
						break;
					if(str != null){
						if(str.length()>3){
							// Drops the first character and the last three; e.g. an entry
							// "x1234567890123abc" (17 chars) becomes "1234567890123" (13 chars).
							str = str.substring(1, str.length()-3);
							if(!localIds.contains(str)){
								FriendItem userItem = new FriendItem();
								userItem.setPosition(counter);
								userItem.setId(str);
								userItem.setPictureUrl("https://graph.facebook.com/"+str+"/picture?type=large");	
			
								// Only ids longer than 10 characters and not already seen are
								// kept; shorter or duplicate entries do not consume a position.
								if(str.length()>10 && !userIds.containsKey(str)){
									userIds.put(str, str);
									// counter is the index the item gets in users, so it also
									// picks the batch: the 51st kept id (counter 50) starts the
									// second batch.
									if(counter >= 0 && counter < 50){
										if(temp50.length() == 0){
											temp50 = str;
										}else{
											temp50 = temp50+","+str;
										}
									}else if(counter > 49 && counter < 100){
										if(temp100.length() == 0){
											temp100 = str;
										}else{
											temp100 = temp100+","+str;
										}
									}else if(counter > 99 && counter < 150){
										if(temp150.length() == 0){
											temp150 = str;
										}else{
											temp150 = temp150+","+str;
										}
									}else{
										if(temp200.length() == 0){
											temp200 = str;
										}else{
											temp200 = temp200+","+str;
										}
									}
									
									// counter only advances for kept ids, so positions stay dense
									// from 0.
									users.add(userItem);
									counter++;
									
								}
								
								// Stops at userLimit (200) kept ids, which is also the capacity of
								// the four batches of 50.
								if(counter >= userLimit)
									break;
							}
						}
					}
				}
	
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 50% marks the end of the id pass; the name pass below raises the pie to
						// 70–100%.
						progressPie.setProgress(50);
						progressPie.setText("50%");
					}
				});
				
				// Reset before the name pass so the percentage starts from 60 plus 10 per page.
				loadedCount = 0;
				
			
				// One Graph request per batch, at most four; a failure on any step skips to the
				// next batch instead of aborting.
				for(int currentPage = 0; currentPage < 4 && !destroyed; currentPage++){
					HttpResponse response = null;
					String lastRead = "";
					
					// A batch is requested only if users has more entries than the page number and
					// the entry at that index is numeric; e.g. with 3 kept ids pages 0–2 pass the
					// size test and page 3 is skipped.
					if(currentPage < users.size() && users.get(currentPage).getId().matches(numberPattern)){
						DefaultHttpClient client = new DefaultHttpClient();
						BasicHttpContext localContext = new BasicHttpContext();
						if(currentPage < users.size())
						{
							System.out.println("temp "+temp50);
							System.out.println("temp100  "+temp100);
							System.out.println("temp150  "+temp150);
							System.out.println("temp200  "+temp200);
							HttpGet get = null;
						// The Graph "?ids=" endpoint takes the comma-joined batch and returns one
						// JSON object keyed by id.
						if(currentPage == 0)
							get = new HttpGet("https://graph.facebook.com/?ids="+temp50+"&access_token="+userPrefs.getAccessToken());
						else if(currentPage == 1)
							get = new HttpGet("https://graph.facebook.com/?ids="+temp100+"&access_token="+userPrefs.getAccessToken());
						else if(currentPage == 2)
							get = new HttpGet("https://graph.facebook.com/?ids="+temp150+"&access_token="+userPrefs.getAccessToken());
						else if(currentPage == 3)
							get = new HttpGet("https://graph.facebook.com/?ids="+temp200+"&access_token="+userPrefs.getAccessToken());
						
						// Any network or protocol failure skips this batch; the users in it keep
						// their empty names.
						try {
							response = client.execute(get, localContext);
						} catch (ClientProtocolException e1) {
							e1.printStackTrace();
							continue;
						} catch (IOException e) {
							e.printStackTrace();
							continue;
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						BufferedReader input = null;
						try {
							input = new BufferedReader(
					                new InputStreamReader(response.getEntity().getContent()));
						} catch (IllegalStateException e1) {
							e1.printStackTrace();
							continue;
						} catch (IOException e1) {
							e1.printStackTrace();
							continue;
						}

					    String line = "";
					    try {
							// The whole body is collected before parsing; the connection manager
							// is shut down only on a clean read.
							while ((line = input.readLine()) != null) {
							    lastRead += line + "\n";
							}
							input.close();
							client.getConnectionManager().shutdown();
						} catch (IOException e) {
							e.printStackTrace();
							continue;
						}
					    if(lastRead == null){
					    	continue;
					    }
					    JSONObject finalObject = null;
					    try {
					    	String []temp50Array = temp50.split(",");
							String []temp100Array = temp100.split(",");
							String []temp150Array = temp150.split(",");
							String []temp200Array = temp200.split(",");
					    	// Each branch walks its batch and writes the name to users[count +
					    	// offset], offset 0, 50, 100 or 150; e.g. the third id of the second
					    	// batch lands at users[52]. An id missing from the response is
					    	// skipped.
					    	if(currentPage == 0){
						    
					    	for(int count = 0; count < temp50Array.length; count++){
					    		finalObject = new JSONObject(lastRead);
						    	JSONObject object = null;
						    	if(finalObject.has(temp50Array[count])){
									object = finalObject.getJSONObject(temp50Array[count]);
									String name = object.getString("name");
									if(name != null){
										if(currentPage < users.size()){
											// localNames grows only for ids found in the response,
											// so it can be shorter than the batch.
											localNames.add(name);
											users.get(count).setName(name);
										}
									}else{
										if(currentPage < users.size()){
											users.get(count).setName("");
											localNames.add("");
										}
									}
								}	
					    	}
					    	}else if(currentPage == 1){
						    	for(int count = 0; count < temp100Array.length; count++){
					    		finalObject = new JSONObject(lastRead);
						    	JSONObject object = null;
						    	if(finalObject.has(temp100Array[count])){
									object = finalObject.getJSONObject(temp100Array[count]);
									String name = object.getString("name");
									if(name != null){
										if(currentPage < users.size()){
											localNames.add(name);
											users.get(count+50).setName(name);
										}
									}else{
										if(currentPage < users.size()){
											users.get(count+50).setName("");
											localNames.add("");
										}
									}
								}
					    	}
					    	}else if(currentPage == 2){
						    	for(int count = 0; count < temp150Array.length; count++){
					    		finalObject = new JSONObject(lastRead);
						    	JSONObject object = null;
						    	if(finalObject.has(temp150Array[count])){
									object = finalObject.getJSONObject(temp150Array[count]);
									String name = object.getString("name");
									if(name != null){
										if(currentPage < users.size()){
											localNames.add(name);
											users.get(count+100).setName(name);
										}
									}else{
										if(currentPage < users.size()){
											users.get(count+100).setName("");
											localNames.add("");
										}
									}
								}
					    	}
					    	}else if(currentPage == 3){
						    	for(int count = 0; count < temp200Array.length; count++){
					    		finalObject = new JSONObject(lastRead);
						    	JSONObject object = null;
						    	if(finalObject.has(temp200Array[count])){
									object = finalObject.getJSONObject(temp200Array[count]);
									String name = object.getString("name");
									if(name != null){
										if(currentPage < users.size()){
											localNames.add(name);
											users.get(count+150).setName(name);
										}
									}else{
										if(currentPage < users.size()){
											users.get(count+150).setName("");
											localNames.add("");
										}
									}
								}
					    	}
					    	}
							
						} catch (JSONException e) {
							System.out.println("exception "+e.toString());
							continue;
						}
					   
					// Only the id at index currentPage is recorded, so localIds gains at most one
					// id per batch.
					if(currentPage < users.size())
						localIds.add(users.get(currentPage).getId());

					// True only when the batch just handled has index users.size() - 1, e.g. page
					// 3 with exactly 4 users.
					if(currentPage == users.size() - 1)
						allUsersLoaded = true;
					
					// After one batch the pie shows 70%, after four 100%.
					loadedCount++;
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The runnable reads loadedCount when it runs on the UI thread, which
							// may already be higher than when it was posted.
							progressPie.setProgress((loadedCount * 10) + 60);
							progressPie.setText((loadedCount * 10) + 60 + "%");
						}
					});
					}
					}
				}

				// The shared lists are replaced only when at least one batch produced both an id
				// and a name; otherwise the previous contents stay.
				if(localIds.size() > 0 && localNames.size() > 0){
					userIdList.clear();
					userNameList.clear();
					
					userIdList.addAll(localIds);				
					userNameList.addAll(localNames);
				}
			}else{
				Log.e("no users","no users");
				// Empty id list: the flag makes the load-more and buy buttons answer with a toast
				// instead of acting.
				AppFlags.usersAvailable=false;
				AppCatalog.showToast(MainActivity.this,"No users available");
			}
			
			}
			// Runs whether or not parsing happened: refreshes the grid and swaps the progress
			// layout for the list, or only swaps it and reports no users.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					System.out.println("call ui from html");
					if( AppFlags.usersAvailable){
						usersAdapter.notifyDataSetChanged();
						if(progressLayout.isShown()){
							progressLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
					}else{
						if(progressLayout.isShown()){
							progressLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
						AppCatalog.showToast(MainActivity.this,"No users available");	
					}
				}
			});
		
		}
	/**
	 * Must run after setContentView; every later progress update assumes progressPie is set.
	 */
	private void initProgress(){
		progressPie = findViewById(R.id.circle_progress);
		progressPie.setProgress(0);
		progressPie.setText("0%");
	}
	
    /**
     * Built once in onCreate and only shown from click handlers when the network is down. It
     * cannot be cancelled by back or outside taps, so the user must pick one of its two buttons.
     */
    public void showInternetDialog() {
    	internetDialog = new Dialog(this);
    	internetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    	internetDialog.setCanceledOnTouchOutside(false);
    	internetDialog.setCancelable(false);

    	internetDialog.setContentView(R.layout.dialog_internet);
    	internetDialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	internetDialog.dismiss();
            	// Closing the dialog also closes this activity.
            	finish();
            }
    });
    internetDialog.findViewById(R.id.dialog_settings).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Opens the system settings screen so the user can turn on a connection; the activity
        	// stays open.
        	Intent intent = new Intent(Settings.ACTION_SETTINGS);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(intent);
        	internetDialog.dismiss();
        }
});  	
    }
    
    
	/**
	 * The listener only logs; finish and the start of UserLogInActivity run right after logout is
	 * requested, without waiting for the callback.
	 */
	public void logout(Context c) {
		
		fbHelper = SimpleFacebook.getInstance(this);
		fbHelper.logout(new OnLogoutListener() {

			@Override
			public void onLogout() {
				Log.e("user","user logout");
			}
		});
		finish();
		startActivity(new Intent(getApplicationContext(), UserLogInActivity.class));	
	}
	
	/**
	 * Opens a non-cancellable dialog with the friend's name, profile picture and cover image. The
	 * cover URL is fetched from the Graph "cover" field in the background and drawn in
	 * onPostExecute; the Done button is the only way out.
	 */
	public void showProfileDialog(final FriendItem friend){
		// Reset on every open so a previous friend's cover is not reused.
		coverUrl = "";
		profileDialog = new Dialog(this,R.style.PauseDialog);
		
		profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		profileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
	            android.graphics.Color.TRANSPARENT));

		profileDialog.setCanceledOnTouchOutside(false);
		profileDialog.setCancelable(false);

		profileDialog.setContentView(R.layout.dialog_profile);
		Button button = profileDialog.findViewById(R.id.button_done);
		final TextView textName = profileDialog.findViewById(R.id.text_user_stranger);
        textName.setText(friend.getName());
        final ImageView image = profileDialog.findViewById(R.id.image);
        final ImageView cover = profileDialog.findViewById(R.id.image_cover);
        // Picasso shows the lock drawable until the large profile picture arrives.
        Picasso.with(this).load("https://graph.facebook.com/"+friend.getId()+"/picture?type=large").placeholder(R.drawable.lock_icon).into(image);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
            	try{
		        	 DefaultHttpClient client = new DefaultHttpClient();
		        	 HttpGet get = new HttpGet("https://graph.facebook.com/"+friend.getId()+"?fields=cover&access_token="+userPrefs.getAccessToken());
	     			HttpResponse response = client.execute(get);
	     			// Only a 200 response is parsed; any other status leaves coverUrl at its reset
	     			// value.
	     			if(response.getStatusLine().getStatusCode() == 200){
		     			String data = EntityUtils.toString(response.getEntity());
		     			JSONObject mainObject = new JSONObject(data);
		     			if(mainObject.has("cover")){
		     				// org.json returns the text "null" from getString for a JSON null, so
		     				// this catches a cover explicitly set to null.
		     				if(mainObject.getString("cover").equals("null")){
		     					coverUrl = null;
		     				}else{
		     					JSONObject object = mainObject.optJSONObject("cover");
		     					if(object.has("source"))
		     						coverUrl = object.getString("source");
		     					else
		     						coverUrl = null;
		     				}
		     			}else{
		     				coverUrl = null;
		     			}
	     			}
                    } catch (Exception ex) {
                    }
                    return(null);
            }
            @Override
            protected void onPostExecute(Void unused) {
            	// Runs on the UI thread after the request, so the cover view is filled only once
            	// coverUrl is final.
            	Picasso.with(MainActivity.this).load(coverUrl).fit().placeholder(R.drawable.cover_backgound).into(cover);
            }
    }.execute();
        
        button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    profileDialog.dismiss();
                }
        });
        profileDialog.show();
	}
    
	
/**
 * Worker that finds the chat friend list in the dumped page HTML and feeds it to parseUsers.
 * Created fresh by JsBridge for each dump because an AsyncTask can be executed only once.
 */
public class HtmlParseTask extends AsyncTask<String, Void, Void> {
	String lastHtml = "";
	@Override
	protected void onPreExecute() {
        super.onPreExecute();
    }
	
	@Override
	protected Void doInBackground(String... obj) {
		String data = obj[0];
		
		if(data != null){
			// Marks that page HTML reached the parser, whether or not a list is found.
			htmlReceived = true;
			int beginIndex = data.indexOf("InitialChatFriendsList");
			System.out.println("begin index "+beginIndex);
			// Without the marker there is no list to parse, so the lists are cleared and logout
			// runs on the UI thread.
			if(beginIndex<0) {
				// the session is gone: log out instead of parsing the page
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						userIdList.clear();
						userNameList.clear();
						logout(MainActivity.this);
					}
				});
				return null;
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressPie.setProgress(50);
					progressPie.setText("50%");
				}
			});
			
			// A 200-character window after the marker decides which of the two list formats is
			// present.
			String string = data.substring(beginIndex, beginIndex+200);
			System.out.println("string "+string);
			// The quoted form "list":[ is 8 characters long, which is why the list text starts at
			// beginIndex + 8.
			String condition = "\""+"list"+"\":[";
			if(string.contains(condition)){
				Log.e("striing","string "+condition);
				beginIndex = data.indexOf(condition,beginIndex);
				// The list ends at the first "]" after its opening bracket.
				int index = data.indexOf("]", beginIndex);
				String list = data.substring(beginIndex+8, index);
				rawUsers = list;
				System.out.println("dump "+list);
				
				// usersParsed is set before the call so a second dump never starts a second parse.
				if(!usersParsed){
					usersParsed = true;
					parseUsers(list);
				}
			}else{
				Log.e("striing","string not "+condition);
				// Unquoted form list:[ is 6 characters, hence the + 6 below; the search starts at
				// the first "{" after the marker.
				condition = "list:[";
				beginIndex = data.indexOf("{", beginIndex);
				beginIndex = data.indexOf(condition,beginIndex);
				int index = data.indexOf("]", beginIndex);
				String list = data.substring(beginIndex+6, index);
				rawUsers = list;
				// An empty list in that form falls back to the list after a quoted
				// "ChatSidebarInitialDataPreloader" marker;
				// "ChatSidebarInitialDataPreloader".length() is 31, so the "]" search starts 57
				// and the list 59 characters after the marker's start.
				if(list.equals("")){
					condition = "\""+"ChatSidebarInitialDataPreloader"+"\"";
					beginIndex = data.indexOf(condition);
					index = data.indexOf("]", beginIndex+26+"ChatSidebarInitialDataPreloader".length());
					list = data.substring(beginIndex+28+"ChatSidebarInitialDataPreloader".length(), index);
					
					if(!usersParsed){
						usersParsed = true;
						parseUsers(list);
					}
					
				}else{
					if(!usersParsed){
						usersParsed = true;
						parseUsers(list);
					}
				}
				
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void obj) {
		super.onPostExecute(obj);
				awaitingPage = true;
				if(!destroyed)
					System.out.println("Ad received inside");	
	}
}
	
boolean destroyed = false,allUsersLoaded = false, reloadPending = false, htmlReceived = false;
	/**
	 * On Android 6 and later READ_CONTACTS is requested at run time with request code 1, which
	 * onRequestPermissionsResult handles; if already granted, PagerTabsActivity opens at once.
	 * Older versions grant it at install time, so the tabs open directly.
	 */
	public void checkContactsPermission(){


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

				// When the system asks for a rationale, the request is sent only after the
				// explanation dialog is dismissed.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Contacts access needed");
					builder.setPositiveButton(android.R.string.ok, null);
					builder.setMessage("please confirm Contacts access");

					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@TargetApi(Build.VERSION_CODES.M)
						@Override
						public void onDismiss(DialogInterface dialog) {
							requestPermissions(
									new String[]{android.Manifest.permission.READ_CONTACTS},
									1);														}
					});

					builder.show();
				} else {
					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.READ_CONTACTS},
							1);
				}
			}else{
				AppFlags.contactsPermissionGranted = true;
				startActivity(new Intent(this, PagerTabsActivity.class));
			}

		}else{
			startActivity(new Intent(this, PagerTabsActivity.class));
		}
	}
	
	/**
	 * Each call shows 10 more rows, e.g. 10 → 20 → … → 200; at 200 only a toast is shown.
	 */
	public void loadMoreUsers(){
		if(MAX_USERS < 200){
			MAX_USERS = MAX_USERS + 10;
			usersAdapter.notifyDataSetChanged();
			// Posted so the jump to the last row runs after the list has re-laid out with the new
			// count.
			listView.post(new Runnable() {
		        @Override
		        public void run() {
		            listView.setSelection(usersAdapter.getCount() - 1);
		        }
		    });
		}else{
			AppCatalog.showToast(this, "No more users available");
		}
	}
    
	/**
	 * Built once in onCreate and shown from onKeyDown while the "rate" preference is still empty;
	 * it cannot be cancelled, so one of its buttons must be used.
	 */
	public void showExitDialog() {
		exitDialog = new Dialog(this);

		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.setCancelable(false);

		exitDialog.setContentView(R.layout.dialog_exit);
		exitDialog.findViewById(R.id.dialog_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				finish();
			}
		});
		exitDialog.findViewById(R.id.dialog_love).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing "rate" makes later back presses skip this dialog.
				SharedPreferences.Editor edit = ratingPrefs.edit();

				edit.putString("rate", "true");
				edit.commit();
				String appPackageName = MainActivity.this.getPackageName();
				// The market: scheme needs a store app; without one the https store page is opened
				// instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
				exitDialog.dismiss();
			}
		});
		exitDialog.findViewById(R.id.dialog_work).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a share chooser for a plain-text message with a fixed recipient and
				// subject; the dialog stays open.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "improvement");
				i.putExtra(android.content.Intent.EXTRA_TEXT, "");
				MainActivity.this.startActivity(i);
			}
		});
		
	}
	
	/**
	 * Lists the purchasable tiers, hiding tiers the user already owns and every cheaper tier below
	 * an owned one. Each tier row starts the BillingHelper purchase flow with request code 10001,
	 * and the result comes back through onActivityResult to purchaseListener.
	 */
	public void showPurchaseDialog(){
		final Dialog dialog = new Dialog(this);
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_new_purchase);
		LinearLayout top10 = dialog.findViewById(R.id.top_10);
		LinearLayout top25 = dialog.findViewById(R.id.top_25);
		LinearLayout top50 = dialog.findViewById(R.id.top_50);
		LinearLayout top100 = dialog.findViewById(R.id.top_100);
		LinearLayout top200 = dialog.findViewById(R.id.top_200);
		LinearLayout removeAds = dialog.findViewById(R.id.remove_ads);
		
		if(userPrefs.isAdsRemoved()){
			removeAds.setVisibility(View.GONE);
		}
		
		if(userPrefs.isTop10Purchased()){
			top10.setVisibility(View.GONE);
		}

		// Owning a tier also hides every lower tier, e.g. owning the 50 tier hides the 10, 25 and
		// 50 rows.
		if(userPrefs.isTop25Purchased()){
			top10.setVisibility(View.GONE);
			top25.setVisibility(View.GONE);
		}
		if(userPrefs.isTop50Purchased()){
			top10.setVisibility(View.GONE);
			top25.setVisibility(View.GONE);
			top50.setVisibility(View.GONE);
		}
		if(userPrefs.isTop100Purchased()){
			top10.setVisibility(View.GONE);
			top25.setVisibility(View.GONE);
			top50.setVisibility(View.GONE);
			top100.setVisibility(View.GONE);
		}
		if(userPrefs.isTop200Purchased()){
			top10.setVisibility(View.GONE);
			top25.setVisibility(View.GONE);
			top50.setVisibility(View.GONE);
			top100.setVisibility(View.GONE);
			top200.setVisibility(View.GONE);
		}

		top10.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// All rows refuse with a toast while billing setup has not succeeded, and every
				// row dismisses the dialog afterwards.
				if(billingReady){
					if(!userPrefs.isTop25Purchased()){
						billingHelper.launchPurchaseFlow(MainActivity.this,
								sku10, 10001, purchaseListener, billingPayload);
					}else{
						AppCatalog.showToast(MainActivity.this,"You have already purchased");
					}
					
				}else{
					AppCatalog.showToast(MainActivity.this,"You can't use this purchase.");
				}
				dialog.dismiss();
			}
		});
		top25.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(billingReady){
					if(!userPrefs.isTop25Purchased()){
						billingHelper.launchPurchaseFlow(MainActivity.this,
								sku25, 10001, purchaseListener, billingPayload);
					}else{
						AppCatalog.showToast(MainActivity.this,"You have already purchased");
					}
					
				}else{
					AppCatalog.showToast(MainActivity.this,"You can't use this purchase.");
				}
				dialog.dismiss();
			}
		});
		top50.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(billingReady){
					if(!userPrefs.isTop50Purchased()){
						billingHelper.launchPurchaseFlow(MainActivity.this,
								sku50, 10001, purchaseListener, billingPayload);
					}else{
						AppCatalog.showToast(MainActivity.this,"You have already purchased");
					}
				}else{
					AppCatalog.showToast(MainActivity.this,"You can't use this purchase.");
				}
				dialog.dismiss();
			}
		});
		top100.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(billingReady){
					if(!userPrefs.isTop100Purchased()){
						billingHelper.launchPurchaseFlow(MainActivity.this,
								sku100, 10001, purchaseListener, billingPayload);
					}else{
						AppCatalog.showToast(MainActivity.this,"You have already purchased");
					}
				}else{
					AppCatalog.showToast(MainActivity.this,"You can't use this purchase.");
				}
				dialog.dismiss();
			}
		});
		top200.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(billingReady){
					if(!userPrefs.isTop200Purchased()){
						billingHelper.launchPurchaseFlow(MainActivity.this,
								sku200, 10001, purchaseListener, billingPayload);
					}else{
						AppCatalog.showToast(MainActivity.this,"You have already purchased");
					}
				}else{
					AppCatalog.showToast(MainActivity.this,"You can't use this purchase.");
				}
				dialog.dismiss();
			}
		});
		
		removeAds.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(billingReady){
					if(!userPrefs.isAdsRemoved()){
						billingHelper.launchPurchaseFlow(MainActivity.this,noAdsSku, 10001, purchaseListener, billingPayload);
					}else{
						AppCatalog.showToast(MainActivity.this,"You have already purchased");
					}
				}else{
					AppCatalog.showToast(MainActivity.this,"You can't use this purchase.");
				}
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	/**
	 * Upper bound on ids kept by parseUsers; the four Graph batches of 50 cover exactly this many.
	 */
	private int userLimit = 200;
	/**
	 * Setup is asynchronous; billingReady turns true only in the callback, which then loads the
	 * owned purchases through inventoryListener.
	 */
	public void setupBilling(){
		billingHelper = new BillingHelper(this, publicKey);
		billingHelper.enableDebugLogging(true);
		billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
			
			@Override
			public void onSetupFinished(BillingResult result) {
				if (!result.isSuccess()) {
					Log.e("setup billing","Setup Billing is failed");
					billingReady = false;
					return;
				} else {
					billingReady = true;
					billingHelper.queryInventoryAsync(inventoryListener);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		fbHelper.onActivityResult(requestCode, resultCode, data);

		if (!billingHelper.handleActivityResult(requestCode,
				resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}else{
			billingHelper.queryInventoryAsync(inventoryListener);
		}
		
	}
	
	/**
	 * Mirrors owned products into FacebookSession flags and rebuilds the adapter for each owned
	 * tier so the lock state is redrawn. Nothing happens on failure, before billing is ready, or
	 * when nothing is owned.
	 */
	BillingHelper.PurchasesListener inventoryListener = new BillingHelper.PurchasesListener(){
		
		@Override
		public void onPurchasesLoaded(BillingResult result, Inventory inv) {
			if (!result.isFailure() && billingReady) {
				List<Purchase>items = inv.getAllPurchases();
				if(items != null && items.size()>0){
					if(inv.hasPurchase(sku10)){
						items.add(inv.getPurchase(sku10));
						
						if(!userPrefs.isTop10Purchased()){
							userPrefs.setTop10Purchased(true);
						}
						listView.setAdapter(new UsersAdapter(MainActivity.this,users));						
					}
					if(inv.hasPurchase(sku25)){
						items.add(inv.getPurchase(sku25));
						
						if(!userPrefs.isTop25Purchased()){
							userPrefs.setTop25Purchased(true);
						}
						listView.setAdapter(new UsersAdapter(MainActivity.this,users));						
					}
					if(inv.hasPurchase(sku50)){
						items.add(inv.getPurchase(sku50));
						
						if(!userPrefs.isTop50Purchased()){
							userPrefs.setTop50Purchased(true);
						}
						listView.setAdapter(new UsersAdapter(MainActivity.this,users));						
					}
					if(inv.hasPurchase(sku100)){
						items.add(inv.getPurchase(sku100));
						if(!userPrefs.isTop100Purchased()){
							userPrefs.setTop100Purchased(true);
						}
						listView.setAdapter(new UsersAdapter(MainActivity.this,users));						
					}
					if(inv.hasPurchase(sku200)){
						items.add(inv.getPurchase(sku200));
						
						if(!userPrefs.isTop200Purchased()){
							userPrefs.setTop200Purchased(true);
						}
						listView.setAdapter(new UsersAdapter(MainActivity.this,users));						
					}
					// The banner is hidden here only while the stored ad-free flag is still unset;
					// the flag itself is not written in this branch.
					if(inv.hasPurchase(noAdsSku)){
						items.add(inv.getPurchase(noAdsSku));
						if(!userPrefs.isAdsRemoved()){
							adView.setVisibility(View.INVISIBLE);
						}						
					}
					
				}

			}
		}
	};
	
	/**
	 * Called after the purchase flow returns through onActivityResult. Failures and purchases
	 * rejected by isPurchaseValid return early; a success sets the matching flag, rebuilds the
	 * adapter on the UI thread and thanks the user.
	 */
	BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result,
				Purchase purchase) {

			Log.d("IAB", "Purchase finished: " + result + ", purchase: "
					+ purchase);
			Log.e("in purchase","purchase");
			if (billingHelper == null)
				return;

			if (result.isFailure()) {
				Log.e("in purchase","purchase falied");
				return;
			}

			if (!isPurchaseValid(purchase)) {
				AppCatalog.showToast(MainActivity.this,"Error purchasing. Authenticity verification failed.");
				Log.e("in purchase","purchase verify failed");
				return;
			}

			Log.d("IAB", "Purchase successful.");
			Log.e("in purchase","purchase mtesting");
			if (purchase.getSku().equals(sku10)) {
				Log.e("in purchase","purchase has item1");
				userPrefs.setTop10Purchased(true);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						listView.setAdapter(new UsersAdapter(MainActivity.this,users));
					}
				});
	    	       AppCatalog.showToast(MainActivity.this, "Thank you for purchase");
			}else if (purchase.getSku().equals(sku25)) {
				Log.e("in purchase","purchase has item1");
				userPrefs.setTop25Purchased(true);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						listView.setAdapter(new UsersAdapter(MainActivity.this,users));
					}
				});
	    	       AppCatalog.showToast(MainActivity.this, "Thank you for purchase");
			}else if (purchase.getSku().equals(sku50)) {
				userPrefs.setTop50Purchased(true);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						listView.setAdapter(new UsersAdapter(MainActivity.this,users));
					}
				});
	    	       AppCatalog.showToast(MainActivity.this, "Thank you for purchase");
			}else if (purchase.getSku().equals(sku100)) {
				userPrefs.setTop100Purchased(true);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						listView.setAdapter(new UsersAdapter(MainActivity.this,users));
					}
				});
	    	       AppCatalog.showToast(MainActivity.this, "Thank you for purchase");
			}else if (purchase.getSku().equals(sku200)) {
				userPrefs.setTop200Purchased(true);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						listView.setAdapter(new UsersAdapter(MainActivity.this,users));
					}
				});
	    	       AppCatalog.showToast(MainActivity.this, "Thank you for purchase");
			}else if (purchase.getSku().equals(noAdsSku)) {

				// Only the flag is written: the banner stays until the next launch, and
				// AdCountdown stops interstitials from its next tick.
				userPrefs.setAdsRemoved(true);
	    	       AppCatalog.showToast(MainActivity.this, "Thank you for purchase");
			}
			
			else{
				Log.e("in purchase","purchase loading list1 filled");
			}

		}
	};

	
	boolean isPurchaseValid(Purchase purchase) {
		// every purchase is accepted; the signature is not checked
		purchase.getOriginalJson();
		return true;
	}
	

    @Override
    public void onBackPressed() {
    	// Lets the ad SDK handle the back press before the activity's default behaviour.
    	StartAppAd.onBackPressed(this);
    	super.onBackPressed();
    }

	/**
	 * Builds the whole screen, starts ads, billing and the repeating service alarm, then loads the
	 * Facebook home page in the hidden WebView to begin the scrape. Flag resets come first because
	 * they are instance fields read by callbacks that fire after the page load starts.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		userPrefs = new FacebookSession(this);
		jsScheduled = false;
		progressStarted = false;
		awaitingPage = false;
		loadedCount = 0;
		usersParsed = false;
		destroyed = false;		
		htmlReceived = false;
		
	  	setContentView(R.layout.activity_main);
	   
    	// Stores in a global flag whether a fixed package is installed, for code elsewhere.
    	if(isPackageInstalled("com.whatsapp"))
    		AppFlags.whatsappInstalled = true;
    	else
    		AppFlags.whatsappInstalled = false;

		// Built now but not shown; the offline checks in click handlers show it later.
		showInternetDialog();
		progressLayout = findViewById(R.id.layout_progress);
		initProgress();
		// Offline: the progress view is hidden since no page load will advance it.
		if(!AppCatalog.isNetworkAvailable(getApplicationContext())){
			progressLayout.setVisibility(View.GONE);
		}
		
		loadMoreText = findViewById(R.id.text_load_more);
		final ImageView fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// The button's icon changes on first tap, before the network check.
    			fab.setImageResource(R.drawable.float_icon_old);
    			if(!AppCatalog.isNetworkAvailable(getApplicationContext())){
					internetDialog.show();
					}else
    			checkContactsPermission();
    		}
    	});

		 adRequest = new AdRequest.Builder().build();
		 adView = findViewById(R.id.adView_1);
		
		// Begin loading your interstitial.
		interstitialAd= new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));
		interstitialAd.loadAd(adRequest);
        // 100,000,000 ms is about 27.8 hours, ticking every 20,000 ms, so an interstitial is
        // attempted about every 20 seconds, roughly 5,000 times, while the activity lives.
        adCountdown = new AdCountdown(100000000, 20000);
        adCountdown.start();
		adView.loadAd(adRequest);
		
	if(userPrefs.isAdsRemoved())
		adView.setVisibility(View.INVISIBLE);
	   Intent intent = new Intent(this, MyService.class);
	    // FLAG_CANCEL_CURRENT plus the cancel below replace any earlier schedule, so repeated
	    // launches keep one alarm.
	    PendingIntent pintent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    
	    AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	    alarm.cancel(pintent);
	    
	    // Start service every two days
	    alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+2*24*3600*1000,
	            2*24*3600*1000, pintent);
	    reloadPending = false;
	    allUsersLoaded = false;
	    webReady = false;
	    // Created here so onDestroy can always cancel it.
	    timer = new Timer();
	    ready=false;
	    fbHelper = SimpleFacebook.getInstance(this);
		users=new ArrayList<FriendItem>();
		// 200 blank, locked items so the grid has rows before parsing replaces them.
		for(int k = 0 ; k < 200; k++){
			FriendItem userItem = new FriendItem();						
			userItem.setId("");
			userItem.setPictureUrl("https://");
			userItem.setUnlocked(false);
			users.add(userItem);
		}
		userIds = new HashMap<String, String>();
		// The billing listeners are instance fields already set at construction, so setup can
		// start before the views below are found.
		setupBilling();
		showExitDialog();
		ratingPrefs = getSharedPreferences("rating", 0);
		userIdList = new ArrayList<String>();
	    userNameList = new ArrayList<String>();							
	    usersAdapter = new UsersAdapter(this,users);							
	  	prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
	    // Created up front so onDestroy can cancel a task even when no page was ever dumped;
	    // JsBridge replaces it per dump.
	    htmlTask = new HtmlParseTask();
	    webView = findViewById(R.id.webview_facebook);
	    listView = findViewById(R.id.gridview);
        listView.setAdapter(usersAdapter);

        final WebSettings webSettings = webView.getSettings();
    	System.out.println("user agent "+webSettings.getUserAgentString());
        
        
        // Pages are requested as a desktop browser; the parser's marker strings are matched
        // against the markup served to this agent.
        webSettings.setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
        System.out.println("user agent "+webSettings.getUserAgentString());
        webSettings.setBuiltInZoomControls(false);
        
        // Images are not needed since only the page text is dumped.
        webSettings.setLoadsImagesAutomatically(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new PageClient());
        // The name "HTMLOUT" must match window.HTMLOUT in the script injected by onPageFinished.
        webView.addJavascriptInterface(new JsBridge(), "HTMLOUT");
        
        userImage = findViewById(R.id.imageview_user);
        
        Picasso.with(this).load("https://graph.facebook.com/"+userPrefs.getUserId()+"/picture?type=large").into(userImage);
        loadMoreText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Offline taps show the internet dialog; otherwise more rows are shown only when
				// parsing found users.
				if(!AppCatalog.isNetworkAvailable(getApplicationContext())){
					internetDialog.show();
					}else
						if( AppFlags.usersAvailable)
							loadMoreUsers();
						else
							AppCatalog.showToast(MainActivity.this,"No users available");
				
			}
		});
        buyIcon  = findViewById(R.id.buy_icon);
        buyIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( AppFlags.usersAvailable)
					showPurchaseDialog();
				else
					AppCatalog.showToast(MainActivity.this,"No users available");
			}
		});
        
        if(Build.VERSION.SDK_INT > 10){


                // Both paths arm awaitingPage and load the home page; they differ only in clearing
                // the lists first and in posting the load through a Handler.
                if(userIdList.size()== userNameList.size() && userIdList.size()>0){
					if(!AppCatalog.isNetworkAvailable(getApplicationContext())){
						AppCatalog.showToast(this,"No connectivity kindly check your internet connection and restart app");
					    }
					else{
						 	    System.out.println("fbid available");
							    Handler h=new Handler();
								progressStarted = false;
								awaitingPage = true;
					    	   	h.postDelayed(new Runnable() {
    								@Override
    								public void run() {
									webView.loadUrl("https://facebook.com");
								}
							}, 0);

					    }
					}
				else{
					if(!AppCatalog.isNetworkAvailable(getApplicationContext())){
						AppCatalog.showToast(this,"No connectivity kindly check your internet connection and restart app");
					    }
					else{
						System.out.println("fbid available not available");
						userIdList.clear();
						userNameList.clear();
						progressStarted = false;
						awaitingPage = true;
						webView.loadUrl("https://facebook.com");
					}
				}
		}
		
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    	    // Each position range has its own unlock rule: 0–9 are free unless locking is on,
    	    // 10–14 need a store visit, 15–19 a feed share, and every range from 10 up also needs
    	    // the matching paid tier; a locked tap opens the purchase dialog.
    	    @Override
    	    public void onItemClick(AdapterView<?> parent, final View view,
    	            final int position, final long id) {
    	       if(position <= 9){
    	    	   	if(userPrefs.isLockEnabled()){ //enable restrictions
		         		 // With locking on, the first ten rows open with the 10 tier or with a
		         		 // per-item unlock flag.
		         		 if(userPrefs.isTop10Purchased()|| users.get(position).isUnlocked()){
		         			showProfileDialog(users.get(position));
		         		 }else{
		         			showPurchaseDialog();
		         		 }
    	    	   	}else{
    	    	   		showProfileDialog(users.get(position));
    	    	   	}
    	       }else if(position >= 10 && position <= 14){
    	    	   Log.e("id","id "+position);
    	    	   	if(userPrefs.isAppRated())
    	    	   	{
    	    	   		if(!userPrefs.isTop25Purchased()  ){
    	    	   			showPurchaseDialog();
    	    	   		}else{
    	    	   			showProfileDialog(users.get(position));
    	    	   		}
    	    	   	}else{
    	    	   		// An unrated user is sent to the store page; the 2-second timer then marks
    	    	   		// the app rated and rebuilds the adapter, whether or not a rating was
    	    	   		// given.
    	    	   		String appPackageName = MainActivity.this.getPackageName();
    	    	        try {
    	                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    	    	        } catch (ActivityNotFoundException anfe) {
    	                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    	    	        }
    	    	        Timer timer = new Timer();
    	    	        timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								// The Timer is cancelled inside its own task so its thread ends
								// after this single run.
								timer.cancel();
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										userPrefs.setAppRated(true);
										listView.setAdapter(new UsersAdapter(MainActivity.this, users));
									}
								});
							}
						}, 2000);
    	    	   	}
    	       }else if(position >= 15 && position <= 19){
    	    	   Log.e("id","id "+position);
    	    	   if(userPrefs.isFeedShared()){
    	    		   if(!userPrefs.isTop25Purchased()  ){
            	    		showPurchaseDialog();
        	    		   }else{
        	    			   showProfileDialog(users.get(position));
        	    		   	}
    	    	   }else{
    	    		   // Publishes a fixed promotional post through SimpleFacebook; feedListener
    	    		   // sets the shared flag only when the post completes.
    	    		   String appPackageName = MainActivity.this.getPackageName();
    	    		   Feed feed = new Feed.Builder()
  							  .setMessage("Let's check Who Viewed Me On Facebook")
  							  .setName("Let's check Who Viewed Me On Facebook")
  							  .setCaption("Let's check Who Viewed Me On Facebook")
  							  .setDescription("Let's check Who Viewed Me On Facebook")
  							  .setPicture("https://lh3.googleusercontent.com/Ye8C-FgZoonQgh2wf4usin29Nx7-OTQEAcgLHQzQZS58qTHVul87ixSWOXEivkgyG1I=w300-rw")
  							  .setLink("https://play.google.com/store/apps/details?id="+appPackageName)
  							  .build(); 
    	    		 fbHelper.publish(feed, true, feedListener);
    	    	   }
    	       }else if(position >= 20 && position <= 24){
    	    	   Log.e("id","id "+position);
    	    	   if(!userPrefs.isTop25Purchased()  ){
 	         			showPurchaseDialog();
 	    		   	}else{
 	    		   		showProfileDialog(users.get(position));
 	    		   	}
    	       }else if(position >= 25 && position <= 49){
    	    	   Log.e("id","id "+position);
    	    	   if(!userPrefs.isTop50Purchased()  ){
	    		   		   showPurchaseDialog();
	    		   	   }else{
	    		   		showProfileDialog(users.get(position));
	    		   	   }
    	       }else if(position >= 50 && position <= 99){
    	    	   Log.e("id","id "+position);
    	    	   if(!userPrefs.isTop100Purchased()  ){
	    		   		showPurchaseDialog();
	    		   	}else{
	    		   		showProfileDialog(users.get(position));
	    		   	}
    	       }else if(position >= 100){
    	    	   Log.e("id","id "+position);
    	    	   if(!userPrefs.isTop200Purchased()  ){
        	    	   		showPurchaseDialog();
        	    	   	}else{
        	    	   		showProfileDialog(users.get(position));
        	    	   	}
    	       }
    	    }

    	});
	}
	
	/**
	 * A completed post unlocks rows 15–19 up to the paid check, and the adapter is rebuilt so the
	 * change shows.
	 */
	OnPublishListener feedListener = new OnPublishListener() {

		@Override
		public void onComplete(String postId) {
			userPrefs.setFeedShared(true);
			listView.setAdapter(new UsersAdapter(MainActivity.this,users));
		}
	};
	
	Timer timer;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		htmlTask.cancel(true);
		adCountdown.cancel();
		timer.cancel();
		Log.e("in destror","destroy");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
	    if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) ) {
	       if(ratingPrefs.getString("rate", "").contentEquals("")){
	    	   exitDialog.show();
	       }else{
	    	   onBackPressed();
	       }
	       res =  true;
	    }else{
	         res = super.onKeyDown(keyCode, event);         
	    }
	    return res;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {
		// Both outcomes open PagerTabsActivity; only the stored flag differs.
		switch (requestCode) {
			case 1: {
				// If the request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					AppFlags.contactsPermissionGranted = true;
					startActivity(new Intent(this, PagerTabsActivity.class));

				} else {
					AppFlags.contactsPermissionGranted = false;
					startActivity(new Intent(this, PagerTabsActivity.class));
				}
				return;
			}
		}

	}
	
	/**
	 * Drives the fake progress while the page loads and, after the first finished load, injects
	 * the script that dumps the page body to JsBridge.
	 */
	private class PageClient extends WebViewClient {
		/**
		 * Replaced on each first start because a cancelled java.util.Timer cannot be scheduled
		 * again.
		 */
		Timer progressTimer = new Timer();
		int progressValue = 5;
		
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	    // Returning false keeps every navigation and redirect inside the WebView.
    	    return false;
        }

        // Called when the page starts loading
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	super.onPageStarted(view, url, favicon);
        	
        	System.out.println("page started");
        	System.out.println("page url "+url);
    	        Log.e("page", "started");
    	        // Only the first started load shows progress; redirects and later loads leave the
    	        // running counter alone.
    	        if(!progressStarted){
    	        	 progressValue = 5;
    	        	 progressTimer = new Timer();
			    	 progressStarted = true;
			    	 progressPie.setProgress(progressValue);
 				     progressPie.setText(progressValue+"%");
    	        	// First tick after 1 s, then every 1.5 s, adding 5%: 5 reaches 40 on the 7th
    	        	// tick at 10 s, and the 8th tick at 11.5 s cancels the timer; it also stops as
    	        	// soon as usersParsed is set.
    	        	progressTimer.scheduleAtFixedRate(new TimerTask() {
						
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
							    	if(progressValue < 40 && !usersParsed){						    		
							    		progressValue = progressValue + 5;
							    		progressPie.setProgress(progressValue);
				    				    progressPie.setText(progressValue+"%");
							    	}else{
							    		progressTimer.cancel();
							    	}
								}
							});
						}
					}, 1000, 1500);
    	        }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

	        	System.out.println("page finished");
	        	progressTimer.cancel();
	    	     progressValue=40;
	 	         progressPie.setProgress(progressValue);
			     progressPie.setText(progressValue+"%");
			     
				if(!jsScheduled){
					jsScheduled = true;
					
						new  Timer().schedule(new TimerTask() {

			    		@Override
			    		public void run() {
			            	runOnUiThread(new Runnable() {
			    	    	        @Override
			    	    	        public void run() {
			    	    	        	// awaitingPage is cleared before the script runs so a
			    	    	        	// repeated run cannot dump the page twice.
			    	    	        	if(awaitingPage){
			    	    	        		awaitingPage = false;
			    	    	        		Log.e("page","finish");
			    	    	                // The body markup is wrapped in html tags and passed
			    	    	                // as a string to JsBridge.processHTML.
			    	    	                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.body.innerHTML+'</html>');");
			    	    	            }
			    	    	}
				         });	
			    		}
			    	}, 100);											
				}
        }
    }

	/**
	 * Object exposed to page scripts as HTMLOUT; processHTML receives the dumped page HTML.
	 */
	class JsBridge {
    	boolean processing = false;
    	@JavascriptInterface
    	public void processHTML(final String html) {

    		System.out.println("html call");
    			if(!processing){
    				System.out.println("html call return");

    				runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressPie.setProgress(45);
							progressPie.setText("45%");
						}
					});
        		// A new task per dump, since an AsyncTask instance can run only once.
        		htmlTask = new HtmlParseTask();
        		 // On API 10 and older execute already runs tasks in parallel; newer versions need
        		 // the thread-pool executor to avoid the serial default.
        		 if(Build.VERSION.SDK_INT <= 10) {
 				      if (!AppCatalog.isNetworkAvailable(getApplicationContext())) {
 				    	  AppCatalog.showToast(MainActivity.this,"No connectivity kindly check your internet connection");
 				      } else {
 				    	  System.out.println("sdk low");
 				    	  htmlTask.execute(html);

 				      }
 				    	
 				} else {
 				        if (!AppCatalog.isNetworkAvailable(getApplicationContext())) {
 				        	AppCatalog.showToast(MainActivity.this,"No connectivity kindly check your internet connection");
 				        } else {
 				        	System.out.println("sdk high");
 				        	htmlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, html);

 				       }
 				}
        		 
        		 System.out.println("html call execute");
    			}
    	}
    }
	
	

    @Override
    protected void onResume() {
    	super.onResume();
    	// Refreshes the SimpleFacebook instance for this activity and clears reloadPending when
    	// the screen returns.
    	fbHelper = SimpleFacebook.getInstance(this);
    	reloadPending = false;
    }
	
    
}
