/*
 * The detection-order preference of AutolangSettingsFragment. It lists the auto-detect languages
 * in their current order; choosing one moves it to the front, and the order is stored as the
 * string of codes that LanguageOrder reads.
 */
package android.extras;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import tts.smartvoicb.LanguageOrder;
import tts.smartvoicb.ui.LanguageNames;

public class DetectionOrderPreference extends Preference {
	/** The auto-detect languages in detection order. */
	private final List<String> codes = new ArrayList<>();
	private final List<String> names = new ArrayList<>();

	public DetectionOrderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the auto-detect selection in the stored order. */
	public void setLanguages(Set<String> languages) {
		Set<String> sorted = new TreeSet<>(new LanguageOrder(getContext(), getPersistedString(null)));
		sorted.addAll(languages);
		codes.clear();
		codes.addAll(sorted);
		names.clear();
		for (String code: codes) {
			names.add(LanguageNames.getLanguageName(code));
		}
		setSummary(TextUtils.join(", ", names));
	}

	@Override protected void onClick() {
		new AlertDialog.Builder(getContext())
			.setTitle(getTitle())
			.setItems(names.toArray(new String[0]), (dialog, which) -> {
				codes.add(0, codes.remove(which));
				persistString(TextUtils.join(" ", codes));
				setLanguages(new TreeSet<>(codes));
			})
			.show();
	}
}
