/*
 * Builds the auto-language detection settings screen from two multi-select language selectors and
 * a detection-order preference. onCreate derives the candidate language sets and fills the
 * selectors. It drops stored selections that are no longer offered, then listens for preference
 * changes. Each change refreshes the matching selector summary, passes the auto-detect selection
 * on to detectionOrderPref, or reorders the auto-detect entries when the detection order changes.
 * The listener is registered in onCreate and removed in onDestroy.
 */
package tts.smartvoicb.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import tts.smartvoicb.LanguageOrder;
import tts.smartvoicb.R;
import tts.smartvoicb.SmartVoiceApp;

/**
 * Form to set up auto-language detection.
 */
public class AutolangSettingsFragment extends PreferenceFragment
	implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Preference keys are read from resources in onCreate; onSharedPreferenceChanged compares
	 * incoming keys against them to decide which selector to refresh.
	 */
	private String autoLanguageKey;
	private String stickyLanguageKey;
	private String detectionOrderKey;


	/**
	 * Built from the stored detection-order string and updated in place by setOrder when that
	 * preference changes, so later resorts use the new order.
	 */
	private LanguageOrder languageOrder;
	private SmartVoiceApp app;

	private MultiSelectListPreference autoLanguagePref;
	private MultiSelectListPreference stickyLanguagePref;
	private android.extras.DetectionOrderPreference detectionOrderPref;


	/**
	 * Fill the language subscription selector with locale names.
	 * @param pref selector preference.
	 * @param codes language codes supported by the selector.
	 */
	private void populateLanguages(MultiSelectListPreference pref, Set codes) {
		// The names array runs parallel to the codes array by index, so entry i shows the name of
		// code i; the order is whatever the passed set iterates in.
		String[] codesArray = (String[])codes.toArray(new String[0]);
		String[] namesArray = new String[codesArray.length];
		for (int i = 0; i < codesArray.length; ++i) {
			namesArray[i] = LanguageNames.getLanguageName(codesArray[i]);
		}

		// drop selections that are no longer available
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Keeps only stored codes that this selector still offers. For example, a stored {eng,
		// fra} with codes {eng} becomes {eng}, and that filtered set is then applied with
		// setValues.
		Set<String> current = new HashSet<>(prefs.getStringSet(pref.getKey(), Collections.emptySet()));
		current.retainAll(codes);

		pref.setEntries(namesArray);
		pref.setEntryValues(codesArray);
		pref.setValues(current);
		// No resort is needed here because the entries already follow the order of the passed set.
		updateSummary(pref, false);
	}


	/**
	 * Update selector summary from selections.
	 * If languages were reordered, update selector order.
	 * @param pref selector.
	 * @param resort true to reorder this selector by the detection order.
	 */
	private void updateSummary(MultiSelectListPreference pref, boolean resort)
	{
		// Collects the display names of selected codes in entry order, so the summary order
		// matches the list order.
		StringBuilder summary = new StringBuilder();
		CharSequence[] entries = pref.getEntries();

		if (resort) {
			// sort languages by priority
			Set<String> sorted = new TreeSet<>(languageOrder);
			List<CharSequence> entryList = new ArrayList<>();
			for (CharSequence entry: pref.getEntryValues())
				sorted.add(entry.toString());
			for (String code: sorted)
				entryList.add(entries[pref.findIndexOfValue(code)]);

			// update entries
			entries = entryList.toArray(new CharSequence[0]);
			pref.setEntries(entries);
			pref.setEntryValues(sorted.toArray(new String[0]));
		}

		Set<String> selected = pref.getValues();
		// For example, with entry values [eng, fra, deu] and selection {deu, eng}, the summary
		// becomes "English, German" (the names of eng and deu), separated by a comma.
		for (CharSequence value: pref.getEntryValues()) {
			String code = value.toString();
			if (selected.contains(code)) {
				if (summary.length() > 0)
					summary.append(", ");
				summary.append(entries[pref.findIndexOfValue(code)]);
			}
		}

		// An empty selection shows the no_selections string instead of a blank summary.
		if (summary.length() > 0)
			pref.setSummary(summary.toString());
		else
			pref.setSummary(R.string.no_selections);
	}


	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.autolang_preferences);
		Activity activity = getActivity();
		// The title is set only when the screen is opened without headers, as QuickControlActivity
		// does on a long click.
		if (activity.getIntent().getBooleanExtra(PreferenceActivity.EXTRA_NO_HEADERS, false)) {
			activity.setTitle(R.string.autolang_settings);
		}

		autoLanguageKey = getString(R.string.pref_languages_auto_key);
		stickyLanguageKey = getString(R.string.pref_languages_sticky_key);
		detectionOrderKey = getString(R.string.language_detection_order_key);

		app = (SmartVoiceApp)activity.getApplication();
		languageOrder =
			new LanguageOrder(app, PreferenceManager.getDefaultSharedPreferences(app).getString(detectionOrderKey, null));

		// Auto-detect candidates are the resource language list restricted to three-letter codes
		// from app.languages, while sticky candidates are all such codes. For example, languages
		// {eng, fra, en} and resource {eng, deu} give sticky {eng, fra} and auto {eng}.
		Set<String> autoDetectLanguages = new TreeSet<>(languageOrder);
		Set<String> stickyLanguageCandidates = new TreeSet<>();
		for (String code: app.languages) {
			if (code.length() == 3) {
				stickyLanguageCandidates.add(code);
			}
		}
		Collections.addAll(autoDetectLanguages, getResources().getStringArray(R.array.languages));
		autoDetectLanguages.retainAll(stickyLanguageCandidates);

		autoLanguagePref = (MultiSelectListPreference)findPreference(autoLanguageKey);
		stickyLanguagePref = (MultiSelectListPreference)findPreference(stickyLanguageKey);
		detectionOrderPref = (android.extras.DetectionOrderPreference)findPreference(detectionOrderKey);

		// The selectors are filled and cleaned first, so detectionOrderPref receives the already
		// filtered auto-detect selection.
		populateLanguages(autoLanguagePref, autoDetectLanguages);
		populateLanguages(stickyLanguagePref, stickyLanguageCandidates);
		detectionOrderPref.setLanguages(autoLanguagePref.getValues());

		PreferenceManager.getDefaultSharedPreferences(app)
			.registerOnSharedPreferenceChangeListener(this);
	}


	/**
	 * Removes the listener added in onCreate, using the app captured there, so callbacks stop once
	 * the fragment is gone.
	 */
	@Override public void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(app)
			.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}


	/**
	 * An auto-detect change refreshes its summary and forwards the new selection. A sticky change
	 * refreshes only its summary. An order change updates languageOrder first, so the resort that
	 * follows uses the new order.
	 */
	@Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// update dependent preferences
		if (autoLanguageKey.equals(key)) {
			updateSummary(autoLanguagePref, false);
			detectionOrderPref.setLanguages(autoLanguagePref.getValues());
		} else if (stickyLanguageKey.equals(key)) {
			updateSummary(stickyLanguagePref, false);
		} else if (detectionOrderKey.equals(key)) {
			languageOrder.setOrder(sharedPreferences.getString(key, null));
			updateSummary(autoLanguagePref, true);
		}
	}
}
