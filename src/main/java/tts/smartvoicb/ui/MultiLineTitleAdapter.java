/*
 * Wraps another ListAdapter and forwards every call to it unchanged. The one exception is getView,
 * which turns off single-line mode on the row's android.R.id.title text, so long titles wrap
 * instead of being cut.
 */
package tts.smartvoicb.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Wraps a list adapter so that item titles may span multiple lines.
 */
class MultiLineTitleAdapter implements ListAdapter
{
	/**
	 * The adapter that supplies all data, view types and observers; this class holds no state of
	 * its own.
	 */
	private final ListAdapter wrapped;

	public MultiLineTitleAdapter(ListAdapter original) {
		wrapped = original;
	}

	@Override public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override public int getCount() {
		return wrapped.getCount();
	}

	@Override public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		// The wrapped adapter builds or reuses the row first; the title change is applied
		// afterwards, each time the row is shown.
		final View view = wrapped.getView(position, convertView, parent);
		if (view != null) {
			TextView titleView = view.findViewById(android.R.id.title);
			// Rows without a standard title view are returned as they are.
			if (titleView != null)
				titleView.setSingleLine(false);
		}
		return view;
	}

	@Override public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override public boolean isEmpty() {
		return wrapped.isEmpty();
	}

	@Override public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	/**
	 * Observers are registered on the wrapped adapter, so its data changes reach the list
	 * directly.
	 */
	@Override public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}
}
