/*
 * Robolectric tests for the call window. Each test opens it with an intent carrying name and phone
 * extras. Where a test needs auto-call, it first writes that choice through the Settings screen.
 * The main looper's clock is then advanced by hand to check when a call intent is started, and how
 * many times.
 */
package de.zennorel.apps.factory.voicedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallWindowActivityTest {

	private static CallWindowActivity callWindow() {
		// setup runs create, start and resume, so any countdown is already posted before the test
		// moves the clock.
		return Robolectric.buildActivity(CallWindowActivity.class, contact()).setup().get();
	}

	private static Intent contact() {
		return new Intent().putExtra("name", "Mary Jane").putExtra("phone", "333");
	}

	/**
	 * Writes through the Settings activity itself, so the values land in the same default shared
	 * preferences the window reads. Each test calls this before callWindow.
	 */
	private static void chooseAutoCallInSettings(String delay) {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		((CheckBoxPreference) settings.findPreference("prefAutoCall")).setChecked(true);
		((ListPreference) settings.findPreference("callActionHandler")).setValue(delay);
	}

	/**
	 * Checks the started intent is ACTION_CALL with a tel: URI for the number, and that the window
	 * finishes once it has placed the call.
	 */
	private static void assertCalled(CallWindowActivity window) {
		Intent call = shadowOf(window).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:333", call.getDataString());
		assertTrue(window.isFinishing());
	}

	@Test
	public void showsTheContactAndCallPlacesTheCall() {
		CallWindowActivity window = callWindow();
		assertEquals("Mary Jane", ((TextView) window.findViewById(R.id.tvName)).getText().toString());
		assertEquals("333", ((TextView) window.findViewById(R.id.tvPhoneNumber)).getText().toString());
		window.findViewById(R.id.btnCall).performClick();
		assertCalled(window);
	}

	@Test
	public void autoCallChosenInSettingsCallsAfterItsDelay() {
		chooseAutoCallInSettings("3000");
		CallWindowActivity window = callWindow();
		// With a delay of 3000: at 1000 ms the label counts down, at 2900 ms no call has started,
		// and at 3100 ms it has. So the call fires between those two points, at the chosen delay.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals("Calling starts in: 1",
				((TextView) window.findViewById(R.id.tvCallingStatus)).getText().toString());
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		// getNextStartedActivity removes the intent it returns and gives null when none is queued,
		// so each start is seen once.
		assertNull(shadowOf(window).getNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertCalled(window);
	}

	@Test
	public void cancelAndBackCloseTheWindowWithNoCallLeft() {
		chooseAutoCallInSettings("1000");
		CallWindowActivity cancelled = callWindow();
		cancelled.findViewById(R.id.btnCancel).performClick();
		CallWindowActivity backed = callWindow();
		backed.onBackPressed();
		// Five seconds is well past the 1000 ms delay, so an empty queue proves the pending call
		// was dropped, not merely late.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		for (CallWindowActivity window : new CallWindowActivity[] {cancelled, backed}) {
			assertTrue(window.isFinishing());
			assertNull(shadowOf(window).getNextStartedActivity());
		}
	}

	@Test
	public void rotatingDuringTheCountdownCallsOnce() {
		chooseAutoCallInSettings("1000");
		// recreate destroys the window and builds a new instance, as a rotation does.
		Robolectric.buildActivity(CallWindowActivity.class, contact()).setup().recreate();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Read from the application, which sees starts from both the old and the new instance; the
		// following null proves exactly one call was placed.
		assertEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
