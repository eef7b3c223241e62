/*
 * Handles the connect button by hiding the soft keyboard first, then calling connect, which checks
 * the fields and may start the member download.
 */
package com.dormetia.setting;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {

	final SettingFragment fragment;

	ConnectClickListener(SettingFragment settingFragment) {
		this.fragment = settingFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.hideKeyboard();
		fragment.connect();
	}
}
