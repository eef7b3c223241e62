package com.dormetia.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dormetia.common.StringUtils;

/**
 * Keeps typed numbers at or above minValue and passes each non-empty text to the owner's item at
 * row, field 1. Empty text stores nothing.
 */
class NumberTextWatcher implements TextWatcher 
{
	final InputDetailFragment owner;
	
	final int minValue;
	
	final EditText textField;
	
	final int row;
	
	NumberTextWatcher(final InputDetailFragment owner, final int minValue, final EditText textField,
			final int row)
	{
		this.owner = owner;
		this.minValue = minValue;
		this.textField = textField;
		this.row = row;
	}
	
	@Override
	public void afterTextChanged(Editable editable)
	{
		String str = editable.toString();
		if(!StringUtils.isEmpty(str)) {
			if(Integer.parseInt(str) < minValue) {
				// For example, minValue 1 and typed "0" set the field to "1".
				textField.setText(minValue + "");
			}
			owner.updateItemField(row, 1, textField.getText().toString());
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
