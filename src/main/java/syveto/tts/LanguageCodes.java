package syveto.tts;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps seven-character language and country codes such as "eng-USA" to three-letter codes such as
 * "enu". VoiceOption uses the three-letter code as a folder and file-name part under
 * "/languages/". The keys have the same form as the first seven characters of a voice name, which
 * VoiceOption looks up.
 */
public class LanguageCodes {

	/**
	 * With swap_key_value false, "eng-USA" maps to "enu". With true, "enu" maps back to "eng-USA".
	 * A new map is built on every call. The map is raw, so callers must cast its values to String.
	 * Both keys and values in this table are unique, so the swapped map keeps all entries. A
	 * duplicate key or value added later would silently replace the earlier entry.
	 */
	public static Map createLanguageMap(boolean swap_key_value) {
		Map languages = new HashMap();
		// HashMap iteration order is unspecified, so the order of these lines does not matter to
		// lookups. Entries can be added or removed without affecting the others. Each entry needs
		// a distinct seven-character key and a distinct three-letter value.
		LanguageCodes.addLanguage(languages, swap_key_value, "ara-EGY", "are"); // Arabic (Egypt)
		LanguageCodes.addLanguage(languages, swap_key_value, "ara-SAU", "ars"); // Arabic (Saudi Arabia)
		LanguageCodes.addLanguage(languages, swap_key_value, "ara-ARE", "arw"); // Arabic (United Arab Emirates)
		LanguageCodes.addLanguage(languages, swap_key_value, "hye-ARM", "ama"); // Armenian (Armenia)
		LanguageCodes.addLanguage(languages, swap_key_value, "eus-ESP", "bae"); // Basque (Spain)
		LanguageCodes.addLanguage(languages, swap_key_value, "ben-IND", "bei"); // Bengali (India)
		LanguageCodes.addLanguage(languages, swap_key_value, "bul-BGR", "bgb"); // Bulgarian (Bulgaria)
		LanguageCodes.addLanguage(languages, swap_key_value, "zho-HKG", "cah"); // Chinese (Cantonese - Hong Kong)
		LanguageCodes.addLanguage(languages, swap_key_value, "cat-AND", "caa"); // Catalan (Andorra)
		LanguageCodes.addLanguage(languages, swap_key_value, "cat-ESP", "cae"); // Catalan (Spain)
		LanguageCodes.addLanguage(languages, swap_key_value, "hrv-HRV", "hrh"); // Croatian (Croatia)
		LanguageCodes.addLanguage(languages, swap_key_value, "ces-CZE", "czc"); // Czech (Czech Republic)
		LanguageCodes.addLanguage(languages, swap_key_value, "dan-DNK", "dad"); // Danish (Denmark)
		LanguageCodes.addLanguage(languages, swap_key_value, "nld-BEL", "dub"); // Dutch (Belgium)
		LanguageCodes.addLanguage(languages, swap_key_value, "nld-NLD", "dun"); // Dutch (Netherlands)
		LanguageCodes.addLanguage(languages, swap_key_value, "eng-AUS", "ena"); // English (Australia)
		LanguageCodes.addLanguage(languages, swap_key_value, "eng-CAN", "enc"); // English (Canada)
		LanguageCodes.addLanguage(languages, swap_key_value, "eng-IND", "eni"); // English (India)
		LanguageCodes.addLanguage(languages, swap_key_value, "eng-IRL", "ene"); // English (Ireland)
		LanguageCodes.addLanguage(languages, swap_key_value, "eng-NZL", "enn"); // English (New Zealand)
		LanguageCodes.addLanguage(languages, swap_key_value, "eng-SYC", "ens"); // English (Seychelles)
		LanguageCodes.addLanguage(languages, swap_key_value, "eng-ZAF", "enz"); // English (South Africa)
		LanguageCodes.addLanguage(languages, swap_key_value, "eng-GBR", "eng"); // English (United Kingdom)
		LanguageCodes.addLanguage(languages, swap_key_value, "eng-USA", "enu"); // English (USA)
		LanguageCodes.addLanguage(languages, swap_key_value, "fin-FIN", "fif"); // Finnish (Finland)
		LanguageCodes.addLanguage(languages, swap_key_value, "fra-BEL", "frb"); // French (Belgium)
		LanguageCodes.addLanguage(languages, swap_key_value, "fra-CAN", "frc"); // French (Canada)
		LanguageCodes.addLanguage(languages, swap_key_value, "fra-FRA", "frf"); // French (France)
		LanguageCodes.addLanguage(languages, swap_key_value, "fra-LUX", "frl"); // French (Luxembourg)
		LanguageCodes.addLanguage(languages, swap_key_value, "fra-CHE", "fnc"); // French (Switzerland)
		LanguageCodes.addLanguage(languages, swap_key_value, "deu-AUT", "gea"); // German (Austria)
		LanguageCodes.addLanguage(languages, swap_key_value, "deu-BEL", "geb"); // German (Belgium)
		LanguageCodes.addLanguage(languages, swap_key_value, "deu-DEU", "ged"); // German (Germany)
		LanguageCodes.addLanguage(languages, swap_key_value, "deu-LIE", "grl"); // German (Liechtenstein)
		LanguageCodes.addLanguage(languages, swap_key_value, "deu-LUX", "gel"); // German (Luxembourg)
		LanguageCodes.addLanguage(languages, swap_key_value, "deu-CHE", "gec"); // German (Switzerland)
		LanguageCodes.addLanguage(languages, swap_key_value, "glg-ESP", "gle"); // Galician (Spain)
		LanguageCodes.addLanguage(languages, swap_key_value, "ell-GRC", "grg"); // Greek (Greece)
		LanguageCodes.addLanguage(languages, swap_key_value, "hat-HTI", "hah"); // Haitian Creole (Haiti)
		LanguageCodes.addLanguage(languages, swap_key_value, "heb-ISR", "hei"); // Hebrew (Israel)
		LanguageCodes.addLanguage(languages, swap_key_value, "hin-IND", "hii"); // Hindi (India)
		LanguageCodes.addLanguage(languages, swap_key_value, "hun-HUN", "huh"); // Hungarian (Hungary)
		LanguageCodes.addLanguage(languages, swap_key_value, "isl-ISL", "isi"); // Icelandic (Iceland)
		LanguageCodes.addLanguage(languages, swap_key_value, "ind-IDN", "idi"); // Indonesian (Indonesia)
		LanguageCodes.addLanguage(languages, swap_key_value, "gle-IRL", "ire"); // Irish (Ireland)
		LanguageCodes.addLanguage(languages, swap_key_value, "ita-ITA", "iti"); // Italian (Italy)
		LanguageCodes.addLanguage(languages, swap_key_value, "ita-CHE", "itc"); // Italian (Switzerland)
		LanguageCodes.addLanguage(languages, swap_key_value, "jpn-JPN", "jpj"); // Japanese (Japan)
		LanguageCodes.addLanguage(languages, swap_key_value, "kan-IND", "kai"); // Kannada (India)
		LanguageCodes.addLanguage(languages, swap_key_value, "kas-IND", "ksi"); // Kashmiri (India)
		LanguageCodes.addLanguage(languages, swap_key_value, "kor-KOR", "kok"); // Korean (Korea)
		LanguageCodes.addLanguage(languages, swap_key_value, "lit-LTU", "ltl"); // Lithuanian (Lithuania)
		LanguageCodes.addLanguage(languages, swap_key_value, "mal-IND", "mli"); // Malayalam (India)
		LanguageCodes.addLanguage(languages, swap_key_value, "zho-CHN", "mnc"); // Mandarin Chinese
		LanguageCodes.addLanguage(languages, swap_key_value, "zho-TWN", "mnt"); // Mandarin Chinese (Taiwan)
		LanguageCodes.addLanguage(languages, swap_key_value, "mar-IND", "mai"); // Marathi (India)
		LanguageCodes.addLanguage(languages, swap_key_value, "nob-NOR", "non"); // Norwegian Bokmål (Norway)
		LanguageCodes.addLanguage(languages, swap_key_value, "nno-NOR", "nnn"); // Norwegian Nynorsk (Norway)
		LanguageCodes.addLanguage(languages, swap_key_value, "pol-POL", "plp"); // Polish (Poland)
		LanguageCodes.addLanguage(languages, swap_key_value, "por-BRA", "ptb"); // Portuguese (Brazil)
		LanguageCodes.addLanguage(languages, swap_key_value, "por-PRT", "ptp"); // Portuguese (Portugal)
		LanguageCodes.addLanguage(languages, swap_key_value, "ron-ROU", "ror"); // Romanian (Romania)
		LanguageCodes.addLanguage(languages, swap_key_value, "rus-RUS", "rur"); // Russian (Russia)
		LanguageCodes.addLanguage(languages, swap_key_value, "slk-SVK", "sks"); // Slovak (Slovakia)
		LanguageCodes.addLanguage(languages, swap_key_value, "slv-SVN", "sls"); // Slovenian (Slovenia)
		LanguageCodes.addLanguage(languages, swap_key_value, "spa-ARG", "spa"); // Spanish (Argentina)
		LanguageCodes.addLanguage(languages, swap_key_value, "spa-MEX", "spm"); // Spanish (Mexico)
		LanguageCodes.addLanguage(languages, swap_key_value, "spa-ESP", "spe"); // Spanish (Spain)
		LanguageCodes.addLanguage(languages, swap_key_value, "spa-COL", "spc"); // Spanish (Colombia)
		LanguageCodes.addLanguage(languages, swap_key_value, "spa-USA", "spu"); // Spanish (United States)
		LanguageCodes.addLanguage(languages, swap_key_value, "swe-SWE", "sws"); // Swedish (Sweden)
		LanguageCodes.addLanguage(languages, swap_key_value, "tha-THA", "tht"); // Thai (Thailand)
		LanguageCodes.addLanguage(languages, swap_key_value, "tur-TUR", "trt"); // Turkish (Turkey)
		LanguageCodes.addLanguage(languages, swap_key_value, "urd-PAK", "urp"); // Urdu (Pakistan)
		LanguageCodes.addLanguage(languages, swap_key_value, "cym-GBR", "wlg"); // Welsh (United Kingdom)
		return languages;
	}
	
	/**
	 * A key that is already present is overwritten by put. When swapped, a value that repeats an
	 * earlier one replaces that earlier entry.
	 */
	private static void addLanguage( Map languages, boolean swap_key_value, String key, String value ) {
		if ( swap_key_value )
		{
			languages.put( value, key );
		}
		else
		{
			languages.put( key, value );
		}
	}
}
