/*
 * Orders language codes by the detection order: the stored string of codes separated by spaces,
 * or the order of R.array.languages when none is stored. Codes outside the order come after it,
 * alphabetically.
 */
package tts.smartvoicb;

import android.content.Context;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LanguageOrder implements Comparator<String> {
	private final Context context;
	private List<String> order;

	public LanguageOrder(Context context, String order) {
		this.context = context;
		setOrder(order);
	}

	public void setOrder(String order) {
		this.order = Arrays.asList(order != null ?
			order.split(" ") : context.getResources().getStringArray(R.array.languages));
	}

	private int position(String code) {
		int i = order.indexOf(code);
		return i < 0 ? order.size() : i;
	}

	@Override public int compare(String first, String second) {
		int difference = Integer.compare(position(first), position(second));
		return difference != 0 ? difference : first.compareTo(second);
	}
}
