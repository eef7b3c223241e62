/*
 * Runs the member download off the main thread. It posts the password as a form field to the
 * request address and stores the reply in the fragment. It then hands processing to
 * DownloadResultHandler on the fragment's handler and closes the progress dialog.
 */
package com.dormetia.setting;

import com.dormetia.common.HttpClientUtil;

import java.util.HashMap;

class DownloadThread extends Thread {

	final SettingFragment fragment;
	final String requestUrl;
	final String loginId;
	final String password;
	final String serverUrl;

	DownloadThread(SettingFragment settingFragment, String url, String loginId, String pwd,
			String serverUrl) {
		this.fragment = settingFragment;
		this.requestUrl = url;
		this.loginId = loginId;
		this.password = pwd;
		this.serverUrl = serverUrl;
	}

	@Override
	public void run() {
		try {
			// the password goes in the request body, not in the URL
			HashMap<String, String> form = new HashMap<>();
			form.put("pwd", password);
			fragment.downloadResult = HttpClientUtil.postForm(requestUrl,
					form);

		} catch (Exception e) {
			e.printStackTrace();
		}

		fragment.handler.post(new DownloadResultHandler(this));
		if (fragment.progressDialog != null) {
			fragment.progressDialog.cancel();
		}
	}
}
