/*
 * Robolectric tests for the main dialing screen over the in-memory contacts provider. The @Before
 * fills it with three phone rows, two of them starred. Each test then fakes the recognizer's reply
 * through speak. It checks the listed names, the status text and the intents the screen starts.
 */
package de.zennorel.apps.factory.voicedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.TextView;

import host.ContactsStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so the last test can walk the activity through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void startWithContacts() {
		// The provider is registered and filled before MainActivity is built, so the screen's
		// first load already sees the rows.
		Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
		// The unstarred "Jon Smith" is a near miss of "John Smith" and can appear only through
		// speech matching. The provider gives ids 1, 2 and 3 in insert order.
		addContact("Jon Smith", "222", 0);
		addContact("John Smith", "111", 1);
		addContact("Mary Jane", "333", 1);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	private static void addContact(String name, String number, int starred) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		values.put(Phone.STARRED, starred);
		// Goes through the content resolver to ContactsStandIn, which keeps a copy of the row and
		// assigns its _ID.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	/** Taps the mic and answers the recognizer with the phrases, or cancels it when there are none. */
	private void speak(String... phrases) {
		// The mic must start the recognizer; the assertion below fails if the click started
		// anything else.
		main.findViewById(R.id.imgSpeakService).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		Intent reply = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList(phrases)));
		// receiveResult answers with the request code of the intent that was started, so
		// onActivityResult takes its speech branch. With no phrases the result is RESULT_CANCELED,
		// though the reply still carries an empty list.
		shadowOf(main).receiveResult(asked,
				phrases.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, reply);
	}

	private List<String> listedNames() {
		ListView list = main.findViewById(R.id.listViewContacts);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row's view through the adapter and reads its name field, so names come
			// back in list order.
			names.add(((TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.textViewContactName)).getText().toString());
		}
		return names;
	}

	private String status() {
		return ((TextView) main.findViewById(R.id.btnCommandLine)).getText().toString();
	}

	private void assertCallWindowFor(Intent started, String name, String number) {
		assertEquals(CallWindowActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(name, started.getStringExtra("name"));
		assertEquals(number, started.getStringExtra("phone"));
	}

	@Test
	public void listsStarredRowsAndATapOpensTheCallWindow() {
		// Before any speech, only starred rows are listed, so "Jon Smith" is absent.
		assertEquals(Arrays.asList("John Smith", "Mary Jane"), listedNames());
		ListView list = main.findViewById(R.id.listViewContacts);
		// Position 1 is the second listed row; the view argument may be null here.
		list.performItemClick(null, 1, 1);
		assertCallWindowFor(shadowOf(main).getNextStartedActivity(), "Mary Jane", "333");
	}

	@Test
	public void phrasesListMatchesBestFirstWithoutRepeats() {
		// Both phrases match "John Smith", yet it is listed once.
		speak("john smith", "john");
		assertEquals("Found Contacts:", status());
		// "John Smith" matches by name twice, "Jon Smith" only by Jaro-Winkler.
		assertEquals(Arrays.asList("John Smith", "Jon Smith"), listedNames());
		ListView list = main.findViewById(R.id.listViewContacts);
		list.performItemClick(null, 1, 1);
		assertCallWindowFor(shadowOf(main).getNextStartedActivity(), "Jon Smith", "222");

		// A new recognition replaces the list rather than adding to it.
		speak("Jane");
		assertEquals(Arrays.asList("Mary Jane"), listedNames());

		// With no match, the status text changes and the list is emptied.
		speak("xavier");
		assertEquals("No contacts found!", status());
		assertEquals(Arrays.asList(), listedNames());
	}

	@Test
	public void cancelledRecognitionResetsAndMissingRecognizerToasts() {
		// A cancelled recognition resets the status text and sets the mic_off background.
		speak();
		assertEquals("Tap on mic to speak ! ", status());
		assertEquals(R.drawable.mic_off, shadowOf(main.findViewById(R.id.imgSpeakService).getBackground())
				.getCreatedFromResId());

		// From here Robolectric throws ActivityNotFoundException for intents that no activity
		// resolves. No recognizer is installed, so the click ends in the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.imgSpeakService).performClick();
		assertEquals(main.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoPickChosenInSettingsOpensTheBestMatchAfterItsDelay() {
		// Settings is opened through the options menu and built from that very intent. A cancelled
		// result is then handed back, as when the user leaves settings with Back.
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		Intent forSettings = shadowOf(main).getNextStartedActivity();
		Settings settings = Robolectric.buildActivity(Settings.class, forSettings).setup().get();
		((CheckBoxPreference) settings.findPreference("prefAutoPick")).setChecked(true);
		((ListPreference) settings.findPreference("callWindowHandler")).setValue("1000");
		shadowOf(main).receiveResult(forSettings, Activity.RESULT_CANCELED, null);

		speak("mary");
		// Delay 1000: nothing has started at 900 ms, and at 1100 ms the call window for the best
		// match has.
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(main).getNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertCallWindowFor(shadowOf(main).getNextStartedActivity(), "Mary Jane", "333");

		// A new recognition replaces the pending pick, and leaving the screen drops it.
		speak("john smith");
		// Trace: "john smith" at 0 ms, "mary" at 500 ms, then 600 ms more. That is 1100 ms after
		// the first pick, yet nothing starts, so it was cancelled. At 1100 ms after the second
		// pick, Mary's window opens.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		speak("mary");
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(main).getNextStartedActivity());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertCallWindowFor(shadowOf(main).getNextStartedActivity(), "Mary Jane", "333");
		speak("mary");
		// Destroyed while a pick is pending; two seconds later still nothing has started.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
