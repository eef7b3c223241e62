/*
 * Keeps the save-password choice the same in the fragment flag, the in-memory account and the
 * saved preference.
 */
package com.dormetia.setting;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.dormetia.common.PrefStore;
import com.dormetia.data.Account;

class SavePwdCheckListener implements OnCheckedChangeListener {

	final SettingFragment fragment;

	SavePwdCheckListener(SettingFragment settingFragment) {
		this.fragment = settingFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean ischecked) {
		// Setting the toggle to the state it already has fires no further change, so this call
		// does not recurse.
		fragment.savePwdToggle.setChecked(ischecked);
		fragment.savePwd = ischecked;

		Account info = fragment.app.getUserInfo();
		// Without an account yet, only the fragment flag changes; DownloadResultHandler reads that
		// flag later.
		if (info != null) {
			info.setSavePassword(fragment.savePwd);
			fragment.app.setUserInfo(info);
			PrefStore.saveRememberPassword(fragment.getActivity(), fragment.savePwd);
		}
	}
}
