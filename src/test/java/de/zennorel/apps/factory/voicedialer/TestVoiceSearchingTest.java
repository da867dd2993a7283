/*
 * Reaches TestVoiceSearching through the Menu button, as a user would. It then answers the
 * recognition request with two phrases and checks they are shown one per line.
 */
package de.zennorel.apps.factory.voicedialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestVoiceSearchingTest {

	@Test
	public void showsThePhrasesThatTheRecognizerHeard() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(R.id.btnTestVoiceSearching).performClick();
		// Built from the intent Menu started, which fails here unless that button targets this
		// activity.
		TestVoiceSearching test = Robolectric.buildActivity(TestVoiceSearching.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();

		test.findViewById(R.id.btnTestSpeak).performClick();
		Intent asked = shadowOf(test).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		assertEquals(test.getString(R.string.speech_prompt), asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		// receiveResult answers with the started intent's request code, so onActivityResult sees
		// REQ_CODE_SPEECH_INPUT.
		shadowOf(test).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("call mary", "call marie"))));

		assertEquals("call mary\ncall marie",
				((TextView) test.findViewById(R.id.tvHeardPhrases)).getText().toString());
	}
}
