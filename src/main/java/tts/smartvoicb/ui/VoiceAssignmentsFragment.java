/*
 * Builds the voice assignment form. It adds a selector for each language and each language/region
 * group of app.voices, with the group as its key. It also fills the script fallback selectors, the
 * numeric selector and the emoji selector. Voice keys are read by position, with the language in
 * characters 0-2, the region in 4-6 and the variant from 8. Emoji candidates are voices whose
 * language has an asset in the emoji folder.
 */
package tts.smartvoicb.ui;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import tts.smartvoicb.R;
import tts.smartvoicb.SmartVoiceApp;

/**
 * Form to set up preferred voices for emoji, for numbers, for multi-language scripts
 * and for each language and language/country group.
 */
public class VoiceAssignmentsFragment extends PreferenceFragment
{
	private SmartVoiceApp app;


	/**
	 * Add selector for fallback voices for particular language key.
	 * @param fallbackKey preference xml ID for selector.
	 * @param languages array of ISO language codes that are affected by this fallback.
	 */
	private void fillFallbackFromPrefixes(int fallbackKey, int languages) {
		// Collects every voice whose key starts with one of the script's language codes; the
		// TreeSet removes duplicates and sorts them.
		Set<String> languageSubset = new TreeSet<>();
		for (String language: getResources().getStringArray(languages)) {
			for (String supportedLanguage: app.voices) {
				if (supportedLanguage.startsWith(language)) {
					languageSubset.add(supportedLanguage);
				}
			}
		}
		ListPreference pref = (ListPreference)findPreference(getString(fallbackKey));

		// special handling for no languages
		if (languageSubset.isEmpty()) {
			pref.setSummary("");
			pref.setEnabled(false);
			return;
		}

		// add fallback languages
		String[] prefs = languageSubset.toArray(new String[languageSubset.size() + 1]);
		String[] langs = new String[prefs.length];
		for (int i = 0; i < langs.length; ++ i) {
			if (prefs[i] != null) {
				langs[i] = LanguageNames.getVoiceName(prefs[i].split("-"), app);
			} else {
				langs[i] = getString(R.string.no_preferences);
				prefs[i] = "";
			}
		}
		pref.setEntries(langs);
		pref.setEntryValues(prefs);
		// The "%s" summary makes the ListPreference show the currently selected entry.
		pref.setSummary("%s");
		pref.setEnabled(true);
	}


	/**
	 * Add selector that switches/disables languages.
	 * @param fallbackKey layout key reference of selector element.
	 * @param languages set of language codes that are affected by this fallback.
	 */
	private void fillFallbackFromLanguages(int fallbackKey, Set languages) {
		ListPreference pref = (ListPreference)findPreference(getString(fallbackKey));
		// The array has two spare slots after the voices: the first becomes the system choice with
		// value_system, and the second becomes no preference with an empty value.
		String[] prefs = (String[])languages.toArray(new String[languages.size() + 2]);
		String[] langs = new String[prefs.length];
		for (int i = 0; i < languages.size(); ++i) {
			langs[i] = LanguageNames.getVoiceName(prefs[i].split("-"), app);
		}
		langs[languages.size()] = getString(R.string.system_choice);
		prefs[languages.size()] = getString(R.string.value_system);
		langs[languages.size() + 1] = getString(R.string.no_preferences);
		prefs[languages.size() + 1] = "";

		pref.setEntries(langs);
		pref.setEntryValues(prefs);
		pref.setSummary("%s");
	}


	/**
	 * Add language to group of common prefix (e.g. language or language/region).
	 * @param target mapping of language prefix to sorted set of languages sharing this prefix.
	 * @param language new language to insert into group.
	 * @param prefixLength prefix length to use as the group key.
	 */
	private void addToPrefixGroup(Map target, String language, int prefixLength) {
		// get prefix group
		String languageGroup = language.substring(0, prefixLength);
		SortedSet languages = (SortedSet)target.get(languageGroup);
		if (languages == null) {
			languages = new TreeSet();
			target.put(languageGroup, languages);
		}

		// add language
		languages.add(language);
	}


	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = (SmartVoiceApp)getActivity().getApplication();
		addPreferencesFromResource(R.xml.voice_assignment_preferences);

		// populate alternate voices if present
		PreferenceCategory languageSelector = (PreferenceCategory)findPreference(getString(R.string.pref_voices_key));
		Context context = languageSelector.getContext();
		if (context != null) {
			Map<String, SortedSet> sortedLanguages = new HashMap<>();
			for (String language: app.voices) {
				// Each voice joins both its language group and its language/region group, so one
				// voice can appear in two selectors.
				addToPrefixGroup(sortedLanguages, language, 3);
				addToPrefixGroup(sortedLanguages, language, 7);
			}

			// The keys are sorted so that a language group comes before its region groups.
			for (String languageGroup: new TreeSet<>(sortedLanguages.keySet())) {
				SortedSet voices = sortedLanguages.get(languageGroup);
				if (!voices.isEmpty()) {
					String[] voiceKeys = (String[])voices.toArray(new String[0]);
					String[] voiceNames = new String[voiceKeys.length];
					for (int i = 0; i < voiceNames.length; ++i) {
						// Entries are labelled by the variant after position 8, and the values are
						// full voice keys.
						voiceNames[i] = LanguageNames.getVariantName(voiceKeys[i].substring(8), app);
					}

					ListPreference pref = new ListPreference(context);
					pref.setDialogTitle(R.string.pref_language_this);
					// The default comes from app.defaultVoices for this group key, the same key
					// the selector saves under.
					pref.setDefaultValue(app.defaultVoices.get(languageGroup));
					pref.setEntries(voiceNames);
					pref.setEntryValues(voiceKeys);
					pref.setKey(languageGroup);
					pref.setPersistent(true);
					pref.setSummary("%s");
					// The title uses the language code and, for seven-character groups, the region
					// after the separator.
					pref.setTitle(
						LanguageNames.getLocaleName(
							languageGroup.substring(0, 3),
							languageGroup.length() > 3? languageGroup.substring(4) : null));
					// disable selector if only one default choice
					pref.setEnabled(voiceNames.length > 1);
					languageSelector.addPreference(pref);
				}
			}
		}

		// find voices whose language has emoji support
		Set<String> emojiSupport = new TreeSet<>();
		// Any failure while listing assets is ignored, leaving the emoji selector with fewer or no
		// voices, plus the system and no-preference entries.
		try {
			for (String asset: getActivity().getAssets().list("emoji")) {
				String language = asset.substring(0, 3);
				for (String name: app.voices) {
					if (name.startsWith(language)) {
						emojiSupport.add(name);
					}
				}
			}
		} catch (Exception ignored) { }

		// populate language groups
		fillFallbackFromPrefixes(R.string.cjk_fallback_key, R.array.cjk_languages);
		fillFallbackFromPrefixes(R.string.latinic_fallback_key, R.array.latinic_languages);
		fillFallbackFromPrefixes(R.string.cyrillic_fallback_key, R.array.cyrillic_languages);
		fillFallbackFromLanguages(R.string.numeric_language_key, app.voices);
		fillFallbackFromLanguages(R.string.pref_emoji_voice_key, emojiSupport);
	}
}
