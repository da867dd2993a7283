/*
 * Robolectric tests for the rating screen. Its store buttons start ACTION_VIEW intents for Play
 * Store pages and keep the screen open. Its two dismiss buttons both finish it; they differ only
 * in whether they save the stars flag in the "prefs" file.
 */
package de.zennorel.apps.factory.voicedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarsOnExitActivityTest {

	private static StarsOnExitActivity start() {
		return Robolectric.buildActivity(StarsOnExitActivity.class).setup().get();
	}

	@Test
	public void rateAndOtherAppsOpenTheirStorePages() {
		StarsOnExitActivity stars = start();
		int[] buttons = {R.id.buttonRate, R.id.buttonOtherApps};
		String[] pages = {"https://play.google.com/store/apps/details?id=de.zennorel.apps.factory.voicedialer",
				"https://play.google.com/store/apps/developer?id=Sample+Studio"};
		for (int i = 0; i < buttons.length; i++) {
			stars.findViewById(buttons[i]).performClick();
			Intent page = shadowOf(stars).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(pages[i], page.getDataString());
		}
		assertFalse(stars.isFinishing());
	}

	@Test
	public void remindLaterStoresNothingAndDontRemindStoresStars() {
		StarsOnExitActivity later = start();
		// Within one process the same SharedPreferences instance is returned for a name, so this
		// one sees writes the activity makes later.
		SharedPreferences prefs = later.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		later.findViewById(R.id.buttonRemind).performClick();
		assertTrue(later.isFinishing());
		// Remind-later leaves the key absent, not false.
		assertFalse(prefs.contains("stars"));

		StarsOnExitActivity never = start();
		never.findViewById(R.id.btnDontRemind).performClick();
		assertTrue(never.isFinishing());
		assertTrue(prefs.getBoolean("stars", false));
	}
}
