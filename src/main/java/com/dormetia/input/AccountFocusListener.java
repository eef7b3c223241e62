/*
 * When the owning InputFragment's account field gains focus and already holds text, this listener
 * moves the caret to the end of that text. Losing focus, or gaining it with an empty field, does
 * nothing.
 */
package com.dormetia.input;

import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.dormetia.common.StringUtils;

class AccountFocusListener implements OnFocusChangeListener 
{
	final InputFragment owner;
	
	AccountFocusListener(final InputFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if(hasFocus) {
			if(!StringUtils.isEmpty(owner.accountField.getText().toString())) {
				CharSequence text = owner.accountField.getText();
	            // The field is an EditText, whose text is an Editable and so Spannable, so this
	            // branch runs whenever the text is non-empty.
	            if (text instanceof Spannable) {
	                Spannable spanText = (Spannable)text;
	                Selection.setSelection(spanText, text.length());
	            }
			}
		}
	}
	
}
