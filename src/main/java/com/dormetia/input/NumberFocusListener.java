/*
 * Manages the number cell, column 2, of one row in the owner's grid and keeps the type cell,
 * column 5, in step with it. Gaining focus removes a "#" placeholder, moves the highlight, puts
 * the caret at the end and opens the number keyboard. Losing focus writes "#" into an empty cell
 * and then sets the type.
 */
package com.dormetia.input;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.dormetia.R;
import com.dormetia.common.KeyboardController;
import com.dormetia.common.StringUtils;

class NumberFocusListener implements OnFocusChangeListener
{
	final InputDetailFragment owner;
	final int index;
	final EditText textField;
	
	NumberFocusListener(final InputDetailFragment owner, final int index, final EditText textField)
	{
		this.owner = owner;
		this.index = index;
		this.textField = textField;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if (hasFocus) {
			String number = owner.getCellText(index, 2);
			// A "#" left by an earlier blur is removed, so typing starts on an empty cell.
			if(number.equalsIgnoreCase("#")) {
				owner.setCellText(index, 2, "");
			}
			owner.setCellBackground(Color.WHITE);
			owner.cursor[0] = index;
			owner.cursor[1] = 2;
			owner.setCellBackground(0xFFEEEEEE);
			textField.setSelection(textField.length());
			new KeyboardController(owner.keyboardView, owner.getActivity(), R.xml.keyboard_number, owner).show();
		} else {
			String number = owner.getCellText(index, 2);
			if(StringUtils.isEmpty(number)) {
				owner.setCellText(index, 2, "#");
			}
			// The cell is read again because the blank may just have become "#".
			number = owner.getCellText(index, 2);
			// An x in either case forces type "G". Otherwise an empty or "G" type becomes "N" and
			// any other type is kept, so "12x" gives G, and "12" after a G gives N.
			if(number.toLowerCase().indexOf("x") > -1) {
				owner.setCellText(index, 5, "G");
			} else {
				String typeText = owner.getCellText(index, 5);
				if(StringUtils.isEmpty(typeText) || typeText.equalsIgnoreCase("G")) {
					owner.setCellText(index, 5, "N");
				}
			}
		}
	}
}
