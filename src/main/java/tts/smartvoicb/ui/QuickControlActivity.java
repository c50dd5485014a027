/*
 * Shows a list of available voices for choosing the voice to use right away. onResume rebuilds the
 * rows from app.voices and keeps voiceKeys aligned with them. It may add a trailing row that
 * resets the requested voice. A tap either sets the voice directly or opens a popup menu, and the
 * chosen item decides whether the voice applies to every language, to its own language, or to its
 * script group. A long tap opens that voice's settings, or on the trailing row the auto-language
 * settings.
 */
package tts.smartvoicb.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tts.smartvoicb.R;
import tts.smartvoicb.SmartVoiceApp;
import tts.smartvoicb.script.ScriptType;

/**
 * Quick menu for voice selection.
 */
public class QuickControlActivity extends ListActivity
	implements AdapterView.OnItemLongClickListener, PopupMenu.OnMenuItemClickListener
{
	private SmartVoiceApp app;
	/**
	 * Row i of the list is voiceKeys[i]; any position at or past its size is the trailing
	 * according-to-settings row.
	 */
	private List<String> voiceKeys;
	/**
	 * Holds the tapped voice between the tap and the popup menu choice; onMenuItemClick reads it.
	 */
	private String pendingVoice;
	private String autoLanguageKey;
	private String useDefaultVoiceKey;

	private SharedPreferences prefs;


	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActionBar().setSubtitle(R.string.quick_control);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		app = (SmartVoiceApp)getApplication();
		voiceKeys = new ArrayList<>();
		pendingVoice = null;
		autoLanguageKey = getString(R.string.pref_languages_auto_key);
		useDefaultVoiceKey = getString(R.string.use_only_default_or_requested_voice_key);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		getListView().setOnItemLongClickListener(this);
	}

	/** Add actions to action bar. */
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.quick_control_actions, menu);
		return true;
	}


	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this, TtsPreferenceActivity.class);
		intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
		// A voice row opens VoiceSettingsFragment with that voice key as its argument; the
		// trailing row opens AutolangSettingsFragment. Both open without the header list.
		if (position < voiceKeys.size()) {
			Bundle args = new Bundle();
			args.putString(getString(R.string.voice_key), voiceKeys.get(position));
			intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, VoiceSettingsFragment.class.getName());
			intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
		} else {
			intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, AutolangSettingsFragment.class.getName());
		}
		startActivity(intent);
		// consume event
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (position < voiceKeys.size()) {
			// setting requested voice
			pendingVoice = voiceKeys.get(position);

			// check if other voice choices for this language
			String language = pendingVoice.substring(0, 3);
			ScriptType scriptType = ScriptType.fromLanguage(language);
			boolean autoDetected = prefs.getStringSet(autoLanguageKey, Collections.emptySet()).contains(language);
			// The menu appears when the language is auto-detected or belongs to a script group,
			// unless the use-default-voice preference is on. Otherwise the voice is requested
			// directly. For example, an auto-detected language with script type NONE still gets a
			// menu, but with only the native-language item.
			if ((autoDetected || scriptType != ScriptType.NONE) && !prefs.getBoolean(useDefaultVoiceKey, false)) {
				PopupMenu menu = new PopupMenu(this, v);
				menu.inflate(R.menu.voice_selection);

				// configure contents of menus
				Menu menuObject = menu.getMenu();
				MenuItem languageItem = menuObject.findItem(R.id.language_group_only);
				if (languageItem != null) {
					// The group item is titled after the script type; for NONE it is removed,
					// since there is no group to assign.
					switch (scriptType) {
						case LATINIC: languageItem.setTitle(R.string.latinics); break;
						case CYRILLIC: languageItem.setTitle(R.string.cyrillics); break;
						case CJK: languageItem.setTitle(R.string.cjk); break;
						default: menuObject.removeItem(R.id.language_group_only); break;
					}
				}
				// The native-language item is offered only for auto-detected languages and is
				// titled with that language's name.
				if (autoDetected) {
					MenuItem nativeItem = menuObject.findItem(R.id.native_language_only);
					if (nativeItem != null) {
						nativeItem.setTitle(LanguageNames.getLanguageName(language));
					}
				} else {
					menuObject.removeItem(R.id.native_language_only);
				}

				// ask user to use available language choices
				menu.setOnMenuItemClickListener(this);
				menu.show();
			} else {
				// preset exact voice
				app.voiceSelector.setRequestedVoice(pendingVoice);
				finish();
			}

		} else {
			// reset voice
			app.voiceSelector.resetRequestedVoice();
			finish();
		}
	}


	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Menu items do nothing unless a voice is pending, which onListItemClick sets before it
		// shows the menu.
		if (pendingVoice != null) {
			switch (item.getItemId()) {
				case R.id.native_language_only:
					// The requested voice is cleared so that the per-language assignment below is
					// the one in effect; the script case does the same for the script group.
					app.voiceSelector.setRequestedVoice(null);
					app.voiceSelector.setLanguageVoice(pendingVoice.substring(0, 3), pendingVoice);
					break;
				case R.id.language_group_only:
					app.voiceSelector.setRequestedVoice(null);
					app.voiceSelector.setScriptVoice(ScriptType.fromLanguage(pendingVoice.substring(0, 3)), pendingVoice);
					break;
				default:
					// Any other item requests the exact voice for all text.
					app.voiceSelector.setRequestedVoice(pendingVoice);
					break;
			}
			finish();
		}
		return true;
	}


	/** Handle action bar menu selection. */
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case R.id.action_settings:
				startActivity(new Intent(this, TtsPreferenceActivity.class));
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}


	@Override protected void onResume() {
		super.onResume();

		// The list is rebuilt on every resume so that voices changed elsewhere appear. voiceKeys
		// is cleared first so its indexes match the new rows.
		voiceKeys.clear();
		List<String> voiceNames = new ArrayList<>();
		for (String key: app.voices) {
			voiceKeys.add(key);
			voiceNames.add(LanguageNames.getVoiceName(key.split("-"), this));
		}

		// The reset row is added last, so its position equals voiceKeys.size(), which the click
		// handlers test for.
		if (app.voiceSelector.hasRequestedVoice()) {
			voiceNames.add(getString(R.string.according_to_settings));
		}

		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, voiceNames));
	}
}
