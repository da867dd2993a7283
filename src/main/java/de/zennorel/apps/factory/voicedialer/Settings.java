/*
 * Builds its whole screen from the settings XML resource. PreferenceActivity stores each
 * preference under its key in the default shared preferences as soon as it changes.
 */
package de.zennorel.apps.factory.voicedialer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the default shared preferences that MainActivity and CallWindowActivity read: the delays
 * callWindowHandler and callActionHandler (strings of milliseconds) and the switches prefAutoPick
 * and prefAutoCall.
 */
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
