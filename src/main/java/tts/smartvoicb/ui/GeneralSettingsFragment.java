/*
 * Shows the general settings form and adds a log-text checkbox only when the application reports
 * that text logging is allowed.
 */
package tts.smartvoicb.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import tts.smartvoicb.R;
import tts.smartvoicb.SmartVoiceApp;

/**
 * Application settings form.
 */
public class GeneralSettingsFragment extends PreferenceFragment {
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.general_preferences);

		// allow logs
		//noinspection ConstantConditions
		if (((SmartVoiceApp)getActivity().getApplication()).isTextLogAllowed()) {
			// add checkbox
			PreferenceScreen screen = getPreferenceScreen();
			// The checkbox is created in code, so it exists only when logging is allowed; its key
			// makes it read and write the log_text_key preference.
			CheckBoxPreference check = new CheckBoxPreference(screen.getContext());
			check.setKey(getString(R.string.log_text_key));
			check.setTitle(R.string.log_text_title);
			screen.addPreference(check);
		}
	}
}
