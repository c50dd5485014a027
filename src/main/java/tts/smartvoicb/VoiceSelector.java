/*
 * Picks the voice for a request: the voice requested in QuickControlActivity; else the voice
 * stored for the language/region, else for the language; else, when the engine has no voice for
 * the language, the fallback of its script group; else none, and the engine chooses.
 */
package tts.smartvoicb;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import tts.smartvoicb.script.ScriptType;

public class VoiceSelector {
	private final SmartVoiceApp app;
	private final SharedPreferences prefs;
	private String requestedVoice;

	public VoiceSelector(SmartVoiceApp app) {
		this.app = app;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	public void setRequestedVoice(String voice) {
		requestedVoice = voice;
	}

	public void resetRequestedVoice() {
		requestedVoice = null;
	}

	public boolean hasRequestedVoice() {
		return requestedVoice != null;
	}

	/** Stores the voice under the language's key, as VoiceAssignmentsFragment's selector does. */
	public void setLanguageVoice(String language, String voice) {
		prefs.edit().putString(language, voice).apply();
	}

	public void setScriptVoice(ScriptType type, String voice) {
		prefs.edit().putString(app.getString(type.fallbackKey), voice).apply();
	}

	/**
	 * @return the voice key for the three-letter language and region codes of a request, or null
	 * for the engine's own choice.
	 */
	public String selectVoice(String language, String country) {
		String voice = requestedVoice;
		if (TextUtils.isEmpty(voice)) {
			voice = prefs.getString(language + "-" + country, null);
		}
		if (TextUtils.isEmpty(voice)) {
			voice = prefs.getString(language, null);
		}
		ScriptType scriptType = ScriptType.fromLanguage(language);
		if (TextUtils.isEmpty(voice) && !app.languages.contains(language) && scriptType != ScriptType.NONE) {
			voice = prefs.getString(app.getString(scriptType.fallbackKey), null);
		}
		return TextUtils.isEmpty(voice) ? null : voice;
	}
}
