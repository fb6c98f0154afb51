/*
 * Filtering list adapter. getFilter creates one AppFilter on first use. Its performFiltering asks
 * the subclass's keepObject about each item of the original list for the typed text.
 * publishResults then replaces the shown items with the kept ones.
 */
package com.lorrimex.customview.tokenautocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter whose filter keeps the objects keepObject accepts for the typed text. The full
 * list given to the constructor is kept and filtered again on every change.
 */
public abstract class FilteredArrayAdapter<T> extends ArrayAdapter<T> {

	private final List<T> originalObjects;
	private Filter filter;

	public FilteredArrayAdapter(Context context, int resource, List<T> objects) {
		// The superclass gets a copy, so the clear and addAll in publishResults change only the
		// shown list, not originalObjects.
		super(context, resource, new ArrayList<T>(objects));
		this.originalObjects = objects;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new AppFilter();
		}
		return filter;
	}

	protected abstract boolean keepObject(T obj, String mask);

	private class AppFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence chars) {
			FilterResults result = new FilterResults();
			List<T> kept = new ArrayList<T>();
			// Null or empty text gives an empty list, so nothing is suggested before the user
			// types.
			if (chars != null && chars.length() > 0) {
				String mask = chars.toString();
				// Iterates over a snapshot because Filter runs performFiltering on a worker
				// thread.
				for (T object : new ArrayList<T>(originalObjects)) {
					if (keepObject(object, mask)) {
						kept.add(object);
					}
				}
			}
			result.values = kept;
			result.count = kept.size();
			return result;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			clear();
			if (results.values != null) {
				addAll((List<T>) results.values);
			}
			// An empty result tells the views the data is invalid rather than changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
