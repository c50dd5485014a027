/*
 * Display names of the engine's three-letter language and region codes and of voice keys, in the
 * user's language. An unknown code shows as itself.
 */
package tts.smartvoicb.ui;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tts.smartvoicb.R;

public class LanguageNames {
	/** Three-letter language and region codes to their two-letter forms. */
	private static final Map<String, String> twoLetterCodes = new HashMap<>();

	static {
		for (String language: Locale.getISOLanguages()) {
			twoLetterCodes.put(new Locale(language).getISO3Language(), language);
		}
		for (String region: Locale.getISOCountries()) {
			twoLetterCodes.put(new Locale("", region).getISO3Country(), region);
		}
	}

	private static Locale toLocale(String language, String region) {
		return new Locale(
			twoLetterCodes.getOrDefault(language, language),
			region != null ? twoLetterCodes.getOrDefault(region, region) : "");
	}

	/** "eng" gives "English". */
	public static String getLanguageName(String code) {
		return toLocale(code, null).getDisplayLanguage();
	}

	/** "eng", "USA" give "English (United States)"; a null region gives the language alone. */
	public static String getLocaleName(String language, String region) {
		return toLocale(language, region).getDisplayName();
	}

	/** "ava'full" gives "ava (full)"; a '/' in the name shows as a space. */
	public static String getVariantName(String variant, Context context) {
		int i = variant.indexOf('\'');
		return i < 0 ? variant.replace('/', ' ') :
			context.getString(R.string.variant_name, variant.substring(0, i).replace('/', ' '), variant.substring(i + 1));
	}

	/** The locale name and the variant name of a voice key split on '-'. */
	public static String getVoiceName(String[] parts, Context context) {
		String name = getLocaleName(parts[0], parts.length > 1 ? parts[1] : null);
		return parts.length > 2 ? name + ", " + getVariantName(parts[2], context) : name;
	}
}
