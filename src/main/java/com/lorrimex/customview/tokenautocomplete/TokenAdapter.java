package com.lorrimex.customview.tokenautocomplete;

import android.content.Context;

import java.util.List;

/**
 * Suggestion adapter of a token field; the same filtering adapter as FilteredArrayAdapter.
 */
public abstract class TokenAdapter<T> extends FilteredArrayAdapter<T> {

	public TokenAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
