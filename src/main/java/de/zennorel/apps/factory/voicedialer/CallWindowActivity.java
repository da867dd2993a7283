/*
 * Screen that shows the name and number passed in the launching intent's extras and places a phone
 * call to that number. onCreate binds the views, reads the extras, then reads the delay and
 * auto-call preferences. When auto-call is on, it posts a delayed call and starts a countdown of
 * the same length. The call button dials at once, while cancel, back and destruction remove the
 * pending posted call.
 */
package de.zennorel.apps.factory.voicedialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CallWindowActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the auto-call delay in milliseconds, stored as a string and parsed in
	 * showUserSettings.
	 */
	private static final String KEY_CALL_HANDLER = "callActionHandler";
	private static final String KEY_AUTO_CALL = "prefAutoCall";
	private static final String CONTACT_NAME = "name";
	private static final String CONTACT_PHONE = "phone";
	private static final String TAG = "CallWIndowActivity: ";

	private Button btnCancel;
	private TextView tvContactName;
	private TextView tvPhoneNumber;
	private TextView tvCallingStatus;
	private String contactName;
	private String phoneNumber;

	private Button btnMakeCall;
	private Handler callActionHandler = new Handler();
	private Runnable mLaunchTask;
	private int callActionDelay;
	private boolean isAutoCallOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_layout);
		initializeViews();
		loadData();
		showUserSettings();
		tvCallingStatus.setText("Press button to call");
		// showUserSettings must run first because it sets both values used here. The posted call
		// and the countdown share callActionDelay, so 5000 ms places the call after five seconds.
		if (isAutoCallOn) {
			startCallFromHandler();
			startCountDownTimeToCall();
		} else {
			tvCallingStatus.setText("");
		}
	}

	private void startCountDownTimeToCall() {
		// The timer only drives the status label; the call itself comes from the task posted in
		// startCallFromHandler.
		new CountDownTimer(callActionDelay, 1000) {

			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 4500 ms left shows 4.
				tvCallingStatus.setText("Calling starts in: "
						+ millisUntilFinished / 1000);
			}

			public void onFinish() {
				tvCallingStatus.setText("Calling now!");
			}
		}.start();
	}

	private void startCallFromHandler() {
		// Kept in a field so cancel, back and onDestroy can remove this exact posting.
		mLaunchTask = new Runnable() {
			@Override
			public void run() {
				makeCall(phoneNumber);
			}
		};
		callActionHandler.postDelayed(mLaunchTask, callActionDelay);
	}

	private void initializeViews() {
		btnCancel = findViewById(R.id.btnCancel);
		btnMakeCall = findViewById(R.id.btnCall);
		tvContactName = findViewById(R.id.tvName);
		tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
		tvCallingStatus = findViewById(R.id.tvCallingStatus);
		btnCancel.setOnClickListener(this);
		btnMakeCall.setOnClickListener(this);
	}

	private void loadData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			contactName = extras.getString(CONTACT_NAME);
			phoneNumber = extras.getString(CONTACT_PHONE);
			tvContactName.setText(contactName);
			tvPhoneNumber.setText(phoneNumber);
			Log.i(TAG, "Received name: " + contactName + " Received number: "
					+ phoneNumber);
		}
	}

	private void showUserSettings() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// An absent key gives 9999999 ms, about 2.8 hours; a stored value that is not an integer
		// makes parseInt throw NumberFormatException.
		callActionDelay = Integer.parseInt(sharedPrefs.getString(
				KEY_CALL_HANDLER, "9999999"));
		isAutoCallOn = sharedPrefs.getBoolean(KEY_AUTO_CALL, false);
		Log.i(TAG, String.valueOf(callActionDelay / 1000));
		Log.i(TAG, String.valueOf(isAutoCallOn));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCall:
			makeCall(phoneNumber);
			break;
		case R.id.btnCancel:
			callActionHandler.removeCallbacks(mLaunchTask);
			backToMainActivity();
			break;
		}
	}

	private void backToMainActivity() {
		finish();
	}

	/**
	 * ACTION_CALL places the call directly rather than opening a dialer, and finish then closes
	 * this screen.
	 */
	private void makeCall(String mPhoneNumber) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + mPhoneNumber));
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		callActionHandler.removeCallbacks(mLaunchTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A rotated window posts its own call, so this one's pending call must not run too.
		callActionHandler.removeCallbacks(mLaunchTask);
	}
}
