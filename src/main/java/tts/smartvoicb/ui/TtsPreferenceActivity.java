/*
 * Hosts the settings screens: either the header list from XML, or one header per voice when
 * started with the list-voices action. Before building anything, onCreate removes stored
 * preferences that point at devices or voices no longer present. It removes per-voice device
 * values, language and language/region voice choices, script fallbacks, and the numeric and emoji
 * voices, while keeping their system value. Only the four settings fragments may be opened, and
 * the header list adapter is wrapped so that titles can use several lines.
 */
package tts.smartvoicb.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListAdapter;

import java.util.List;

import tts.smartvoicb.R;
import tts.smartvoicb.SmartVoiceApp;

/**
 * Settings form.
 */
public class TtsPreferenceActivity extends PreferenceActivity {
	private SmartVoiceApp app;
	private SharedPreferences prefs;


	/**
	 * Remove preference whose value is not an available voice.
	 * @param keyId stringId of preference ID.
	 */
	private void removeStale(int keyId) {
		// Resolves the resource id to a key and removes the value with no excepted value.
		removeStale(getString(keyId));
	}


	/**
	 * Remove preference whose value is not an available voice, except for specific constant value.
	 * @param keyId stringId of preference ID.
	 */
	private void removeStaleByResources(int keyId, int exceptValueId) {
		// Both the key and the kept value are resource strings, resolved here.
		removeStaleValue(getString(keyId), getString(exceptValueId));
	}


	/**
	 * Remove preference whose value is not an available voice.
	 * @param key preference ID.
	 */
	private void removeStale(String key) {
		removeStaleValue(key, null);
	}


	/**
	 * Remove preference whose value is not an available voice, except for specific constant value.
	 * @param key shared preference ID.
	 * @param exceptValue value that requires no removing.
	 */
	private void removeStaleValue(String key, String exceptValue) {
		// A value is removed only when it is present, not in app.voices, and not the excepted
		// value. For example, a numeric key holding value_system is kept, while one holding a
		// voice key that has since disappeared is removed.
		String value = prefs.getString(key, null);
		if (value != null && !app.voices.contains(value) && (exceptValue == null || !value.equals(exceptValue))) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.apply();
		}
	}


	@Override
	protected boolean isValidFragment(String name) {
		// Only these fragment classes may be opened through EXTRA_SHOW_FRAGMENT, including the two
		// that QuickControlActivity requests.
		return
			GeneralSettingsFragment.class.getName().equals(name) ||
			AutolangSettingsFragment.class.getName().equals(name) ||
			VoiceAssignmentsFragment.class.getName().equals(name) ||
			VoiceSettingsFragment.class.getName().equals(name);
	}


	@Override public void onBuildHeaders(List<Header> target) {
		// With the list-voices action, each voice gets a header that opens VoiceSettingsFragment
		// with its key; otherwise the headers come from XML.
		if (getString(R.string.action_list_voices).equals(getIntent().getAction())) {
			setTitle(R.string.voice_settings);
			for (String key: app.voices) {
				Header voiceHeader = new Header();
				voiceHeader.title = LanguageNames.getVoiceName(key.split("-"), this);
				voiceHeader.fragment = VoiceSettingsFragment.class.getName();
				voiceHeader.fragmentArguments = new Bundle();
				voiceHeader.fragmentArguments.putString(getString(R.string.voice_key), key);
				target.add(voiceHeader);
			}
		} else {
			loadHeadersFromResource(R.xml.preference_headers, target);
		}
	}


	@Override protected void onCreate(Bundle savedInstanceState) {
		// app and prefs are set and the preferences are cleaned before super.onCreate, which
		// builds the headers, so onBuildHeaders can read app.voices and the fragments see only
		// current values.
		app = (SmartVoiceApp)getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// remove stale voices
		for (String voiceKey: app.voices) {
			// A preference keyed by the voice key holds a device name; it is removed when that
			// device is no longer in app.devices.
			String deviceName = prefs.getString(voiceKey, null);
			if (deviceName != null && !app.devices.contains(deviceName)) {
				// remove missing devices
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove(voiceKey);
				editor.apply();
			}
			// The three- and seven-character prefixes are the language and language/region keys
			// that VoiceAssignmentsFragment creates, and both hold a voice key.
			removeStale(voiceKey.substring(0, 3));
			removeStale(voiceKey.substring(0, 7));
		}

		// remove stale fallbacks
		removeStale(R.string.latinic_fallback_key);
		removeStale(R.string.cyrillic_fallback_key);
		removeStale(R.string.cjk_fallback_key);

		// remove stale special modes
		removeStaleByResources(R.string.numeric_language_key, R.string.value_system);
		removeStaleByResources(R.string.pref_emoji_voice_key, R.string.value_system);

		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}


	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.preferences_actions, menu);
		return true;
	}


	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_refresh:
				app.reloadVoices(true);
				// The voices are reloaded before the activity is recreated, so the new headers
				// reflect them; if recreate throws, the activity closes instead.
				try { recreate(); } catch (Exception ignored) { finish(); }
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@SuppressWarnings("deprecation") @Override
	public void onResume() {
		// In voice-list mode the headers are rebuilt on every resume, so the list follows any
		// change to app.voices.
		if (getString(R.string.action_list_voices).equals(getIntent().getAction())) {
			invalidateHeaders();
		}
		super.onResume();
	}


	@Override
	public void setListAdapter(ListAdapter adapter) {
		// A non-null adapter is wrapped so that header titles can wrap; null is passed through
		// unchanged.
		super.setListAdapter(adapter != null ? new MultiLineTitleAdapter(adapter) : null);
	}
}
