/*
 * Handles focus on the date cell, column 1, of one row in the owner's grid. Gaining focus moves
 * the highlight there and shows the date keyboard, as a tap does. Losing focus restores the
 * default value if the cell was left empty.
 */
package com.dormetia.input;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.dormetia.R;
import com.dormetia.common.KeyboardController;
import com.dormetia.common.StringUtils;

class DateFocusListener implements OnFocusChangeListener
{
	final InputDetailFragment owner;
	final int index;
	final int value;
	
	DateFocusListener(final InputDetailFragment owner, final int index, final int value)
	{
		this.owner = owner;
		this.index = index;
		this.value = value;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			owner.setCellBackground(Color.WHITE);
			owner.cursor[0] = index;
			owner.cursor[1] = 1;
			owner.setCellBackground(0xFFEEEEEE);
			new KeyboardController(owner.keyboardView, owner.getActivity(), R.xml.keyboard_date, owner).show();
		} else {
			// For example, with value 15, clearing the cell and leaving it writes "15" back, so
			// the date is never left blank.
			String date = owner.getCellText(index, 1);
			if(StringUtils.isEmpty(date))
				owner.setCellText(index, 1, Integer.toString(value));
		}
	}
	
}
