/*
 * Lets the user check speech recognition on the device. The button sends a free-form recognition
 * request in the default locale. The reply comes back in onActivityResult, matched by request
 * code, and every phrase heard is shown one per line.
 */
package de.zennorel.apps.factory.voicedialer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Asks the speech recognizer as MainActivity does and shows every phrase that it heard.
 */
public class TestVoiceSearching extends Activity {

	/**
	 * Only tags the request so onActivityResult can tell which reply is its own; it must be zero
	 * or more, or Android delivers no result.
	 */
	private static final int REQ_CODE_SPEECH_INPUT = 100;

	private TextView tvHeardPhrases;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_voice_searching);

		tvHeardPhrases = findViewById(R.id.tvHeardPhrases);
		Button btnTestSpeak = findViewById(R.id.btnTestSpeak);
		btnTestSpeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptSpeechInput();
			}
		});
	}

	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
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
		if (requestCode == REQ_CODE_SPEECH_INPUT) {
			// A cancelled recognition shows no phrase.
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// For the results "call mary" and "call marie", the view shows those two lines in
				// that order.
				tvHeardPhrases.setText(TextUtils.join("\n", result));
			} else {
				tvHeardPhrases.setText("");
			}
		}
	}
}
