/*
 * Hides the owner InputFragment's in-app keyboard whenever its main layout is touched. Returning
 * false lets the touch continue to the view's normal handling.
 */
package com.dormetia.input;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.dormetia.R;
import com.dormetia.common.KeyboardController;

class KeyboardTouchListener implements OnTouchListener
{
	final InputFragment owner;
	
	KeyboardTouchListener(final InputFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		new KeyboardController(owner.keyboardView, owner.getActivity(), R.xml.keyboard, owner).hide();
		return false;
	}
	
}
