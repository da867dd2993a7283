/*
 * Serves as the start screen. Four buttons share one click listener and open MainActivity,
 * Settings, TestVoiceSearching or an exit dialog. On creation it builds a DialogAdWindow, loads a
 * banner and checks connectivity; three seconds later a Timer thread calls MoneyFb's showAd and
 * then this class's own onAdLoaded. onBackPressed does not call super, so pressing back only calls
 * loadAd and the screen stays open.
 */
package de.zennorel.apps.factory.voicedialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import awesome.system.DialogAdWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

import kasa.fejs.MoneyFb;

public class Menu extends Activity implements View.OnClickListener, AdsCallback {

	/**
	 * These package-private buttons are bound and wired in initializeViews.
	 */
	Button bStartVoiceDialer;
	Button btnSettings;
	Button btnTestVoiceSearch;
	Button btnExit;
	private AdView mAdView;

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_menu_layout);
		// The DialogAdWindow is built with this activity and the reference is not kept.
		new DialogAdWindow(this);

		MoneyFb.getInstance().loadAd(getApplicationContext());

		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		scanForInternetConnection();

		initializeViews();


		// The task runs on the Timer's background thread, so both calls happen off the UI thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				MoneyFb.getInstance().showAd();
				onAdLoaded();
			}
		}, 3000);
	}

	private void initializeViews() {
		bStartVoiceDialer = findViewById(R.id.btnStartDialing);
		btnSettings = findViewById(R.id.btnDialerSettings);
		btnTestVoiceSearch = findViewById(R.id.btnTestVoiceSearching);
		btnExit = findViewById(R.id.btnExit);

		bStartVoiceDialer.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnTestVoiceSearch.setOnClickListener(this);
		btnExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the view id, since all four buttons register this same listener; any other
		// id does nothing.
		switch (view.getId()) {
			case R.id.btnStartDialing:
				Intent iStartDialer = new Intent(this, MainActivity.class);
				startActivity(iStartDialer);
				break;

			case R.id.btnTestVoiceSearching:
				startTestActivity();
				break;

			case R.id.btnExit:
				// loadAd is called before the dialog opens; the Quit button later calls
				// showAdOnEx.
				MoneyFb.getInstance().loadAd(getApplicationContext());
				showExitDialog();
				break;

			case R.id.btnDialerSettings:
				Intent iStartSettings = new Intent(this, Settings.class);
				startActivity(iStartSettings);
				break;


		}
	}

	private void showExitDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("Exit Voice Dialer");

		// The dialog can't be cancelled from outside. "No." only closes it, the neutral button
		// opens the store listing, and Quit hands this activity to showAdOnEx without calling
		// finish here.
		alertDialogBuilder.setMessage("Thanks for using Voice Dialer, if You like our app, please support us, and rate app, thanks ! :)")
				.setCancelable(false)
				.setIcon(R.drawable.iko1)
				.setPositiveButton("No.", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				}).setNeutralButton("Rate for support!", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// A browsable VIEW intent lets any app that handles the web link open it;
						// startActivity throws ActivityNotFoundException if no app does.
						Intent iMarketOpen = new Intent();
						iMarketOpen.setAction(Intent.ACTION_VIEW);
						iMarketOpen.addCategory(Intent.CATEGORY_BROWSABLE);
						iMarketOpen.setData(Uri.parse("https://play.google.com/store/apps/details?id=de.zennorel.apps.factory.voicedialer"));
						startActivity(iMarketOpen);

					}
				})
				.setNegativeButton("Quit!", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						MoneyFb.getInstance().showAdOnEx(Menu.this);
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	private void startTestActivity() {
		Intent iStartTest = new Intent(this, TestVoiceSearching.class);
		startActivity(iStartTest);
	}

	private void startInterstitial() {
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitial.show();
			}
		});
	}

	private void scanForInternetConnection() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// A device is treated as offline only when Wi-Fi and mobile are both absent or
		// disconnected.
		if ((mWifi == null || !mWifi.isConnected()) && (mMobile == null || !mMobile.isConnected())) {
			showAllertDialogToUser();
		}

	}

	private void showAllertDialogToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("No internet connection detected!");

		alertDialogBuilder.setMessage("You don't have connection with internet, please turn on your Wifi or 3G to use Voice Dialer!")
				.setCancelable(false)
				.setIcon(R.drawable.iko1)
				.setPositiveButton("Turn On!", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						connectWifi();
					}
				}).setNeutralButton("Close dialog!", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				})
				.setNegativeButton("Exit!", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
						finish();
					}
				});


		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	private void connectWifi() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// Only asks the system to enable Wi-Fi; it does not wait for or check the resulting
		// connection.
		wifiManager.setWifiEnabled(true);
	}


	/**
	 * This AdsCallback method has an empty body; the Timer task in onCreate calls it directly.
	 */
	@Override
	public void onAdLoaded() {


	}

	/**
	 * super is not called, so back never closes this activity; it only calls loadAd.
	 */
	@Override
	public void onBackPressed() {
		MoneyFb.getInstance().loadAd(getApplicationContext());
	}
}
