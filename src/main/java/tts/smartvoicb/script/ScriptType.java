/*
 * The script groups that share a fallback voice, with the same language codes as the arrays
 * latinic_languages, cyrillic_languages and cjk_languages.
 */
package tts.smartvoicb.script;

import java.util.Arrays;
import java.util.List;

import tts.smartvoicb.R;

public enum ScriptType {
	NONE(0),
	LATINIC(R.string.latinic_fallback_key,
		"cat", "ces", "cym", "dan", "deu", "eng", "eus", "fin", "fra", "gle", "glg", "hat", "hrv",
		"hun", "ind", "isl", "ita", "lit", "nld", "nno", "nob", "pol", "por", "ron", "slk", "slv",
		"spa", "swe", "tur"),
	CYRILLIC(R.string.cyrillic_fallback_key, "bel", "bul", "mkd", "rus", "srp", "ukr"),
	CJK(R.string.cjk_fallback_key, "jpn", "kor", "zho");

	/** String id of the preference that holds the group's fallback voice. */
	public final int fallbackKey;
	private final List<String> languages;

	ScriptType(int fallbackKey, String... languages) {
		this.fallbackKey = fallbackKey;
		this.languages = Arrays.asList(languages);
	}

	public static ScriptType fromLanguage(String language) {
		for (ScriptType type: values()) {
			if (type.languages.contains(language)) {
				return type;
			}
		}
		return NONE;
	}
}
