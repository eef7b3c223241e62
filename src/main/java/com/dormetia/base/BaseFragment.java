package com.dormetia.base;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the tab and grid fragments: it is the click and touch listener of their views, and
 * MainActivity calls onBackPressed on the fragment of the current tab.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

	public void onBackPressed() {
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}
}
