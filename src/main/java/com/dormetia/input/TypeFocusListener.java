/*
 * Handles focus on the type cell, column 5, of one row in the owner's grid. Gaining focus
 * highlights it, puts the caret at the end and opens the type keyboard. Losing focus fills in "N"
 * if the cell is empty, then lets the number cell, column 2, decide the type.
 */
package com.dormetia.input;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.dormetia.R;
import com.dormetia.common.KeyboardController;
import com.dormetia.common.StringUtils;

class TypeFocusListener implements OnFocusChangeListener 
{
	final InputDetailFragment owner;
	final int index;
	final EditText textField;
	
	TypeFocusListener(final InputDetailFragment owner, final int index, final EditText textField)
	{
		this.owner = owner;
		this.index = index;
		this.textField = textField;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if (hasFocus) {
			owner.setCellBackground(Color.WHITE);
			owner.cursor[0] = index;
			owner.cursor[1] = 5;
			owner.setCellBackground(0xFFEEEEEE);
			textField.setSelection(textField.length());
			new KeyboardController(owner.keyboardView, owner.getActivity(), R.xml.keyboard_type, owner).show();
		} else {
			String typeText = owner.getCellText(index, 5);
			if(StringUtils.isEmpty(typeText))
				owner.setCellText(index, 5, "N");
			String numberText = owner.getCellText(index, 2);
			// A number containing x in either case forces "G" whatever was typed; for example "5x"
			// gives G.
			if(numberText.toLowerCase().indexOf("x") > -1) {
				owner.setCellText(index, 5, "G");
			} else {
				// typeText holds the value read before the "N" default, so an empty cell fails
				// this test and keeps "N". With number "5", a typed "g" becomes "N".
				if(typeText.equalsIgnoreCase("g")) {
					owner.setCellText(index, 5, "N");
				}
			}
		}
	}
}
