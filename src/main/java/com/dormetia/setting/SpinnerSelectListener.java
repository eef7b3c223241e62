/*
 * Stores each chosen default day in the fragment. When an account exists, it also stores it in the
 * in-memory account and the saved preferences.
 */
package com.dormetia.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.dormetia.common.PrefStore;
import com.dormetia.data.Account;

class SpinnerSelectListener implements OnItemSelectedListener {

	final SettingFragment fragment;

	SpinnerSelectListener(SettingFragment settingFragment) {
		this.fragment = settingFragment;
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int position, long id) {
		fragment.defaultDay = fragment.daysSpinner.getSelectedItem().toString();
		Account info = fragment.app.getUserInfo();
		// Before any download has set an account, only the fragment field changes;
		// DownloadResultHandler reads the spinner again when it builds the account.
		if (info != null) {
			info.setDefaultDay(fragment.defaultDay);
			fragment.app.setUserInfo(info);
			PrefStore.saveDefaultDay(fragment.getActivity(), fragment.defaultDay);
		}

	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}
}
