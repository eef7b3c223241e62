/*
 * A tap on a row's date cell moves the owner's highlight to column 1 of that row and opens the
 * date keyboard, with the owner as its key listener.
 */
package com.dormetia.input;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import com.dormetia.R;
import com.dormetia.common.KeyboardController;

class DateClickListener implements OnClickListener 
{
	final InputDetailFragment owner;
	final int index;
	
	DateClickListener(final InputDetailFragment owner, final int index)
	{
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		// The old cell is reset to white before the cursor moves and the new one is shaded after,
		// so only one cell stays highlighted.
		owner.setCellBackground(Color.WHITE);
		owner.cursor[0] = index;
		owner.cursor[1] = 1;
		owner.setCellBackground(0xFFEEEEEE);
		new KeyboardController(owner.keyboardView, owner.getActivity(), R.xml.keyboard_date, owner).show();
	}
	
}
