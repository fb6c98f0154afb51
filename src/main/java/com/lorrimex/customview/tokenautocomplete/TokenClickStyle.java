package com.lorrimex.customview.tokenautocomplete;

/**
 * What a tap on a token does: nothing, delete it, select it (a following delete key removes
 * it), or toggle that selection.
 */
public enum TokenClickStyle {
	None, Delete, Select, SelectDeselect
}
