package com.lorrimex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.MultiAutoCompleteTextView;

import com.lorrimex.R;
import com.lorrimex.customview.tokenautocomplete.TokenClickStyle;
import com.lorrimex.customview.tokenautocomplete.TokenListener;
import com.lorrimex.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Recipient field: contacts picked from the suggestions (or added with addObject) become tokens,
 * drawn as chips, and the text typed after them filters the suggestions. Deleting a token's text,
 * or a delete key on a selected token, removes the contact; the TokenListener hears both.
 */
public class ContactsCompletionView extends MultiAutoCompleteTextView {

	private final List<Contact> objects = new ArrayList<Contact>();
	private TokenListener listener;
	private boolean allowDuplicates = true;
	private TokenClickStyle tokenClickStyle = TokenClickStyle.None;
	private boolean updating = false;
	private final Tokenizer tokenizer = new CommaTokenizer();

	public ContactsCompletionView(Context context) {
		this(context, null);
	}

	public ContactsCompletionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTokenizer(tokenizer);
		setThreshold(1);
		addTextChangedListener(new TokenWatcher());
	}

	public void setTokenListener(TokenListener listener) {
		this.listener = listener;
	}

	public void allowDuplicates(boolean allow) {
		this.allowDuplicates = allow;
	}

	public void setTokenClickStyle(TokenClickStyle style) {
		this.tokenClickStyle = style;
	}

	public List<Contact> getObjects() {
		return new ArrayList<Contact>(objects);
	}

	/** Adds a token for the contact after the present ones. */
	public void addObject(Contact contact) {
		if (!allowDuplicates && objects.contains(contact)) {
			return;
		}
		Editable text = getText();
		int end = tokensEnd(text);
		insertToken(text, end, end, contact);
	}

	/** Removes every token of the contact. */
	public void removeObject(Contact contact) {
		Editable text = getText();
		for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
			if (span.contact.equals(contact)) {
				removeSpanText(text, span);
			}
		}
	}

	/** The suggestion being completed; replaceText turns it into a token. */
	private Object selectedObject;

	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		selectedObject = selectedItem;
		return selectedItem instanceof Contact ? ((Contact) selectedItem).getName() : "";
	}

	@Override
	protected void replaceText(CharSequence text) {
		// The typed text is replaced by a token of the chosen suggestion.
		clearComposingText();
		Object item = selectedObject;
		selectedObject = null;
		if (!(item instanceof Contact)) {
			return;
		}
		Contact contact = (Contact) item;
		Editable editable = getText();
		int end = getSelectionEnd();
		int start = tokenizer.findTokenStart(editable, end);
		start = Math.max(start, tokensEnd(editable));
		if (!allowDuplicates && objects.contains(contact)) {
			editable.delete(start, Math.max(start, end));
			return;
		}
		insertToken(editable, start, Math.max(start, end), contact);
	}

	private void insertToken(Editable editable, int start, int end, Contact contact) {
		String label = contact.getName() + ", ";
		updating = true;
		editable.replace(start, end, label);
		TokenSpan span = new TokenSpan(contact, label);
		editable.setSpan(span, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		updating = false;
		setSelection(editable.length());
		objects.add(contact);
		if (listener != null) {
			listener.onTokenAdded(contact);
		}
	}

	private void removeSpanText(Editable editable, TokenSpan span) {
		int start = editable.getSpanStart(span);
		int end = editable.getSpanEnd(span);
		updating = true;
		editable.removeSpan(span);
		if (start >= 0 && end >= start) {
			editable.delete(start, end);
		}
		updating = false;
		tokenRemoved(span);
	}

	private void tokenRemoved(TokenSpan span) {
		if (objects.remove(span.contact) && listener != null) {
			listener.onTokenRemoved(span.contact);
		}
	}

	private static int tokensEnd(Spanned text) {
		int end = 0;
		for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
			end = Math.max(end, text.getSpanEnd(span));
		}
		return end;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && tokenClickStyle != TokenClickStyle.None) {
			Layout layout = getLayout();
			if (layout != null) {
				int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
				int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
				int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
				Editable text = getText();
				for (TokenSpan span : text.getSpans(offset, offset, TokenSpan.class)) {
					if (tokenClickStyle == TokenClickStyle.Delete) {
						removeSpanText(text, span);
					} else {
						boolean select = tokenClickStyle == TokenClickStyle.Select || !span.selected;
						clearSelections(text);
						span.selected = select;
						invalidate();
					}
					return true;
				}
				clearSelections(text);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			Editable text = getText();
			for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
				if (span.selected) {
					removeSpanText(text, span);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void clearSelections(Spanned text) {
		for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
			span.selected = false;
		}
		invalidate();
	}

	/**
	 * A token whose text was partly deleted (e.g. one backspace) is removed whole.
	 */
	private class TokenWatcher implements TextWatcher {
		private final List<TokenSpan> before = new ArrayList<TokenSpan>();

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			before.clear();
			if (!updating && s instanceof Spanned) {
				Spanned spanned = (Spanned) s;
				for (TokenSpan span : spanned.getSpans(0, s.length(), TokenSpan.class)) {
					before.add(span);
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (updating) {
				return;
			}
			for (TokenSpan span : new ArrayList<TokenSpan>(before)) {
				int start = s.getSpanStart(span);
				int end = s.getSpanEnd(span);
				if (start < 0) {
					tokenRemoved(span);
				} else if (!s.subSequence(start, end).toString().equals(span.label)) {
					removeSpanText(s, span);
				}
			}
			before.clear();
		}
	}

	/** Draws a token as a rounded chip with the contact's name. */
	private class TokenSpan extends ReplacementSpan {
		final Contact contact;
		final String label;
		boolean selected = false;

		TokenSpan(Contact contact, String label) {
			this.contact = contact;
			this.label = label;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			return (int) (paint.measureText(contact.getName()) + 3 * padding());
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
				Paint paint) {
			float pad = padding();
			int color = paint.getColor();
			paint.setColor(getResources().getColor(selected ? R.color.color_primary_dark : R.color.color_primary));
			RectF rect = new RectF(x, top + 2, x + paint.measureText(contact.getName()) + 2 * pad, bottom - 2);
			canvas.drawRoundRect(rect, pad, pad, paint);
			paint.setColor(getResources().getColor(R.color.text_color_white));
			canvas.drawText(contact.getName(), x + pad, y, paint);
			paint.setColor(color);
		}

		private float padding() {
			return 6 * getResources().getDisplayMetrics().density;
		}
	}
}
