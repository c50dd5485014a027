/*
 * Robolectric tests drive the quick-control voice list and the preference screens against a
 * started app and its default shared preferences. start() runs before each test and gives it a
 * freshly started app on the bundled voice data. Helpers build a temporary voice folder, copy
 * adapter rows into lists, simulate short or long row taps, and open a single preference fragment
 * inside TtsPreferenceActivity. Each test then checks the rows shown, popup menus, started
 * intents, stored preference values or the choices a preference offers.
 */
package tts.smartvoicb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceActivity.Header;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import tts.smartvoicb.Host;
import tts.smartvoicb.R;
import tts.smartvoicb.SmartVoiceApp;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private SmartVoiceApp app;
	private SharedPreferences prefs;

	/**
	 * Running before every test means no test sees the app or preferences left by another; prefs
	 * is read from the app's own context.
	 */
	@Before public void start() {
		app = Host.start(Host.VOICE_DATA);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** A voice data folder whose voices/ has a file per voice. */
	private static String data(String... voices) throws Exception {
		// The temporary folder is not removed here, so each call leaves a new folder behind.
		File folder = Files.createTempDirectory("data").toFile();
		new File(folder, "voices").mkdir();
		// Every voice name becomes a file under voices/ with the same fixed content; with no names
		// the folder holds only an empty voices/ directory.
		for (String voice: voices) Files.writeString(new File(folder, "voices/" + voice).toPath(), "full_vssq5f22\n");
		return folder.getPath();
	}

	/**
	 * Copies getItem(0) through getItem(count - 1) in order so rows can be compared with List.of;
	 * an empty adapter yields an empty list.
	 */
	private static List<Object> items(ListAdapter adapter) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
		return items;
	}

	private static void tap(QuickControlActivity activity, int position, boolean longTap) {
		ListView list = activity.getListView();
		// The row view is built straight from the adapter because the list has had no layout pass;
		// position doubles as the row id in both branches.
		View row = list.getAdapter().getView(position, null, list);
		// A long tap calls the installed listener directly, so it fails if the activity set none;
		// a short tap goes through performItemClick so the item-click listener runs.
		if (longTap) list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		else list.performItemClick(row, position, position);
	}

	private static List<CharSequence> values(ListPreference pref) {
		return Arrays.asList(pref.getEntryValues());
	}

	/** Opens the fragment as QuickControlActivity does: without headers. */
	private PreferenceFragment open(Class<? extends Fragment> fragment, Bundle args) {
		// EXTRA_NO_HEADERS makes the activity show only the named fragment; args may be null when
		// the fragment needs none.
		Intent intent = new Intent(app, TtsPreferenceActivity.class)
			.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName())
			.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args)
			.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
		// setup() carries the activity through create, start and resume; the shown fragment is
		// taken as the first one the fragment manager holds.
		return (PreferenceFragment)Robolectric.buildActivity(TtsPreferenceActivity.class, intent).setup().get().getFragmentManager().getFragments().get(0);
	}

	@Test public void quickControlListsVoicesAndRequestsOneDirectlyWhenOnlyRequestedVoicesAreUsed() {
		prefs.edit().putBoolean(app.getString(R.string.use_only_default_or_requested_voice_key), true).commit();
		// With only default or requested voices in use, the list holds just the four voices,
		// sorted by language and country then name.
		QuickControlActivity activity = Robolectric.setupActivity(QuickControlActivity.class);
		assertEquals(List.of("English (United Kingdom), daniel", "English (United States), ava",
			"English (United States), ava (full)", "Russian (Russia), milena"), items(activity.getListAdapter()));

		// A short tap on row 3 (milena) opens no popup here; it makes milena the requested voice,
		// so even an English (USA) lookup returns it, and the activity finishes.
		tap(activity, 3, false);
		assertNull(ShadowPopupMenu.getLatestPopupMenu());
		assertEquals("rus-RUS-milena", app.voiceSelector.selectVoice("eng", "USA"));
		assertTrue(activity.isFinishing());
	}

	@Test public void quickControlPopupAssignsTheVoiceToAllLanguagesItsLanguageOrItsScript() {
		// Auto-language is limited to Russian before the activity starts.
		prefs.edit().putStringSet(app.getString(R.string.pref_languages_auto_key), Set.of("rus")).commit();
		QuickControlActivity activity = Robolectric.setupActivity(QuickControlActivity.class);
		// Row 1 (ava) gets two menu items: no item for its own language, only one for its script
		// group.
		tap(activity, 1, false);
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		assertEquals(2, menu.size());
		assertNull(menu.findItem(R.id.native_language_only));
		assertEquals("Latin-script languages", menu.findItem(R.id.language_group_only).getTitle().toString());

		// Row 3 (milena) gets all three items, titled with the language and the Cyrillic script
		// group.
		tap(activity, 3, false);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		menu = popup.getMenu();
		assertEquals(3, menu.size());
		assertEquals("Russian", menu.findItem(R.id.native_language_only).getTitle().toString());
		assertEquals("Cyrillic-script languages", menu.findItem(R.id.language_group_only).getTitle().toString());
		PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
		// The native-language item stores the voice under the language key "rus", and the group
		// item stores it as the Cyrillic fallback; neither sets a requested voice, as the check
		// after them shows.
		listener.onMenuItemClick(menu.findItem(R.id.native_language_only));
		assertEquals("rus-RUS-milena", prefs.getString("rus", null));
		listener.onMenuItemClick(menu.findItem(R.id.language_group_only));
		assertEquals("rus-RUS-milena", prefs.getString(app.getString(R.string.cyrillic_fallback_key), null));
		assertFalse(app.voiceSelector.hasRequestedVoice());
		// Only the all-languages item makes milena the requested voice and finishes the activity.
		listener.onMenuItemClick(menu.findItem(R.id.all_languages));
		assertEquals("rus-RUS-milena", app.voiceSelector.selectVoice("eng", "USA"));
		assertTrue(activity.isFinishing());
	}

	@Test public void quickControlResetsTheRequestedVoiceAndOpensSettings() {
		// Having a requested voice adds a fifth row, "According to settings", at index 4.
		app.voiceSelector.setRequestedVoice("rus-RUS-milena");
		QuickControlActivity activity = Robolectric.setupActivity(QuickControlActivity.class);
		assertEquals("According to settings", activity.getListAdapter().getItem(4));

		// A long tap on a voice row opens that voice's settings fragment, passing its key under
		// "voice_key".
		tap(activity, 3, true);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TtsPreferenceActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(VoiceSettingsFragment.class.getName(), intent.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
		assertEquals("rus-RUS-milena", intent.getBundleExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS).getString("voice_key"));
		// A long tap on the settings row opens auto-language settings instead, while the settings
		// menu item opens the preference activity itself.
		tap(activity, 4, true);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AutolangSettingsFragment.class.getName(), intent.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TtsPreferenceActivity.class.getName(), intent.getComponent().getClassName());

		// A short tap on the settings row clears the requested voice and finishes.
		tap(activity, 4, false);
		assertFalse(app.voiceSelector.hasRequestedVoice());
		assertTrue(activity.isFinishing());
	}

	@Test public void settingsShowHeadersOrOneHeaderPerVoice() {
		PreferenceActivity activity = Robolectric.setupActivity(TtsPreferenceActivity.class);
		List<String> titles = new ArrayList<>();
		for (Object header: items(activity.getListAdapter())) titles.add(((Header)header).getTitle(activity.getResources()).toString());
		// Without extras the activity shows its four top-level headers, titles resolved through
		// the activity's resources.
		assertEquals(List.of("General", "Voice assignments", "Auto-language", "Voices"), titles);

		// The list-voices action makes the activity show one VoiceSettingsFragment header per
		// voice instead.
		Intent listVoices = new Intent(app.getString(R.string.action_list_voices)).setClass(app, TtsPreferenceActivity.class);
		activity = Robolectric.buildActivity(TtsPreferenceActivity.class, listVoices).setup().get();
		List<String> voices = new ArrayList<>();
		for (Object header: items(activity.getListAdapter())) {
			assertEquals(VoiceSettingsFragment.class.getName(), ((Header)header).fragment);
			voices.add(((Header)header).fragmentArguments.getString("voice_key"));
		}
		// The headers follow the iteration order of app.voices.
		assertEquals(new ArrayList<>(app.voices), voices);
	}

	@Test public void settingsRefreshReloadsTheVoices() throws Exception {
		PreferenceActivity activity = Robolectric.setupActivity(TtsPreferenceActivity.class);
		// The data path changes only after the activity is running, so the old voices stay loaded
		// until refresh.
		prefs.edit().putString(app.getString(R.string.vx_path_key), data("deu-DEU-anna")).commit();
		// Refresh reloads from the new path, leaving just the single voice written by data().
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
		assertEquals(Set.of("deu-DEU-anna"), app.voices);
	}

	@Test public void settingsRemoveStaleValuesOnStart() {
		String numeric = app.getString(R.string.numeric_language_key);
		// Stale examples: "Other" as a voice's device, karen and lesya, which are not in the voice
		// data, and karen for numbers; the ava device, milena for Russian and ava as Latin
		// fallback are valid.
		prefs.edit().putString("eng-GBR-daniel", "Other").putString("eng-USA-ava", SmartVoiceApp.DEVICE)
			.putString("eng", "eng-AUS-karen").putString("rus", "rus-RUS-milena")
			.putString(app.getString(R.string.cyrillic_fallback_key), "ukr-UKR-lesya")
			.putString(app.getString(R.string.latinic_fallback_key), "eng-USA-ava")
			.putString(numeric, "eng-AUS-karen").commit();
		Robolectric.setupActivity(TtsPreferenceActivity.class);
		// After start only the three valid entries and the data path key remain; every stale key
		// is removed.
		assertEquals(Set.of("eng-USA-ava", "rus", app.getString(R.string.latinic_fallback_key),
			app.getString(R.string.vx_path_key)), prefs.getAll().keySet());

		// The system value for numbers is kept, and its stored string reads back as "system".
		prefs.edit().putString(numeric, app.getString(R.string.value_system)).commit();
		Robolectric.setupActivity(TtsPreferenceActivity.class);
		assertEquals("system", prefs.getString(numeric, null));
	}

	@Test public void generalSettingsOfferTextLogOnlyWhenDebuggable() {
		String logText = app.getString(R.string.log_text_key);
		// The debuggable flag is cleared and then set on the app's ApplicationInfo before each
		// open, so the text-log checkbox appears only in the second case.
		app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		assertNull(open(GeneralSettingsFragment.class, null).findPreference(logText));
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue(open(GeneralSettingsFragment.class, null).findPreference(logText) instanceof android.preference.CheckBoxPreference);
	}

	@Test public void voiceAssignmentsOfferVoicesPerLanguageScriptNumbersAndEmoji() {
		PreferenceFragment fragment = open(VoiceAssignmentsFragment.class, null);
		PreferenceCategory languages = (PreferenceCategory)fragment.findPreference(app.getString(R.string.pref_voices_key));
		List<String> keys = new ArrayList<>();
		// The voices category holds one ListPreference per language and per language-country pair
		// in the voice data.
		for (int i = 0; i < languages.getPreferenceCount(); i++) {
			ListPreference pref = (ListPreference)languages.getPreference(i);
			keys.add(pref.getKey());
			// Opening the fragment leaves each key holding the app's default voice for it.
			assertEquals(app.defaultVoices.get(pref.getKey()), prefs.getString(pref.getKey(), null));
		}
		assertEquals(List.of("eng", "eng-GBR", "eng-USA", "rus", "rus-RUS"), keys);
		// For eng-USA that default is the full variant, written with the "'full" suffix on the
		// voice key.
		assertEquals("eng-USA-ava'full", prefs.getString("eng-USA", null));
		ListPreference engUsa = (ListPreference)fragment.findPreference("eng-USA");
		assertEquals(List.of("ava", "ava (full)"), Arrays.asList(engUsa.getEntries()));
		assertEquals(List.of("eng-USA-ava", "eng-USA-ava'full"), values(engUsa));
		// eng-USA has two voices to choose from and is enabled; rus-RUS has only milena and is
		// disabled.
		assertTrue(engUsa.isEnabled());
		assertFalse(fragment.findPreference("rus-RUS").isEnabled());

		ListPreference latinic = (ListPreference)fragment.findPreference(app.getString(R.string.latinic_fallback_key));
		ListPreference cyrillic = (ListPreference)fragment.findPreference(app.getString(R.string.cyrillic_fallback_key));
		// Script fallbacks list the voices of their script, followed by an empty value.
		assertEquals(List.of("eng-GBR-daniel", "eng-USA-ava", "eng-USA-ava'full", ""), values(latinic));
		assertEquals(List.of("rus-RUS-milena", ""), values(cyrillic));
		assertTrue(latinic.isEnabled() && cyrillic.isEnabled());
		// With no CJK voice in the data, the CJK fallback is disabled.
		assertFalse(fragment.findPreference(app.getString(R.string.cjk_fallback_key)).isEnabled());
		// Numbers may use any voice, "system" or the empty value.
		assertEquals(List.of("eng-GBR-daniel", "eng-USA-ava", "eng-USA-ava'full", "rus-RUS-milena", "system", ""),
			values((ListPreference)fragment.findPreference(app.getString(R.string.numeric_language_key))));
		// Emoji choices omit milena, offering the Latin-script voices, "system" and the empty
		// value.
		assertEquals(List.of("eng-GBR-daniel", "eng-USA-ava", "eng-USA-ava'full", "system", ""),
			values((ListPreference)fragment.findPreference(app.getString(R.string.pref_emoji_voice_key))));
	}

	@Test public void autolangStoresTheSelectionWithoutALanguageNoLongerOffered() {
		String key = app.getString(R.string.pref_languages_auto_key);
		// "fin" is stored although the bundled voice data has no Finnish voice.
		prefs.edit().putStringSet(key, Set.of("eng", "fin")).commit();
		List<String> changed = new ArrayList<>();
		SharedPreferences.OnSharedPreferenceChangeListener listener = (store, changedKey) -> changed.add(changedKey);
		prefs.registerOnSharedPreferenceChangeListener(listener);
		// Just opening the fragment rewrites the stored set without "fin", which the change
		// listener sees.
		open(AutolangSettingsFragment.class, null);
		assertTrue(changed.contains(key));
		assertEquals(Set.of("eng"), prefs.getStringSet(key, null));
	}

	@Test public void autolangOffersLanguagesAndStoresTheDetectionOrder() throws Exception {
		// Restarts on a folder with German, English, Finnish and Russian voices; app still names
		// the earlier instance, used here only for key strings.
		Host.start(data("eng-USA-ava", "deu-DEU-anna", "fin-FIN-satu", "rus-RUS-milena"));
		PreferenceFragment fragment = open(AutolangSettingsFragment.class, null);
		MultiSelectListPreference auto = (MultiSelectListPreference)fragment.findPreference(app.getString(R.string.pref_languages_auto_key));
		MultiSelectListPreference sticky = (MultiSelectListPreference)fragment.findPreference(app.getString(R.string.pref_languages_sticky_key));
		// Auto-detection omits Finnish while the sticky list offers all four, sorted by code.
		assertEquals(List.of("eng", "deu", "rus"), Arrays.asList(auto.getEntryValues()));
		assertEquals(List.of("deu", "eng", "fin", "rus"), Arrays.asList(sticky.getEntryValues()));
		assertEquals("None selected", auto.getSummary().toString());

		auto.setValues(Set.of("rus", "eng"));
		sticky.setValues(Set.of("fin"));
		// Summaries list selected language names in entry order, or "None selected" when the set
		// is empty.
		assertEquals("English, Russian", auto.getSummary().toString());
		assertEquals("Finnish", sticky.getSummary().toString());

		android.extras.DetectionOrderPreference order = (android.extras.DetectionOrderPreference)fragment.findPreference(app.getString(R.string.language_detection_order_key));
		assertEquals("English, Russian", order.getSummary().toString());
		// The detection-order dialog opens from the preference; choosing item 1 stores "rus eng".
		order.performClick(fragment.getPreferenceScreen());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("rus eng", prefs.getString(app.getString(R.string.language_detection_order_key), null));
		// The new order moves the selected languages to the front in that order, followed by
		// German, and both summaries follow it.
		assertEquals(List.of("rus", "eng", "deu"), Arrays.asList(auto.getEntryValues()));
		assertEquals(List.of("Russian", "English", "German"), Arrays.asList(auto.getEntries()));
		assertEquals("Russian, English", auto.getSummary().toString());
		assertEquals("Russian, English", order.getSummary().toString());
	}

	@Test public void voiceSettingsChooseTheDeviceOfTheVoice() {
		Bundle args = new Bundle();
		args.putString("voice_key", "eng-USA-ava");
		// The voice's own key names its device preference, which offers Vocalizer as its only
		// choice.
		ListPreference device = (ListPreference)open(VoiceSettingsFragment.class, args).findPreference("eng-USA-ava");
		assertEquals(List.of("Vocalizer"), Arrays.asList(device.getEntries()));
		assertEquals(List.of("Vocalizer"), values(device));
	}
}
