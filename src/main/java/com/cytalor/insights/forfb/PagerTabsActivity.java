package com.cytalor.insights.forfb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.natasa.progressviews.CircleProgressBar;
import com.cytalor.insights.forfb.billing.BillingHelper;
import com.cytalor.insights.forfb.billing.BillingResult;
import com.cytalor.insights.forfb.billing.Inventory;
import com.cytalor.insights.forfb.billing.Purchase;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLogoutListener;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PagerTabsActivity extends FragmentActivity implements TabListener, OnClickListener {

	static PagerTabsActivity instance;

	private ViewPager viewPager;

	private TabsPagerAdapter pagerAdapter;
	private ActionBar actionBar;

	SharedPreferences prefs;

	Dialog progressDialog, profileDialog;

	List<String> fbIds, fbNames;
	ArrayList<FriendItem> friendItems;

	Spannable headerTitle, tabTitle;

	WebView webView;

	ImageView refreshButton, shareButton, rateButton, cartButton, logoutButton;

	public AdmirerFragment admirerFragment;
	public ViewersFragment viewersFragment;

	public FacebookFragment facebookFragment;

	public WhatsAppFragment whatsAppFragment;

	public MoreAppsFragment moreAppsFragment;

	public FriendsFragment friendsFragment;

	// purchase
	BillingHelper billingHelper = null;

	// facebook with simple facebook
	SimpleFacebook simpleFacebook;
	FacebookSession session;
	// controls
	List<Integer> rangeTo9, rangeTo14, rangeTo19, rangeTo29, rangeTo49,
			rangeTo99, rangeTo199;

	HashMap<String, String> idMap;

	HtmlParseTask htmlParseTask;

	AdView adView;
	boolean htmlReceived = false, allFetched = false;
	boolean activityDestroyed = false;
	// admob instertitial
	InterstitialAd interstitialAd;

	AdRequest adRequest;
	AdCountDownTimer adTimer;

	// for progress bar
	CircleProgressBar progressBar;

	static public int strangersShown = 10, whatsAppShown = 10,
			facebookShown = 10;

	private String noAdsId = "view_no_ads", likes10Id = "view_likes_10",
			likes25Id = "view_likes_25", likes50Id = "view_likes_50",
			likes100Id = "view_likes_100", likes200Id = "view_likes_200",
			show10Id = "view_show_10", show25Id = "view_show_25",
			show50Id = "view_show_50", show100Id = "view_show_100",
			show200Id = "view_show_200", youMayKnowId = "you_may_know",
			youMayKnow15Id = "you_may_know_15",
			youMayKnow25Id = "you_may_know_25",
			youMayKnow50Id = "you_may_know_50";

	boolean hasPurchases = false;

	private String purchaseToken = "";

	private String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnIDWK/FRQ6w1i7ypFv2mKKAJbGCaiOFOB9iJC3VXqD4pdCRW47mi8q/zSMSDStMMiOU9niSMc24hmpOm/OCOb0BupqnZR3OidxfXQ4tR2ED7u4bboei60fKn+nMYn1FbpR2/NqaBm3dqgqmFUccADvll5S9NoB/46zH7owrkv9IvX4hf00t+ohU2UaIjZYQBC5UqnrfiP118psg7IRGWYW5+HQ3mwONV5wp0DBFk+r5GFvJxMMVP5e1h6LSYuBD6kcym8X07ml2hO8NqzCEBTUCuK24S6KObVgdjh/azNBdmNvxU0GlMUxAon07WP62qRu2ADsKwLocjnzb9P315rQIDAQAB";

	private boolean billingReady = false;

	String numberPattern = "-?\\d+(\\.\\d+)?";

	String coverUrl = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		simpleFacebook.onActivityResult(requestCode, resultCode, data);
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			billingHelper.queryPurchases(purchasesListener);
		}
	}

	@Override
	public void onBackPressed() {
		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			if (friendItems.isEmpty() || friendItems.get(friendItems.size() - 1).getName() != null
					&& friendItems.get(friendItems.size() - 1).getName().equals("")) {
				AppCatalog.showToast(this, "Please wait for process to complete");
			} else {
				friendItems.clear();
				AppFlags.shownFriends.clear();
				AppFlags.friends.clear();
				friendsParsed = false;
				rangeTo9 = AppCatalog.shuffledRange(0, 9);
				rangeTo14 = AppCatalog.shuffledRange(10, 14);
				rangeTo19 = AppCatalog.shuffledRange(15, 19);
				rangeTo29 = AppCatalog.shuffledRange(20, 29);
				rangeTo49 = AppCatalog.shuffledRange(30, 49);
				rangeTo99 = AppCatalog.shuffledRange(50, 99);
				rangeTo199 = AppCatalog.shuffledRange(100, 199);

				for (int i = 0; i < 200; i++) {
					FriendItem item = new FriendItem();
					item.setImageUrl("https:");
					item.setName("");
					AppFlags.shownFriends.add(item);
				}

				strangersShown = 10;
				whatsAppShown = 10;
				facebookShown = 10;
				fetchCount = 0;
				AppFlags.friendsLoaded = false;
				progressDialog.show();
				pageStartHandled = false;
				awaitingHtml=true;
				pageFinishHandled = false;
				loadFacebookPage();
			}
			break;
		case R.id.share:
			String appPackageName = getPackageName();
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Hey check out who view your Facebook Profile at: https://play.google.com/store/apps/details?id="
									+ appPackageName);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			break;
		case R.id.rate:
			if (!session.isRated()) {
				final String appPackagName = getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackagName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ appPackagName)));

				}
			}
			break;
		case R.id.cart:
			if (viewPager.getCurrentItem() == 0) {
				showAdmireStore();
			} else if (viewPager.getCurrentItem() == 1) {
				showStalkersStore();
			}
			break;
		case R.id.logout:
			confirmLogout();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		session = new FacebookSession(this);
		friendsParsed = false;
		pageFinishHandled = false;
		pageStartHandled = false;

		simpleFacebook = SimpleFacebook.getInstance(this);
		fetchCount = 0;
		setContentView(R.layout.activity_tab);

		idMap = new HashMap<>();

		activityDestroyed = false;
		allFetched = false;
		htmlReceived = false;

		refreshButton = findViewById(R.id.refresh);
		shareButton = findViewById(R.id.share);
		rateButton = findViewById(R.id.rate);
		cartButton = findViewById(R.id.cart);
		logoutButton = findViewById(R.id.logout);

		refreshButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
		shareButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
		rateButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
		cartButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
		logoutButton.setColorFilter(ContextCompat.getColor(this, R.color.white));

		// ad

		adRequest = new AdRequest.Builder().build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));
		interstitialAd.loadAd(adRequest);
		adTimer = new AdCountDownTimer(100000000, 20000);
		adTimer.start();

		adView = this.findViewById(R.id.adView_main);
		adView.loadAd(adRequest);
		if (session.isNoAdsPurchased()) {
			adView.setVisibility(View.INVISIBLE);
		}

		instance = this;
		viewPager = findViewById(R.id.pager);
		actionBar = getActionBar();

		pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this, getApplicationContext());

		viewPager.setAdapter(pagerAdapter);

		fbIds = new ArrayList<>();
		fbNames = new ArrayList<>();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		htmlParseTask = new HtmlParseTask();

		actionBar.setHomeButtonEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,
				R.color.new_color)));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		webView = findViewById(R.id.webview_facebook);

		friendItems = new ArrayList<>();

		for (int i = 0; i < 200; i++) {
			FriendItem item = new FriendItem();
			item.setImageUrl("https:");
			item.setName("");
			AppFlags.shownFriends.add(item);
		}

		headerTitle = new SpannableString("Who Viewed Me");
		headerTitle.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0,
				headerTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		addSecretAdmirerTab();
		addProfileStalkersTab();
		addStrangersTab();
		addFacebookTab();
		addWhatsAppTab();
		addMoreAppsTab();

		if (!AppCatalog.isConnected(getApplicationContext())) {
			AppCatalog.showToast(this,
					"No connectivity kindly check your internet connection and restart app");
		} else {

			if (AppFlags.usersAvailable) {
				progressDialog = createProgressDialog();
				progressDialog.show();
				loadFacebookPage();
			} else {
				AppCatalog.showToast(this, "No users available");
			}
		}

		setupBilling();

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// on changing the page
						// make respected tab
						// selected
						actionBar.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		Intent alarmIntent = new Intent(this, MyService.class);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0,
				alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		manager.cancel(pendingIntent);

		int interval = 1000 * 60 * 60 * 48;

		manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ interval, interval, pendingIntent);

		refreshButton.setOnClickListener(this);
		cartButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityDestroyed = true;
		htmlParseTask.cancel(true);
		adTimer.cancel();
	}

	int fetchCount = 0, resultCount = 0;
	int offsetS = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (viewPager.getCurrentItem() == 3) {
			FacebookFragment fragment = (FacebookFragment) pagerAdapter
					.getFragment(3);
			if (keyCode == KeyEvent.KEYCODE_BACK && viewPager.getCurrentItem() == 3
					&& fragment.webView.canGoBack()) {
				fragment.webView.goBack();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
		if (tab.getPosition() == 0) {
			tabTitle = new SpannableString("Secret Admirer");

		} else if (tab.getPosition() == 1) {
			tabTitle = new SpannableString("Profile Stalkers");

		} else if (tab.getPosition() == 2) {
			tabTitle = new SpannableString("Strangers Stalkers");

			if (AppFlags.friendsLoaded == false) {
				friendsFragment = (FriendsFragment) pagerAdapter
						.getFragment(2);
				friendsFragment.loadFriendsPage();
			}
		} else if (tab.getPosition() == 3) {
			tabTitle = new SpannableString("Facebook");

			facebookFragment = (FacebookFragment) pagerAdapter
					.getFragment(3);
			facebookFragment.loadHomePage();
		} else if (tab.getPosition() == 4) {
			tabTitle = new SpannableString("Whatsapp Stalkers");
			if (VERSION.SDK_INT >= 23) {
				if (AppFlags.contactsPermissionGranted) {
					whatsAppFragment = (WhatsAppFragment) pagerAdapter
							.getFragment(4);
					whatsAppFragment.loadData();
				} else if (AppFlags.whatsappInstalled) {
					AppCatalog.showToast(this, "No users founds");
				} else {
					AppCatalog.showToast(this, "Whatsapp not installed on your phone");
				}
			} else {
				whatsAppFragment = (WhatsAppFragment) pagerAdapter
						.getFragment(4);
				whatsAppFragment.loadData();
			}
		} else if (tab.getPosition() == 5) {
			tabTitle = new SpannableString("More Apps");
			moreAppsFragment = (MoreAppsFragment) pagerAdapter
					.getFragment(5);
		}

		tabTitle.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0,
				tabTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(tabTitle);

	}

	void addFacebookTab() {
		Tab facebookTab = actionBar.newTab();
		// setting custom tab view
		facebookTab.setCustomView(R.layout.tab_layout);
		ImageView tabIcon = facebookTab.getCustomView()
				.findViewById(R.id.tab_icon);

		TextView tabTitle = facebookTab.getCustomView().findViewById(
				R.id.tab_title);

		tabIcon.setImageResource(R.drawable.facebook);
		tabTitle.setText("Facebook");
		actionBar.addTab(facebookTab.setTabListener(this));
	}

	void addMoreAppsTab() {

		Tab moreAppsTab = actionBar.newTab();
		// setting custom tab view
		moreAppsTab.setCustomView(R.layout.tab_layout);
		ImageView tabIcon = moreAppsTab.getCustomView()
				.findViewById(R.id.tab_icon);

		TextView tabTitle = moreAppsTab.getCustomView()
				.findViewById(R.id.tab_title);

		tabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
		tabTitle.setText("More Apps");
		actionBar.addTab(moreAppsTab.setTabListener(this));

	}

	public Dialog createProgressDialog() {
		Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.progress);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		progressBar = dialog.findViewById(R.id.segment_bar);
		progressBar.setProgress(10.0f);
		progressBar.setWidth(200);

		progressBar.setWidthProgressBackground(25.0f);
		progressBar.setWidthProgressBarLine(25.0f);
		progressBar.setText("10%");
		progressBar.setTextColor(ContextCompat.getColor(this, R.color.black));
		progressBar.setTextSize(30);
		progressBar.setBackgroundColor(0xFFcccccc);
		progressBar.setProgressColor(ContextCompat.getColor(this, R.color.new_color));

		return dialog;

	}

	void runTask(String html) {
		htmlParseTask = new HtmlParseTask();
		if (VERSION.SDK_INT <= 10) {
			if (!AppCatalog.isConnected(getApplicationContext())) {
				AppCatalog
						.showToast(this,
								"No connectivity kindly check your internet connection");
			} else {
				System.out.println("sdk low");
				htmlParseTask.execute(html);

			}
		} else {
			if (!AppCatalog.isConnected(getApplicationContext())) {
				AppCatalog
						.showToast(this,
								"No connectivity kindly check your internet connection");
			} else {
				System.out.println("sdk high");
				htmlParseTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, html);
			}
		}

		System.out.println("html call execute");

	}

	class HtmlBridge {
		boolean processed = false;

		HtmlBridge() {
		}

		@JavascriptInterface
		public void processHTML(final String html) {
			System.out.println("html call");
			if (!processed) {
				System.out.println("html call return");
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setProgress(45.0f);
						progressBar.setText("45%");
					}
				});
				runTask(html);
			}
		}
	}

	public void showStrangersDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog_strangers);

		TextView thirtyFiveUserView = dialog
				.findViewById(R.id.thirtyfive_user);
		TextView fiftyUserView = dialog
				.findViewById(R.id.fifty_user);
		TextView hundredUserView = dialog
				.findViewById(R.id.hundred_user);
		LinearLayout shareFbLayout = dialog
				.findViewById(R.id.share_fb_layout);
		LinearLayout rateFiveLayout = dialog
				.findViewById(R.id.rate_five_layout);
		LinearLayout thirtyFiveUserLayout = dialog
				.findViewById(R.id.thirtyfive_user_layout);
		LinearLayout fiftyUserLayout = dialog
				.findViewById(R.id.fifty_user_layout);
		LinearLayout hundredUserLayout = dialog
				.findViewById(R.id.hundred_user_layout);
		LinearLayout removeAdsLayout = dialog
				.findViewById(R.id.remove_ads_layout);

		removeAdsLayout.setVisibility(View.GONE);

		shareFbLayout.setVisibility(View.GONE);
		rateFiveLayout.setVisibility(View.GONE);

		thirtyFiveUserView.setText(getResources().getString(
				R.string.purchase_dialog_15_users));
		fiftyUserView.setText(getResources().getString(
				R.string.purchase_dialog_25_users));
		hundredUserView.setText(getResources().getString(
				R.string.purchase_dialog_50_users_strangers));

		if (AppFlags.strangers.size() < 50) {
			hundredUserView.setVisibility(View.GONE);
			hundredUserLayout.setVisibility(View.GONE);
		}
		if (session.isYouMayKnow15Purchased())
			thirtyFiveUserView.setVisibility(View.GONE);
		if (session.isYouMayKnow25Purchased()) {
			thirtyFiveUserView.setVisibility(View.GONE);
			fiftyUserView.setVisibility(View.GONE);
		}
		if (session.isYouMayKnow50Purchased()) {
			thirtyFiveUserView.setVisibility(View.GONE);
			fiftyUserView.setVisibility(View.GONE);
		}
		removeAdsLayout.setVisibility(View.GONE);

		thirtyFiveUserLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingReady) {
					if (!session.isYouMayKnow15Purchased()) {
						if (billingHelper != null) {
							billingHelper.launchPurchaseFlow(PagerTabsActivity.this,
									youMayKnow15Id, 10001,
									purchaseFinishedListener,
									purchaseToken);
						} else {
							AppCatalog.showToast(PagerTabsActivity.this, getResources()
									.getString(R.string.purchase_error));
						}

					} else {
						AppCatalog.showToast(PagerTabsActivity.this, getResources()
								.getString(R.string.purchase_done_already));
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this, getResources()
							.getString(R.string.purchase_can_not));
				}
				dialog.dismiss();
			}
		});

		fiftyUserLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (billingReady) {
					if (!session.isYouMayKnow25Purchased()) {
						if (billingHelper != null) {
							billingHelper.launchPurchaseFlow(PagerTabsActivity.this,
									youMayKnow25Id, 10001,
									purchaseFinishedListener,
									purchaseToken);
						} else {
							AppCatalog.showToast(PagerTabsActivity.this, getResources()
									.getString(R.string.purchase_error));
						}

					} else {
						AppCatalog.showToast(PagerTabsActivity.this, getResources()
								.getString(R.string.purchase_done_already));
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this, getResources()
							.getString(R.string.purchase_can_not));
				}

				dialog.dismiss();
			}
		});

		hundredUserLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (billingReady) {
					if (!session.isYouMayKnow50Purchased()) {
						if (billingHelper != null) {
							billingHelper.launchPurchaseFlow(PagerTabsActivity.this,
									youMayKnow50Id, 10001,
									purchaseFinishedListener,
									purchaseToken);
						} else {
							AppCatalog.showToast(PagerTabsActivity.this, getResources()
									.getString(R.string.purchase_error));
						}

					} else {
						AppCatalog.showToast(PagerTabsActivity.this, getResources()
								.getString(R.string.purchase_done_already));
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this, getResources()
							.getString(R.string.purchase_can_not));
				}
				dialog.dismiss();
			}
		});

		if (AppFlags.strangers.size() > 15) {
			dialog.show();
		} else {
			if (billingReady) {
				if (!session.isYouMayKnow15Purchased()) {
					if (billingHelper != null) {
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, youMayKnow15Id,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this, getResources()
								.getString(R.string.purchase_error));
					}

				} else {
					AppCatalog.showToast(PagerTabsActivity.this, getResources()
							.getString(R.string.purchase_done_already));
				}
			} else {
				AppCatalog.showToast(PagerTabsActivity.this, getResources().getString(
						R.string.purchase_can_not));
			}
		}
	}

	BillingHelper.PurchasesListener purchasesListener = new BillingHelper.PurchasesListener() {
		@Override
		public void onPurchasesLoaded(BillingResult result, Inventory inventory) {
			if (!result.isFailure() && billingReady) {

				List<Purchase> purchasedItem = inventory.getPurchases();
				if (purchasedItem != null && purchasedItem.size() > 0) {
					// for show 10 users
					if (inventory.hasPurchase(show10Id)) {
						purchasedItem.add(inventory.getPurchase(show10Id));
						if (!session.isShow10Purchased()) {
							session.setShow10Purchased(true);
						}
					}

					// for show 25 users
					if (inventory.hasPurchase(show25Id)) {
						purchasedItem.add(inventory.getPurchase(show25Id));
						if (!session.isShow25Purchased()) {
							session.setShow25Purchased(true);
						}
					}
					// for show 50 users
					if (inventory.hasPurchase(show50Id)) {
						purchasedItem.add(inventory.getPurchase(show50Id));
						if (!session.isShow50Purchased()) {
							session.setShow50Purchased(true);
						}

					}
					// for show 100 users
					if (inventory.hasPurchase(show100Id)) {
						purchasedItem.add(inventory.getPurchase(show100Id));
						if (!session.isShow100Purchased()) {
							session.setShow100Purchased(true);
						}
					}
					// for show 200 users
					if (inventory.hasPurchase(show200Id)) {
						purchasedItem.add(inventory.getPurchase(show200Id));
						if (!session.isShow200Purchased()) {
							session.setShow200Purchased(true);
						}
					}
					// for like 10 users
					if (inventory.hasPurchase(likes10Id)) {
						purchasedItem.add(inventory.getPurchase(likes10Id));
						if (!session.isLikes10Purchased()) {
							session.setLikes10Purchased(true);
						}
					}
					// for like 25 users
					if (inventory.hasPurchase(likes25Id)) {
						purchasedItem.add(inventory.getPurchase(likes25Id));
						if (!session.isLikes25Purchased()) {
							session.setLikes25Purchased(true);
						}
					}
					// for like 50 users
					if (inventory.hasPurchase(likes50Id)) {
						purchasedItem.add(inventory.getPurchase(likes50Id));
						if (!session.isLikes50Purchased()) {
							session.setLikes50Purchased(true);
						}
					}
					// for like 100 users
					if (inventory.hasPurchase(likes100Id)) {
						purchasedItem.add(inventory.getPurchase(likes100Id));
						if (!session.isLikes100Purchased()) {
							session.setLikes100Purchased(true);
						}
					}
					// for like 200 users
					if (inventory.hasPurchase(likes200Id)) {
						purchasedItem.add(inventory.getPurchase(likes200Id));

						if (!session.isLikes200Purchased()) {
							session.setLikes200Purchased(true);
						}

					}

					if (inventory.hasPurchase(youMayKnowId)) {
						purchasedItem.add(inventory.getPurchase(youMayKnowId));

						if (!session.isYouMayKnowPurchased()) {
							session.setYouMayKnowPurchased(true);
						}

					}

					if (inventory.hasPurchase(youMayKnow15Id)) {
						purchasedItem.add(inventory.getPurchase(youMayKnow15Id));

						if (!session.isYouMayKnow15Purchased()) {
							session.setYouMayKnow15Purchased(true);
						}

					}

					if (inventory.hasPurchase(youMayKnow25Id)) {
						purchasedItem.add(inventory.getPurchase(youMayKnow25Id));

						if (!session.isYouMayKnow25Purchased()) {
							session.setYouMayKnow25Purchased(true);
						}

					}

					if (inventory.hasPurchase(youMayKnow50Id)) {
						purchasedItem.add(inventory.getPurchase(youMayKnow50Id));

						if (!session.isYouMayKnow50Purchased()) {
							session.setYouMayKnow50Purchased(true);
						}

					}

					if (inventory.hasPurchase(noAdsId)) {
						purchasedItem.add(inventory.getPurchase(noAdsId));
						if (!session.isNoAdsPurchased()) {
							session.setNoAdsPurchased(true);
						}
					}
				}
				if (purchasedItem.size() > 0) {
					hasPurchases = true;
				}
			}
		}
	};

	BillingHelper.PurchaseFinishedListener purchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			if (billingHelper == null)
				return;
			if (result.isFailure()) {
				return;
			} else {
				// verify purchase
				if (!verifyPurchase(purchase)) {
					AppCatalog.showToast(PagerTabsActivity.this,
							"Error purchasing. Authenticity verification failed.");
				} else {
					if (purchase.getProductId().equals(likes10Id)) {
						session.setLikes10Purchased(true);
						runOnUiThread(new Runnable() {
							public void run() {
								admirerFragment = (AdmirerFragment) pagerAdapter
										.getFragment(0);
								admirerFragment.adapter
										.notifyDataSetChanged();
							}
						});

						AppCatalog.showToast(PagerTabsActivity.this,
								"Thank you for purchase");
					} else if (purchase.getProductId().equals(likes25Id)) {
						session.setLikes25Purchased(true);
						runOnUiThread(new Runnable() {
							public void run() {
								admirerFragment = (AdmirerFragment) pagerAdapter
										.getFragment(0);
								admirerFragment.adapter
										.notifyDataSetChanged();
							}
						});

						AppCatalog.showToast(PagerTabsActivity.this,
								"Thank you for purchase");
					} else if (purchase.getProductId().equals(likes50Id)) {
						session.setLikes50Purchased(true);
						runOnUiThread(new Runnable() {
							public void run() {
								admirerFragment = (AdmirerFragment) pagerAdapter
										.getFragment(0);
								admirerFragment.adapter
										.notifyDataSetChanged();
							}
						});

						AppCatalog.showToast(PagerTabsActivity.this,
								"Thank you for purchase");
					} else if (purchase.getProductId().equals(likes100Id)) {
						session.setLikes100Purchased(true);
						runOnUiThread(new Runnable() {
							public void run() {
								admirerFragment = (AdmirerFragment) pagerAdapter
										.getFragment(0);
								admirerFragment.adapter
										.notifyDataSetChanged();
							}
						});

						AppCatalog.showToast(PagerTabsActivity.this,
								"Thank you for purchase");
					} else if (purchase.getProductId().equals(likes200Id)) {
						session.setLikes200Purchased(true);
						runOnUiThread(new Runnable() {
							public void run() {
								admirerFragment = (AdmirerFragment) pagerAdapter
										.getFragment(0);
								admirerFragment.adapter
										.notifyDataSetChanged();
							}
						});

						AppCatalog.showToast(PagerTabsActivity.this,
								"Thank you for purchase");
					} else if (purchase.getProductId().equals(show10Id)) {
						session.setShow10Purchased(true);
						runOnUiThread(new Runnable() {
							public void run() {
								viewersFragment = (ViewersFragment) pagerAdapter
										.getFragment(1);
								viewersFragment.adapter
										.notifyDataSetChanged();
							}
						});

					} else if (purchase.getProductId().equals(show25Id)) {
						session.setShow25Purchased(true);
						runOnUiThread(new Runnable() {
							public void run() {
								viewersFragment = (ViewersFragment) pagerAdapter
										.getFragment(1);
								viewersFragment.adapter
										.notifyDataSetChanged();
							}
						});

					} else if (purchase.getProductId().equals(show50Id)) {
						session.setShow50Purchased(true);
						runOnUiThread(new Runnable() {
							public void run() {
								viewersFragment = (ViewersFragment) pagerAdapter
										.getFragment(1);
								viewersFragment.adapter
										.notifyDataSetChanged();
							}
						});

					} else if (purchase.getProductId().equals(show100Id)) {
						session.setShow100Purchased(true);
						runOnUiThread(new Runnable() {
							public void run() {
								viewersFragment = (ViewersFragment) pagerAdapter
										.getFragment(1);
								viewersFragment.adapter
										.notifyDataSetChanged();
							}
						});

					} else if (purchase.getProductId().equals(show200Id)) {
						session.setShow200Purchased(true);
						runOnUiThread(new Runnable() {
							public void run() {
								viewersFragment = (ViewersFragment) pagerAdapter
										.getFragment(1);
								viewersFragment.adapter
										.notifyDataSetChanged();
							}
						});

					} else if (purchase.getProductId().equals(youMayKnowId)) {

						session.setYouMayKnowPurchased(true);

						runOnUiThread(new Runnable() {
							public void run() {
								friendsFragment = (FriendsFragment) pagerAdapter
										.getFragment(2);
								friendsFragment.friendAdapter.notifyDataSetChanged();
							}
						});
					} else if (purchase.getProductId().equals(youMayKnow15Id)) {

						session.setYouMayKnow15Purchased(true);
						int size = 0;
						if (AppFlags.strangers.size() > 15) {
							size = 15;
						} else {
							size = AppFlags.strangers.size();
						}
						for (int i = 0; i < size; i++) {
							AppFlags.strangers.get(i).setUnlocked(true);
						}
						runOnUiThread(new Runnable() {
							public void run() {
								friendsFragment = (FriendsFragment) pagerAdapter
										.getFragment(2);
								friendsFragment.friendAdapter.notifyDataSetChanged();
							}
						});
					} else if (purchase.getProductId().equals(youMayKnow25Id)) {

						session.setYouMayKnow25Purchased(true);
						int size = 0;
						if (AppFlags.strangers.size() > 24) {
							size = 25;
						} else {
							size = AppFlags.strangers.size();
						}
						for (int i = 0; i < size; i++) {
							AppFlags.strangers.get(i).setUnlocked(true);
						}
						runOnUiThread(new Runnable() {
							public void run() {
								friendsFragment = (FriendsFragment) pagerAdapter
										.getFragment(2);
								friendsFragment.friendAdapter.notifyDataSetChanged();
							}
						});
					} else if (purchase.getProductId().equals(youMayKnow50Id)) {

						session.setYouMayKnow50Purchased(true);
						for (int i = 0; i < AppFlags.strangers.size(); i++) {
							AppFlags.strangers.get(i).setUnlocked(true);
						}
						runOnUiThread(new Runnable() {
							public void run() {
								friendsFragment = (FriendsFragment) pagerAdapter
										.getFragment(2);
								friendsFragment.friendAdapter.notifyDataSetChanged();
							}
						});
					} else if (purchase.getProductId().equals(noAdsId)) {
						session.setNoAdsPurchased(true);
					}
				}

			}
		}
	};

	boolean verifyPurchase(Purchase purchase) {
		// no signature check is done here; the token is kept for the next
		// purchase flow
		purchaseToken = purchase.getToken();
		return true;
	}

	void addProfileStalkersTab() {
		Tab profileStalkersTab = actionBar.newTab();
		profileStalkersTab.setCustomView(R.layout.tab_layout);
		ImageView tabIcon = profileStalkersTab.getCustomView()
				.findViewById(R.id.tab_icon);

		TextView tabTitle = profileStalkersTab.getCustomView()
				.findViewById(R.id.tab_title);

		tabIcon.setImageResource(R.drawable.stalkers);
		tabTitle.setText("Profile Stalkers");
		actionBar.addTab(profileStalkersTab.setTabListener(this));
	}

	void addSecretAdmirerTab() {
		Tab secretAdmirerTab = actionBar.newTab();
		secretAdmirerTab.setCustomView(R.layout.tab_layout);

		ImageView tabIcon = secretAdmirerTab.getCustomView()
				.findViewById(R.id.tab_icon);

		TextView tabTitle = secretAdmirerTab.getCustomView()
				.findViewById(R.id.tab_title);

		tabIcon.setImageResource(R.drawable.admire);
		tabTitle.setText("Secret Admirer");
		actionBar.addTab(secretAdmirerTab.setTabListener(this));
	}

	void addStrangersTab() {
		Tab strangersTab = actionBar.newTab();
		strangersTab.setCustomView(R.layout.tab_layout);
		ImageView tabIcon = strangersTab.getCustomView()
				.findViewById(R.id.tab_icon);

		TextView tabTitle = strangersTab.getCustomView()
				.findViewById(R.id.tab_title);

		tabIcon.setImageResource(R.drawable.know);
		tabTitle.setText("Strangers Stalkers");
		actionBar.addTab(strangersTab.setTabListener(this));
	}

	void addWhatsAppTab() {
		Tab whatsAppTab = actionBar.newTab();
		whatsAppTab.setCustomView(R.layout.tab_layout);
		ImageView tabIcon = whatsAppTab.getCustomView()
				.findViewById(R.id.tab_icon);

		TextView tabTitle = whatsAppTab.getCustomView().findViewById(
				R.id.tab_title);

		tabIcon.setImageResource(R.drawable.whatspp_icon);
		tabTitle.setText("Whatsapp Stalkers");
		actionBar.addTab(whatsAppTab.setTabListener(this));
	}

	public void showStalkersStore() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);

		TextView title = dialog.findViewById(R.id.textview_title);
		title.setText("Stalkers Store");

		LinearLayout cancelLayout = dialog
				.findViewById(R.id.cancel);
		LinearLayout top10Layout = dialog
				.findViewById(R.id.top_10);
		LinearLayout top25Layout = dialog
				.findViewById(R.id.top_25);
		LinearLayout top50Layout = dialog
				.findViewById(R.id.top_50);
		LinearLayout top100Layout = dialog
				.findViewById(R.id.top_100);
		LinearLayout top200Layout = dialog
				.findViewById(R.id.top_200);
		LinearLayout removeAdsLayout = dialog
				.findViewById(R.id.remove_ads);

		if (session.isNoAdsPurchased())
			removeAdsLayout.setVisibility(View.GONE);

		if (session.isShow10Purchased())
			top10Layout.setVisibility(View.GONE);
		if (session.isShow25Purchased()) {
			top10Layout.setVisibility(View.GONE);
			top25Layout.setVisibility(View.GONE);
		}
		if (session.isShow50Purchased()) {
			top10Layout.setVisibility(View.GONE);
			top25Layout.setVisibility(View.GONE);
			top50Layout.setVisibility(View.GONE);
		}
		if (session.isShow100Purchased()) {
			top10Layout.setVisibility(View.GONE);
			top50Layout.setVisibility(View.GONE);
			top100Layout.setVisibility(View.GONE);
		}
		if (session.isShow200Purchased()) {
			top10Layout.setVisibility(View.GONE);
			top25Layout.setVisibility(View.GONE);
			top50Layout.setVisibility(View.GONE);
			top100Layout.setVisibility(View.GONE);
			top200Layout.setVisibility(View.GONE);
		}

		cancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		top10Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingReady) {
					if (!session.isShow10Purchased()) {
						// show 10
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, show10Id,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}

				dialog.dismiss();
			}
		});

		top25Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (billingReady) {
					if (!session.isShow25Purchased()) {
						// show 25 purchase
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, show25Id,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}

				dialog.dismiss();
			}
		});

		top50Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (billingReady) {
					if (!session.isShow50Purchased()) {
						// show 50 purchase
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, show50Id,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}

				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}

				dialog.dismiss();
			}
		});

		top100Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (billingReady) {
					if (!session.isShow100Purchased()) {
						// show 100 purchase
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, show100Id,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}

				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}

				dialog.dismiss();
			}
		});

		top200Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingReady) {
					if (!session.isShow200Purchased()) {
						// show 200 purchase
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, show200Id,
								10001, purchaseFinishedListener,
								purchaseToken);

					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}

				dialog.dismiss();
			}
		});

		removeAdsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingReady) {
					if (!session.hasRemovedAds()) {

						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, noAdsId,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public void showAdmireStore() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);

		TextView title = dialog.findViewById(R.id.textview_title);
		title.setText("Admire Store");

		LinearLayout cancelLayout = dialog
				.findViewById(R.id.cancel);
		LinearLayout top10Layout = dialog
				.findViewById(R.id.top_10);
		LinearLayout top25Layout = dialog
				.findViewById(R.id.top_25);
		LinearLayout top50Layout = dialog
				.findViewById(R.id.top_50);
		LinearLayout top100Layout = dialog
				.findViewById(R.id.top_100);
		LinearLayout top200Layout = dialog
				.findViewById(R.id.top_200);
		LinearLayout removeAdsLayout = dialog
				.findViewById(R.id.remove_ads);

		if (session.isNoAdsPurchased())
			removeAdsLayout.setVisibility(View.GONE);

		if (session.isLikes10Purchased())
			top10Layout.setVisibility(View.GONE);
		if (session.isLikes25Purchased()) {
			top10Layout.setVisibility(View.GONE);
			top25Layout.setVisibility(View.GONE);
		}
		if (session.isLikes50Purchased()) {
			top10Layout.setVisibility(View.GONE);
			top25Layout.setVisibility(View.GONE);
			top50Layout.setVisibility(View.GONE);
		}
		if (session.isLikes100Purchased()) {
			top10Layout.setVisibility(View.GONE);
			top50Layout.setVisibility(View.GONE);
			top100Layout.setVisibility(View.GONE);
		}
		if (session.isLikes200Purchased()) {
			top10Layout.setVisibility(View.GONE);
			top25Layout.setVisibility(View.GONE);
			top50Layout.setVisibility(View.GONE);
			top100Layout.setVisibility(View.GONE);
			top200Layout.setVisibility(View.GONE);
		}

		cancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		top10Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingReady) {
					if (!session.isLikes10Purchased()) {
						// like 10
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, likes10Id,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}

				dialog.dismiss();
			}
		});

		top25Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingReady) {
					if (!session.isLikes25Purchased()) {
						// likes 25 purchase
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, likes25Id,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}
				dialog.dismiss();
			}
		});

		top50Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingReady) {
					if (!session.isLikes50Purchased()) {
						// likes 50 purchase
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, likes50Id,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}

				dialog.dismiss();
			}
		});

		top100Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingReady) {
					if (!session.isLikes100Purchased()) {
						// likes 100 purchase
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, likes100Id,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}
				dialog.dismiss();
			}
		});

		top200Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingReady) {
					if (!session.isLikes200Purchased()) {
						// likes 200 purchase
						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, likes200Id,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}
				dialog.dismiss();
			}
		});

		removeAdsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingReady) {
					if (!session.hasRemovedAds()) {

						billingHelper.launchPurchaseFlow(PagerTabsActivity.this, noAdsId,
								10001, purchaseFinishedListener,
								purchaseToken);
					} else {
						AppCatalog.showToast(PagerTabsActivity.this,
								"You have already purchased");
					}
				} else {
					AppCatalog.showToast(PagerTabsActivity.this,
							"You can't use this purchase.");
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public void showProfileDialog(final FriendItem item) {
		coverUrl = "";
		profileDialog = new Dialog(this, R.style.PauseDialog);
		profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		profileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		profileDialog.setCanceledOnTouchOutside(false);
		profileDialog.setCancelable(false);
		profileDialog.setContentView(R.layout.dialog_profile);

		Button button = profileDialog
				.findViewById(R.id.button_done);
		TextView textView = profileDialog
				.findViewById(R.id.text_user_stranger);
		textView.setText(item.getName());

		final ImageView imageView = profileDialog
				.findViewById(R.id.image);
		final ImageView coverView = profileDialog
				.findViewById(R.id.image_cover);

		Picasso.with(this)
				.load("https://graph.facebook.com/" + item.getId()
						+ "/picture?type=large")
				.placeholder(R.drawable.lock_icon).into(imageView);

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				profileDialog.dismiss();
			}
		});

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(
							"https://graph.facebook.com/"
									+ item.getId()
									+ "?fields=cover&access_token="
									+ session
											.getAccessToken());
					HttpResponse httpResponse = httpClient.execute(httpGet);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String str = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject jsonObject = new JSONObject(str);
						if (jsonObject.has("cover")) {
							if (jsonObject.getString("cover").equals("null")) {
								coverUrl = null;
							} else {
								JSONObject cover = jsonObject.optJSONObject("cover");
								if (cover.has("source")) {
									coverUrl = cover.getString("source");
								} else {
									coverUrl = null;
								}
							}
						} else {
							coverUrl = null;
						}
					}
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Picasso.with(PagerTabsActivity.this).load(coverUrl)
						.fit().placeholder(R.drawable.cover_backgound)
						.into(coverView);

			}
		}.execute();

		profileDialog.show();
	}

	public void logoutFacebook(Context mainActivity) {
		SimpleFacebook.getInstance(this)
				.logout(new OnLogoutListener() {
					@Override
					public void onLogout() {
						session.clearSession();

						finish();

						friendItems.clear();
						AppFlags.shownFriends.clear();

						Intent intent = new Intent(PagerTabsActivity.this,
								UserLogInActivity.class);
						startActivity(intent);
					}
				});
	}

	/* adTimer */
	public class AdCountDownTimer extends CountDownTimer {
		public AdCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void onFinish() {

		}

		@SuppressLint("NewApi")
		public void onTick(long millisUntilFinished) {
			if (!session.isNoAdsPurchased()) {
				interstitialAd.show();
				interstitialAd.loadAd(adRequest);
			}
		}
	}

	/* Logout confirm dialog */
	AlertDialog logoutDialog;

	public void confirmLogout() {
		logoutDialog = new AlertDialog.Builder(this).create();
		logoutDialog.setCancelable(false);
		logoutDialog.setMessage("Do you want to Logout?");
		logoutDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logoutDialog.dismiss();
						logoutFacebook(PagerTabsActivity.this);
					}
				});
		logoutDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logoutDialog.dismiss();
					}
				});
		logoutDialog.show();
	}

	/* for processing text */
	public class HtmlParseTask extends AsyncTask<String, String, Void> {
		String lastHtml = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(String... params) {
			String html = params[0];
			if (html != null) {

				System.out.println("html " + html);
				htmlReceived = true;

				final String headString = "\"" + "list" + "\":[";
				int index = html.indexOf("InitialChatFriendsList");
				if (index < 0) {
					// no friend list on the page: log out
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fbIds.clear();
							fbNames.clear();
							logoutFacebook(PagerTabsActivity.this);
						}
					});
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setProgress(50.0f);
						progressBar.setText("50%");
					}
				});
				if (index >= 0) {
					String temp = html.substring(index, index + 200);
					if (temp.contains(headString)) {
						// skip past "list":[
						int start = html.indexOf(headString, index), end = html
								.indexOf("]", start);
						String list = html.substring("list".length() + start + 4,
								end);
						System.out.println("dump " + list);

						if (!friendsParsed) {
							friendsParsed = true;
							parseFriendList(list);
						}

					} else {
						Log.e("striing", "string not " + headString);

						int start = html.indexOf("list:[", html.indexOf("{", index))
								, end = html.indexOf("]", start);
						String list = html.substring(start + 6, end);
						if (list.equals("")) {
							// fall back to the chat sidebar preloader data
							index = html.indexOf("\""
									+ "ChatSidebarInitialDataPreloader" + "\"");
							end = html.indexOf("]", index
									+ "ChatSidebarInitialDataPreloader".length()
									+ 3 + 4 + 19);

							list = html.substring(index
									+ "ChatSidebarInitialDataPreloader".length()
									+ 5 + 4 + 19, end);

							if (!friendsParsed) {
								friendsParsed = true;
								parseFriendList(list);
							}

						} else {
							if (!friendsParsed) {
								friendsParsed = true;
								parseFriendList(list);
							}
						}
					}
				}
			}

			return null;
		}

	}

	private void parseFriendList(String list) {
		if (list != null) {
			friendItems.clear();
			AppFlags.friends.clear();
			idMap.clear();
			int i = 0;
			String[] parts = null;
			List<String> temp = new ArrayList<>();
			List<String> tempNames = new ArrayList<>();
			String list1 = "", list2 = "", list3 = "", list4 = ""

			;
			parts = list.split(",");
			for (String part : parts) {
				if (activityDestroyed) {
					break;
				}
				if (part == null || part.length() < 4)
					continue;
				String id = part.substring(1, part.length() - 3);
				if (!temp.contains(id)) {
					FriendItem item = new FriendItem();
					FriendItem adminItem = new FriendItem();
					item.setIndex(i);
					adminItem.setIndex(i);
					item.setId(id);
					adminItem.setId(id);
					item.setImageUrl("https://graph.facebook.com/"
							+ id + "/picture?type=large");
					adminItem.setImageUrl("https://graph.facebook.com/"
							+ id + "/picture?type=large");

					if (id.length() > 10 && !idMap.containsKey(id)) {
						idMap.put(id, id);
						// ids are fetched in batches of 50
						if (i < 50) {
							if (list1.length() == 0) {
								list1 = id;
							} else {
								list1 = list1 + "," + id;
							}
						} else if (i < 100) {
							if (list2.length() == 0) {
								list2 = id;
							} else {
								list2 = list2 + "," + id;
							}
						} else if (i < 150) {
							if (list3.length() == 0) {
								list3 = id;
							} else {
								list3 = list3 + "," + id;
							}
						} else if (i < 200) {
							if (list4.length() == 0) {
								list4 = id;
							} else {
								list4 = list4 + "," + id;
							}
						}

						friendItems.add(item);

						AppFlags.friends.add(adminItem);

						i++;
					}
					if (i >= maxFriends) {
						break;
					}
				}
			}


			// create name using list1 and list2
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setProgress(50.0f);
					progressBar.setText("50%");
				}
			});
			progressStep = 0;
			for (int k = 0; k < 4; k++) {
				if (activityDestroyed) {
					break;
				}
				if (k >= friendItems.size()
						|| !friendItems.get(k).getId().matches(numberPattern))
					continue;

				// finally create name list from it
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpContext requestContext = new BasicHttpContext();
				HttpResponse response;
				if (k < friendItems.size()) {
					HttpGet httpGet = null;
					if (k == 0)
						httpGet = new HttpGet(
								"https://graph.facebook.com/?ids="
										+ list1
										+ "&access_token="
										+ session.getAccessToken());

					else if (k == 1)
						httpGet = new HttpGet(
								"https://graph.facebook.com/?ids="
										+ list2
										+ "&access_token="
										+ session.getAccessToken());
					else if (k == 2)
						httpGet = new HttpGet(
								"https://graph.facebook.com/?ids="
										+ list3
										+ "&access_token="
										+ session.getAccessToken());
					else if (k == 3)
						httpGet = new HttpGet(
								"https://graph.facebook.com/?ids="
										+ list4
										+ "&access_token="
										+ session.getAccessToken());

					try {
						response = httpClient.execute(httpGet, requestContext);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						continue;
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}

					BufferedReader rd;
					String result = null;
					try {
						rd = new BufferedReader(new InputStreamReader(response
								.getEntity().getContent()));
						String line = "";
						result = "";
						while ((line = rd.readLine()) != null) {
							result += line + "\n";
						}
						rd.close();
						httpClient.getConnectionManager().shutdown();
						if (result == null) {
							continue;
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
						continue;
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}

					try {
						String[] ids1 = list1.split(",");
						String[] ids2 = list2.split(",");
						String[] ids3 = list3.split(",");
						String[] ids4 = list4.split(",");
						System.out.println("namelist 50 " + list2);
						System.out.println("name result  " + result);
						if (k == 0) {
							for (int index = 0; index < ids1.length; index++) {
								JSONObject json = new JSONObject(result);
								if (json.has(ids1[index])) {
									JSONObject friend = json.getJSONObject(ids1[index]);
									String name = friend.getString("name");

									friendItems.get(index).setId(ids1[index]);
									friendItems.get(index).setImageUrl(
											"https://graph.facebook.com/"
													+ ids1[index]
													+ "/picture?type=large");

									System.out.println(index + " " + name);

									if (name == null) {
										if (k < friendItems.size()) {
											friendItems.get(index).setName("");
											AppFlags.friends.get(index).setName("");
											tempNames.add("");
										}
									} else {
										if (k < friendItems.size()) {
											tempNames.add(name);
											friendItems.get(index).setName(name);
											AppFlags.friends.get(index).setName(name);
										}
									}
								} else {
									System.out.println("name not found");
								}
							}
						} else if (k == 1) {
							for (int index = 0; index < ids2.length; index++) {
								JSONObject json = new JSONObject(result);
								if (json.has(ids2[index])) {
									JSONObject friend = json.getJSONObject(ids2[index]);
									friendItems.get(index + 50).setId(ids2[index]);
									friendItems
											.get(index + 50)
											.setImageUrl("https://graph.facebook.com/"
													+ ids2[index]
													+ "/picture?type=large");

									String name = friend.getString("name");

									System.out.println(index + " " + name);

									if (name == null) {
										if (k < friendItems.size()) {
											friendItems.get(index + 50).setName("");
											AppFlags.friends.get(index + 50).setName("");
											tempNames.add("");
										}
									} else {
										if (k < friendItems.size()) {
											tempNames.add(name);
											friendItems.get(index + 50).setName(name);
											AppFlags.friends.get(index + 50).setName(name);
										}
									}

								}
							}
						}
						if (k == 2) {
							for (int index = 0; index < ids3.length; index++) {
								JSONObject json = new JSONObject(result);
								if (json.has(ids3[index])) {
									JSONObject friend = json.getJSONObject(ids3[index]);
									String name = friend.getString("name");

									friendItems.get(index + 100).setId(ids3[index]);
									friendItems
											.get(index + 100)
											.setImageUrl("https://graph.facebook.com/"
													+ ids3[index]
													+ "/picture?type=large");

									System.out.println(index + " " + name);

									if (name == null) {
										if (k < friendItems.size()) {
											friendItems.get(index + 100).setName("");
											AppFlags.friends.get(index + 100).setName("");
											tempNames.add("");
										}
									} else {
										if (k < friendItems.size()) {
											tempNames.add(name);
											friendItems.get(index + 100).setName(name);
											AppFlags.friends.get(index + 100).setName(name);
										}
									}
								} else {
									System.out.println("name not found");
								}
							}
						}

						if (k == 3) {
							for (int index = 0; index < ids4.length; index++) {
								JSONObject json = new JSONObject(result);
								if (json.has(ids4[index])) {
									JSONObject friend = json.getJSONObject(ids4[index]);

									String name = friend.getString("name");

									friendItems.get(index + 150).setId(ids4[index]);
									friendItems
											.get(index + 150)
											.setImageUrl("https://graph.facebook.com/"
													+ ids4[index]
													+ "/picture?type=large");

									System.out.println(index + " " + name);

									if (name == null) {
										if (k < friendItems.size()) {
											friendItems.get(index + 150).setName("");
											AppFlags.friends.get(index + 150)
													.setName("");
											tempNames.add("");
										}
									} else {
										if (k < friendItems.size()) {
											tempNames.add(name);
											friendItems.get(index + 150).setName(name);
											AppFlags.friends.get(index + 150)
													.setName(name);
										}
									}
								} else {
									System.out.println("name not found");
								}
							}
						}

					} catch (JSONException e) {
						System.out.println("exception " + e.toString());
						continue;
					}
					if (k < friendItems.size()) {
						temp.add(friendItems.get(k).getId());
					}

				}
				if (k == friendItems.size() - 1) {
					allFetched = true;
				}
				progressStep++;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setProgress(progressStep * 10 + 60);
						progressBar.setText((progressStep * 10 + 60) + "%");
					}
				});
			}
			if (temp.size() > 0 && tempNames.size() > 0) {
				fbIds.clear();
				fbNames.clear();
				fbIds.addAll(temp);
				fbNames.addAll(tempNames);
			}

			// each band is shuffled within itself, and ends at the last friend
			rangeTo19 = AppCatalog.shuffledRange(0, Math.min(friendItems.size(), 20) - 1);
			rangeTo49 = AppCatalog.shuffledRange(20, Math.min(friendItems.size(), 50) - 1);
			rangeTo99 = AppCatalog.shuffledRange(50, Math.min(friendItems.size(), 100) - 1);
			rangeTo199 = AppCatalog.shuffledRange(100, friendItems.size() - 1);

			int index = 0;
			AppFlags.shownFriends.clear();
			for (i = 0; i < rangeTo19.size(); i++, index++) {
				System.out.println("index "
						+ String.valueOf(rangeTo19.get(i)));
				friendItems.get(rangeTo19.get(i)).setIndex(index);
				AppFlags.shownFriends.add(friendItems.get(rangeTo19.get(i)));
			}
			for (i = 0; i < rangeTo49.size(); i++, index++) {
				System.out.println("index "
						+ String.valueOf(rangeTo49.get(i)));
				friendItems.get(rangeTo49.get(i)).setIndex(index);
				AppFlags.shownFriends.add(friendItems.get(rangeTo49.get(i)));
			}
			index = 50;
			for (i = 0; i < rangeTo99.size(); i++, index++) {
				System.out.println("index "
						+ String.valueOf(rangeTo99.get(i)));
				friendItems.get(rangeTo99.get(i)).setIndex(index);
				AppFlags.shownFriends.add(friendItems.get(rangeTo99.get(i)));
			}
			index = 100;
			for (i = 0; i < rangeTo199.size(); i++, index++) {
				System.out.println("index "
						+ String.valueOf(rangeTo199.get(i)));
				friendItems.get(rangeTo199.get(i)).setIndex(index);
				AppFlags.shownFriends.add(friendItems.get(rangeTo199.get(i)));
			}
			int size = AppFlags.shownFriends.size();
			System.out.println("name size " + size);

			// unlock entries by position according to the purchased tier
			for (i = 0; i < size; i++) {
				System.out.println("adapter show " + session.isAdapterLocked());
				if (session.isLikes200Purchased()) {
					AppFlags.shownFriends.get(i).setUnlocked(true);
				} else if (session.isLikes100Purchased() && i < 100) {
					AppFlags.shownFriends.get(i).setUnlocked(true);
				} else if (session.isLikes50Purchased() && i < 50) {
					AppFlags.shownFriends.get(i).setUnlocked(true);
				} else if (session.isLikes25Purchased() && i < 25) {
					AppFlags.shownFriends.get(i).setUnlocked(true);
				} else if (session.isLikes10Purchased() && i < 10) {
					if (session.isAdapterLocked()) {
						AppFlags.shownFriends.get(i).setUnlocked(false);
					} else {
						AppFlags.shownFriends.get(i).setUnlocked(true);
					}
				} else if (i < 10) {
					if (session.isAdapterLocked()) {
						AppFlags.shownFriends.get(i).setUnlocked(false);
					} else {
						AppFlags.shownFriends.get(i).setUnlocked(true);
					}
				}
				if (i > 14 && i < 20) {
					System.out.println("from facebook " + session.isSharedOnFacebook());
					if (!session.isSharedOnFacebook()) {
						if (session.isLikes25Purchased()) {
							AppFlags.shownFriends.get(i).setUnlocked(true);
						} else {
							AppFlags.shownFriends.get(i).setUnlocked(false);
						}
					}
				}
				if (i > 9 && i < 15) {
					System.out.println("from facebook " + session.isRated());
					if (!session.isRated()) {
						if (session.isLikes25Purchased()) {
							AppFlags.shownFriends.get(i).setUnlocked(true);
						} else {
							AppFlags.shownFriends.get(i).setUnlocked(false);
						}
					}
				}
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					System.out.println("call ui from html");
					admirerFragment = (AdmirerFragment) pagerAdapter
							.getFragment(0);
					admirerFragment.adapter.notifyDataSetChanged();
					admirerFragment.contentView
							.setVisibility(View.VISIBLE);

					viewersFragment = (ViewersFragment) pagerAdapter
							.getFragment(1);
					viewersFragment.adapter.notifyDataSetChanged();
					progressDialog.dismiss();

				}
			});
		}
	}

	boolean pageFinishHandled = false, pageStartHandled = false,awaitingHtml=false;

	public void loadFacebookPage() {

		final WebSettings settings = webView.getSettings();
		System.out.println("user agent " + settings.getUserAgentString());
		settings.setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
		System.out.println("user agent " + settings.getUserAgentString());
		settings.setBuiltInZoomControls(false);
		settings.setLoadsImagesAutomatically(false);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new FacebookWebViewClient());
		webView.addJavascriptInterface(new PagerTabsActivity.HtmlBridge(),
				"HTMLOUT");

		// load url
		if (VERSION.SDK_INT > 10) {
			if (fbIds.size() == fbNames.size() && fbIds.size() > 0) {
				System.out.println("fbid available");

				Handler handler = new Handler();
				pageStartHandled = false;
				awaitingHtml=true;
				handler.postDelayed(new Runnable() {
					public void run() {
						webView.loadUrl("https://www.facebook.com");
					}
				}, 0L);
			} else {
				System.out.println("fbid available not available");
				fbIds.clear();
				fbNames.clear();
				pageStartHandled = false;
				awaitingHtml=true;
				webView.loadUrl("https://www.facebook.com");
			}
		}
	}

	boolean friendsParsed = false;
	private int maxFriends = 200;

	private class FacebookWebViewClient extends WebViewClient {

		Timer timer = new Timer();
		int progress = 5;

		@Override
		public void onPageFinished(final WebView view, String url) {
			System.out.println("page finished");
			timer.cancel();
			progress = 40;
			progressBar.setProgress(progress);
			progressBar.setText(progress + "%");
			if (!pageFinishHandled) {
				pageFinishHandled = true;
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						runOnUiThread(new Runnable() {
							public void run() {
								if(awaitingHtml){
									awaitingHtml=false;
									Log.e("page","finish");
									view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.body.innerHTML+'</html>');");
								}
							}
						});
					}
				}, 100);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			System.out.println("page started");
			System.out.println("page url " + url);
			Log.e("page", "started");

			if (!pageStartHandled) {
				progress = 5;
				timer = new Timer();
				pageStartHandled = true;

				progressBar.setProgress(progress);
				progressBar.setText(progress + "%");
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								if (progress < 40 && !friendsParsed) {
									progress += 5;
									progressBar.setProgress(progress);
									progressBar.setText(progress + "%");
								} else {
									timer.cancel();
								}
							}
						});
					}
				}, 1000, 1500);
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}

	int progressStep = 0;

	void setupBilling() {
		billingHelper = new BillingHelper(this, publicKey);
		billingHelper.setDebugLogging(true);
		billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				if (result.isSuccess()) {
					billingReady = true;
					billingHelper.queryPurchases(purchasesListener);
				} else {
					billingReady = false;
				}
			}
		});
	}
}
