/*
 * The settings of one voice, opened with its key as the voice_key argument: the device that
 * speaks it, stored under the voice key.
 */
package tts.smartvoicb.ui;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import tts.smartvoicb.R;
import tts.smartvoicb.SmartVoiceApp;

public class VoiceSettingsFragment extends PreferenceFragment {
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SmartVoiceApp app = (SmartVoiceApp)getActivity().getApplication();
		String voiceKey = getArguments().getString(getString(R.string.voice_key));
		getActivity().setTitle(LanguageNames.getVoiceName(voiceKey.split("-"), app));

		String[] devices = app.devices.toArray(new String[0]);
		ListPreference device = new ListPreference(getActivity());
		device.setKey(voiceKey);
		device.setTitle(R.string.device);
		device.setDialogTitle(R.string.device);
		device.setEntries(devices);
		device.setEntryValues(devices);
		device.setSummary("%s");

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
		screen.addPreference(device);
		setPreferenceScreen(screen);
	}
}
