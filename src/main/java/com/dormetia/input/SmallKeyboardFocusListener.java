/*
 * Handles focus on column 4 of one row in the owner's grid. Gaining focus moves the highlight to
 * that cell, puts the caret at the end of textField and shows the small keyboard, with the owner
 * handling the keys. Losing focus fills an empty cell with "0".
 */
package com.dormetia.input;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.dormetia.R;
import com.dormetia.common.KeyboardController;
import com.dormetia.common.StringUtils;

class SmallKeyboardFocusListener implements OnFocusChangeListener 
{
	final InputDetailFragment owner;
	final int index;
	final EditText textField;
	
	SmallKeyboardFocusListener(final InputDetailFragment owner, final int index, final EditText textField)
	{
		this.owner = owner;
		this.index = index;
		this.textField = textField;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if (hasFocus) {
			// reset the previous cell, move the cursor, then highlight the new cell
			owner.setCellBackground(Color.WHITE);
			owner.cursor[0] = index;
			owner.cursor[1] = 4;
			owner.setCellBackground(0xFFEEEEEE);
			// The caret goes after the existing text before the keyboard opens.
			textField.setSelection(textField.length());
			new KeyboardController(owner.keyboardView, owner.getActivity(), R.xml.keyboard_small, owner).show();
		} else {
			// A cell left blank on blur becomes "0", so once visited it never stays empty.
			String small = owner.getCellText(index, 4);
			if(StringUtils.isEmpty(small))
				owner.setCellText(index, 4, Integer.toString(0));
		}
	}
}
