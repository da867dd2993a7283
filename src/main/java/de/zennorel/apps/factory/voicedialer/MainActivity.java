/*
 * Runs a voice contact picker. On creation it loads ads, reads every phone row and the starred
 * rows from the contacts provider, shows the starred list and checks network state. The mic starts
 * the platform speech recognizer, and onActivityResult matches each recognized phrase against all
 * contact names by substring, by punctuation-stripped equality or by Jaro-Winkler score, then
 * shows the matches best first. isSpeechSpoken decides whether a tapped row indexes
 * favouriteContacts or matchedContacts. A tap, or a delayed auto-pick configured in shared
 * preferences, starts CallWindowActivity with the chosen name and phone as extras.
 */
package de.zennorel.apps.factory.voicedialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kasa.fejs.MoneyFb;

import uk.ac.shef.wit.simmetrics.similaritymetrics.JaroWinkler;

public class MainActivity extends Activity  {

	private Button btnCommandLine;
	private ImageView imgViewSpeakService;
	private ListView contactsList;
	/**
	 * Gathers matches for one recognition pass; sortCollection rebuilds matchedContacts from it,
	 * and matchSpeechTextToContacts recreates it so earlier passes don't leak in.
	 */
	private HashSet<Contact> hs;
	private AdView mAdView;
	/**
	 * Stays null until the first recognition; list taps read it only once isSpeechSpoken is true.
	 */
	private ArrayList<Contact> matchedContacts;
	private String contactNameToPass, phoneNumberToPass;

	private static final String TAG = "Main Activity: ";
	/**
	 * Holds one entry per phone row, so a person with two numbers appears twice; it is loaded once
	 * in initializeViews and is the only source for matching.
	 */
	private List<Contact> phoneContacts;
	private List<Contact> favouriteContacts;
	private Handler callWindowActivityHandler = new Handler();
	/**
	 * Holds the last posted auto-pick so that a new recognition and onDestroy can remove it from
	 * the handler.
	 */
	private Runnable mLaunchTask;
	/**
	 * A fuzzy score must be strictly greater than this: 0.8 is added, 0.75 is not.
	 */
	private final static Double SIMILARITY_LIMIT = 0.75;
	private static final String CONTACT_NAME = "name";
	private static final String CONTACT_PHONE = "phone";
	private int callActionDelay;
	/**
	 * Sets the auto-pick delay in milliseconds passed to postDelayed; it is read from preferences
	 * in showUserSettings.
	 */
	private int callWindowDelay;
	private static final String KEY_CALL_WINDOW_HANDLER = "callWindowHandler";
	private static final String KEY_AUTO_PICK = "prefAutoPick";
	private boolean isAutoPickOn;
	private static final int REQ_CODE_SPEECH_INPUT = 100;
	/**
	 * It must differ from REQ_CODE_SPEECH_INPUT so onActivityResult can tell the two replies apart.
	 */
	private static final int REQ_CODE_SETTINGS = 1;
	/**
	 * Is false while the adapter shows favourites and true once it shows recognition matches.
	 */
	private boolean isSpeechSpoken = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		MoneyFb.getInstance().loadAd(getApplicationContext());

		startInterstitial();

		// Binds the views and loads phoneContacts; it must run before setFavouritiesAtBegin, which
		// sets the adapter on contactsList.
		initializeViews();

		scanForInternetConnection();

		// Reads the delay and auto-pick flag before any recognition result can need them.
		showUserSettings();

		setFavouritiesAtBegin();

		// favouriteContacts is non-null here because setFavouritiesAtBegin has just filled it.
		Log.i("ULUBIONE: ", favouriteContacts.toString());

		imgViewSpeakService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptSpeechInput();
			}
		});

		contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// position indexes whichever list currently backs the adapter, so this flag must
				// match the list last passed to setAdapter.
				if (isSpeechSpoken == false) {
					contactNameToPass = favouriteContacts.get(position).getName();
					phoneNumberToPass = favouriteContacts.get(position).getPhoneNumber();
				} else {
					contactNameToPass = matchedContacts.get(position).getName();
					phoneNumberToPass = matchedContacts.get(position).getPhoneNumber();
				}

				Intent iCallWindow = new Intent(getApplicationContext(), CallWindowActivity.class);
				iCallWindow.putExtra(CONTACT_NAME, contactNameToPass);
				iCallWindow.putExtra(CONTACT_PHONE, phoneNumberToPass);
				Log.i(TAG, "Wsadzilem do bundle name : " + contactNameToPass);
				Log.i(TAG, "Wsadzilem do bundle phone : " + phoneNumberToPass);

				startActivity(iCallWindow);

			}
		});

		// Keep the parent from intercepting touches while the list is being touched
		contactsList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						view.getParent().requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						view.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}

				// Because the listener returns true, the list gets the event only through this
				// explicit call, and performClick then runs for every event delivered, not only on
				// release.
				view.onTouchEvent(motionEvent);
				view.performClick();
				return true;
			}


		});

	}

	private void startInterstitial() {
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		// The listener shows the interstitial as soon as loading finishes, with no check that the
		// activity is still in front.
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

		// The dialog appears only when Wi-Fi and mobile are each either absent or not connected;
		// either one connected suppresses it.
		if ((mWifi == null || !mWifi.isConnected()) && (mMobile == null || !mMobile.isConnected())) {
			showAllertDialogToUser();
		}

	}

	private void showAllertDialogToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("No internet connection detected!");

		// The dialog can't be cancelled from outside, so the user must press Turn On or Exit; Turn
		// On only enables Wi-Fi and lets the dialog close, while Exit finishes this activity.
		alertDialogBuilder.setMessage("You don't have connection with internet, please turn on your Wifi or 3G to use Voice DIaler!")
				.setCancelable(false)
				.setIcon(R.drawable.iko1)
				.setPositiveButton("Turn On!", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						connectWifi();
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
		wifiManager.setWifiEnabled(true);
	}

	private void setFavouritiesAtBegin() {
		getFavouritiesList();
		contactsList.setAdapter(new ContactsAdapter(this, R.layout.single_row, favouriteContacts));
	}

	private void getFavouritiesList() {
		favouriteContacts = new ArrayList<>();

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = new String[]{
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.STARRED
		};

		// Keeps only starred rows; every favourite gets a similarity of 0 because no matching has
		// taken place.
		String selection = ContactsContract.CommonDataKinds.Phone.STARRED + "=1";

		// The cursor is used without a null check.
		Cursor cursor = getContentResolver().query(
				uri, projection, selection, null, null);

		int indexName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		int indexNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int indexContactID = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);


		while (cursor.moveToNext()) {
			String name = cursor.getString(indexName);
			String number = cursor.getString(indexNumber);
			String ID = cursor.getString(indexContactID);
			favouriteContacts.add(new Contact(name, number, ID, 0));
		}
		cursor.close();

	}

	private void initializeViews() {
		btnCommandLine = findViewById(R.id.btnCommandLine);
		imgViewSpeakService = findViewById(R.id.imgSpeakService);

		imgViewSpeakService.setBackgroundResource(R.drawable.mic_off);
		contactsList = findViewById(R.id.listViewContacts);

		getContacts();
	}

	private void getContacts() {
		phoneContacts = new ArrayList<>();

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = new String[]{
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone._ID
		};

		// Has no selection, so every phone row of every contact is read.
		Cursor people = getContentResolver().query(
				uri, projection, null, null, null);

		int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		int indexNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int indexContactID = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
		int i = 0;

		// moveToFirst guards the do-while so an empty provider leaves phoneContacts empty; the
		// counter i always ends equal to the list size that is logged.
		if (people.moveToFirst()) {
			do {
				String name = people.getString(indexName);
				String number = people.getString(indexNumber);
				String ID = people.getString(indexContactID);
				phoneContacts.add(new Contact(name, number, ID, 0));
				i++;

			} while (people.moveToNext());
		}
		people.close();

		Log.i("SIZES: ", i + " " + phoneContacts.size());

	}

	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Uses the free-form model in the device's default locale, so names are recognized as
		// spoken in that language.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));

		// The UI switches to listening before launch; if no recognizer exists only a toast
		// appears, and the mic stays shown as on.
		btnCommandLine.setText("Speak");
		imgViewSpeakService.setBackgroundResource(R.drawable.mic_on);



		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQ_CODE_SPEECH_INPUT: {
				if (resultCode == RESULT_OK && null != data) {

					ArrayList<String> result = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// A new recognition replaces the list, so an auto-pick still pending is stale.
					callWindowActivityHandler.removeCallbacks(mLaunchTask);
					Log.i(TAG, result.toString());

					// Matching calls setAdapter with the new list; the flag below flips
					// afterwards, so taps from then on index matchedContacts.
					matchSpeechTextToContacts(result);


					btnCommandLine.setText("Found contacts!");
					imgViewSpeakService.setBackgroundResource(R.drawable.mic_off);

					// Replaces the "Found contacts!" text just set with a count-based message.
					toggleStatusButton();
					isSpeechSpoken = true;

					// The empty check is needed because launchCallWindowActivity reads index 0
					// without checking.
					if (isAutoPickOn && !matchedContacts.isEmpty()) {
						launchCallWindowActivity();
					}
				} else {
					// Reached on cancel or on a missing result; the mic is reset but the list
					// keeps whatever it showed before.
					imgViewSpeakService.setBackgroundResource(R.drawable.mic_off);
					btnCommandLine.setText("Tap on mic to speak ! ");
				}
				break;
			}
			case REQ_CODE_SETTINGS:
				// Returning from settings re-reads the preferences so a changed delay or auto-pick
				// flag applies to the next recognition.
				showUserSettings();
				break;

		}
	}

	private void toggleStatusButton() {
		if (matchedContacts.isEmpty()) {
			btnCommandLine.setText("No contacts found!");
		} else {
			btnCommandLine.setText("Found Contacts:");
		}
	}

	private void launchCallWindowActivity() {
		// Index 0 is the top-ranked match after sortCollection; substring and equality hits score
		// 1, so they rank above any fuzzy hit.
		contactNameToPass = matchedContacts.get(0).getName();
		phoneNumberToPass = matchedContacts.get(0).getPhoneNumber();

		// The runnable reads contactNameToPass and phoneNumberToPass when it runs, so a list tap
		// made before the delay ends changes what it sends.
		mLaunchTask = new Runnable() {
			@Override
			public void run() {
				Intent iCallWindow = new Intent(getApplicationContext(), CallWindowActivity.class);
				iCallWindow.putExtra(CONTACT_NAME, contactNameToPass);
				iCallWindow.putExtra(CONTACT_PHONE, phoneNumberToPass);
				Log.i(TAG, "Wsadzilem do bundle name : " + contactNameToPass);
				Log.i(TAG, "Wsadzilem do bundle phone : " + phoneNumberToPass);

				startActivity(iCallWindow);

			}
		};
		callWindowActivityHandler.postDelayed(mLaunchTask, callWindowDelay);
	}

	private void showUserSettings() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The delay is stored as a string and parsed, so a value that isn't numeric throws
		// NumberFormatException; "9999999" is the fallback when the key is unset.
		callWindowDelay = Integer.parseInt(sharedPrefs.getString(KEY_CALL_WINDOW_HANDLER, "9999999"));
		isAutoPickOn = sharedPrefs.getBoolean(KEY_AUTO_PICK, false);

		Log.i(TAG, String.valueOf(callActionDelay / 1000));
		Log.i(TAG, String.valueOf(callWindowDelay / 1000));
		Log.i(TAG, String.valueOf(isAutoPickOn));
	}

	/**
	 * A name matches a phrase in two ways. Either the lowercased name contains the lowercased
	 * phrase, or the name with - + . ^ : , removed equals the
	 * phrase ignoring case. For example, "Mr. A-B" becomes "Mr AB". An empty phrase is contained
	 * in every name, so it matches all contacts. With no phrases, the result is an empty list.
	 */
	private void matchSpeechTextToContacts(ArrayList<String> resultString) {
		matchedContacts = new ArrayList<>();
		hs = new HashSet<>();
		// Declared once for the whole pass, not once per contact, so after the first substring or
		// equality hit no later fuzzy score is added for any contact.
		boolean contactFound = false;
		for (int i = 0; i < phoneContacts.size(); i++) {

			String phoneContactPattern = phoneContacts.get(i).getName();

			for (int j = 0; j < resultString.size(); j++) {

				// For example, the phrase "anna" matches "Anna Smith" through contains, and the
				// contact is stored with similarity 1.
				if (phoneContactPattern.toLowerCase(Locale.getDefault()).contains(resultString.get(j).toLowerCase(Locale.getDefault())) ||
						phoneContactPattern.replaceAll("[\\-\\+\\.\\^:,]", "").equalsIgnoreCase(resultString.get(j))) {
					Log.i(TAG, "Cos sie zgadza!");

					// Entries added here are collapsed in sortCollection only as far as Contact's
					// equals and hashCode treat them as equal.
					if (!matchedContacts.isEmpty()) {
						for (int k = 0; k < matchedContacts.size(); k++) {
							if (!matchedContacts.get(k).equals(phoneContacts.get(i))) {
								Log.i(TAG, "NIE MA - DODAJE!");
								matchedContacts.add(new Contact(phoneContactPattern, phoneContacts.get(i).getPhoneNumber(), phoneContacts.get(i).getContactId(), 1));
							} else {
								Log.i(TAG, "TO Z IF'A JUZ JEST, NIE DODAJE!");
							}
						}
					} else {
						matchedContacts.add(new Contact(phoneContacts.get(i).getName(), phoneContacts.get(i).getPhoneNumber(), phoneContacts.get(i).getContactId(), 1));
					}

					sortCollection();
					Log.i(TAG + "IF", "Dodane do listy z IF'a!");
					Log.i(TAG + "IF", phoneContacts.get(i).getName() + " " + phoneContacts.get(i).getPhoneNumber());
					contactFound = true;

				} else {

					// This compares the full original name with the raw phrase, without the
					// lowercasing used for contains.
					double result = compareStrings(phoneContactPattern, resultString.get(j));

					if (result > SIMILARITY_LIMIT && contactFound == false) {
						Log.i(TAG, "WCHODZE DO IF'A");

						if (!matchedContacts.isEmpty()) {
							for (int k = 0; k < matchedContacts.size(); k++) {
								if (!matchedContacts.get(k).equals(phoneContacts.get(i))) {
									Log.i(TAG, "NIE MA - DODAJE!");
									matchedContacts.add(new Contact(phoneContactPattern, phoneContacts.get(i).getPhoneNumber(), phoneContacts.get(i).getContactId(), result));
								} else {
									Log.i(TAG, "JUZ JEST, NIE DODAJE!");
								}
							}
						} else {
							matchedContacts.add(new Contact(phoneContactPattern, phoneContacts.get(i).getPhoneNumber(), phoneContacts.get(i).getContactId(), result));
							Log.i(TAG, "LISTA PUSTA - DODAJE!");
						}

						sortCollection();
						Log.i("POSORTOWANA MATCHED: ", matchedContacts.toString());
					}
				}
			}

		}

		Log.d(TAG, "Dopasowanie: " + matchedContacts.toString());
		// The adapter is replaced even when no name matches, so the list then shows empty.
		contactsList.setAdapter(new ContactsAdapter(this, R.layout.single_row, matchedContacts));

	}

	// Removes duplicates and orders matches by similarity, best first
	private void sortCollection() {
		// hs keeps every match from earlier calls in the same pass, so clearing and refilling
		// matchedContacts from it loses nothing.
		hs.addAll(matchedContacts);
		matchedContacts.clear();
		matchedContacts.addAll(hs);
		// Sorts ascending by similarity and the reverse makes it descending: scores 0.8, 1, 0.9
		// become 1, 0.9, 0.8. Ties keep the set's iteration order, which is unspecified.
		Collections.sort(matchedContacts, new Comparator<Contact>() {
			@Override
			public int compare(Contact contactA, Contact contactB) {
				return Double.compare(contactA.getSimilarityResult(), contactB.getSimilarityResult());
			}
		});

		Collections.reverse(matchedContacts);
		Log.i("POSORTOWANA MATCHED: ", matchedContacts.toString());
	}

	public double compareStrings(String stringA, String stringB) {
		// Builds a new JaroWinkler instance on every call; the result is the score that matching
		// compares with SIMILARITY_LIMIT.
		JaroWinkler algorithm = new JaroWinkler();
		return algorithm.getSimilarity(stringA, stringB);
	}


	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_settings:
				Intent i = new Intent(this, Settings.class);
				// Uses startActivityForResult so the REQ_CODE_SETTINGS branch of onActivityResult
				// re-reads preferences on return; true is returned for any item.
				startActivityForResult(i, REQ_CODE_SETTINGS);
				break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; the mic and text reset then runs on the finishing
		// activity.
		super.onBackPressed();
		imgViewSpeakService.setBackgroundResource(R.drawable.mic_off);
		btnCommandLine.setText("Tap on mic to speak ! ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending auto-pick so CallWindowActivity is not started after this activity
		// is destroyed.
		callWindowActivityHandler.removeCallbacks(mLaunchTask);

		MoneyFb.getInstance().loadAd(getApplicationContext());
		// Timer runs showAd on its own background thread one second after loadAd, not on the UI
		// thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				MoneyFb.getInstance().showAd();
			}
		}, 1000);
	}
}
