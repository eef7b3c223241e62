/*
 * Hosts the detail-entry screen: onCreate removes the title bar, sets the layout and adds one
 * InputDetailFragment into R.id.main_fragment, tagged with its simple class name.
 */
package com.dormetia.input;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.dormetia.R;

public class InputDetailActivity extends FragmentActivity {

	/**
	 * The empty body, with no super call, makes the system back key do nothing here.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_input_detail);
		InputDetailFragment fragment = new InputDetailFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, fragment, InputDetailFragment.class.getSimpleName()).commit();
	}

}
