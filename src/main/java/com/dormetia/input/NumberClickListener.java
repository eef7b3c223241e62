/*
 * A tap on a row's number cell moves the owner's highlight to column 2 of that row and opens the
 * number keyboard. The old cell turns white before the cursor moves, so only the new cell stays
 * shaded.
 */
package com.dormetia.input;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import com.dormetia.R;
import com.dormetia.common.KeyboardController;

class NumberClickListener implements OnClickListener 
{
	final InputDetailFragment owner;
	final int index;
	
	NumberClickListener(final InputDetailFragment owner, final int index)
	{
		this.owner = owner;
		this.index = index;
	}
	
	@Override
	public void onClick(View view) {
		owner.setCellBackground(Color.WHITE);
		owner.cursor[0] = index;
		owner.cursor[1] = 2;
		owner.setCellBackground(0xFFEEEEEE);
		
		new KeyboardController(owner.keyboardView, owner.getActivity(), R.xml.keyboard_number, owner).show();
	}
	
}
