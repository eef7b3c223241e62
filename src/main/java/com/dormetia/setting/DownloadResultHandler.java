/*
 * Applies the server's member-download response on the main thread, after DownloadThread posts it
 * through the fragment's handler. It parses the text stored in the fragment and replaces the
 * stored members. It then records the account on the application object and in saved settings, and
 * finally notifies the host activity through the index callback.
 */
package com.dormetia.setting;

import android.util.Log;
import android.widget.Toast;

import com.dormetia.R;
import com.dormetia.common.AccountHelper;
import com.dormetia.common.StringUtils;
import com.dormetia.data.Account;
import com.dormetia.data.PrintTemplate;

class DownloadResultHandler implements Runnable {

	final DownloadThread thread;

	DownloadResultHandler(DownloadThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		// An empty result, as after a failed request, skips everything below and only runs the
		// callback.
		if (!StringUtils.isEmpty(thread.fragment.downloadResult)) {

			// response: type___record@@@record..., each record's fields joined by $$$
			String accType = "";
			String[] datas = thread.fragment.downloadResult.split("___");
			if (datas.length > 0) {
				accType = datas[0];

				// A type of "5" shows the error toast and returns before the account is stored or
				// the callback runs.
				if (accType.equalsIgnoreCase("5")) {
					Toast.makeText(
							thread.fragment.getActivity(),
							thread.fragment
									.getString(R.string.error_download_member),
							500).show();
					return;
				} else {
					// A response with no "___" separator has no content and takes the error branch
					// below.
					String content = datas.length > 1 ? datas[1] : "";
					if (!StringUtils.isEmpty(content)) {
						String[] configDatas = content.split("\\@\\@\\@");
						if (configDatas.length > 0) {
							// The table is cleared before any record is parsed, so a response
							// whose records are all malformed still leaves it empty.
							thread.fragment.memberDb.clearMembers();
							
							for (int i = 0; i < configDatas.length; i++) {
								String configData = configDatas[i];
								if (!StringUtils.isEmpty(configData)) {
									String[] keyValues = configData.split("\\$\\$\\$");
									// Records with fewer than eight fields are skipped, and fields
									// past the eighth are ignored. For
									// "m1$$$10$$$5$$$u1$$$01$$$555$$$0.9$$$0.8", memberId is "m1",
									// bigCost is 10.0 and mgDiscount is 0.8.
									if (keyValues.length >= 8) {
										
										String memberId = keyValues[0];
										String bigCost = keyValues[1];
										String smallCost = keyValues[2];
										String userName = keyValues[3];
										String areaCode = keyValues[4];
										String phone = keyValues[5];
										String sgDiscount = keyValues[6];
										String mgDiscount = keyValues[7];
										
										Log.i("Morgan", "acctype:"+accType+"|memberid:"+memberId+"|bigcost:"+bigCost+"|smallcost:"+smallCost
												+"|usename:"+userName
												+"|aracode:"+areaCode
												+"|phone:"+phone
												+"|sgDiscount:"+sgDiscount
												+"|mgDiscount:"+mgDiscount);
										
										PrintTemplate member=new PrintTemplate();
										member.setAreaCode(areaCode);
										// Float.parseFloat throws NumberFormatException for a
										// non-numeric value, which ends run at this record.
										member.setBigCost(Float.parseFloat(bigCost));
										member.setLoginId(thread.loginId);
										member.setMemberId(memberId);
										member.setSmallCost(Float.parseFloat(smallCost));
										member.setUserName(userName);
										member.setPhone(phone);
										member.setSgDiscount(Float.parseFloat(sgDiscount));
										member.setMgDiscount(Float.parseFloat(mgDiscount));
										
										thread.fragment.memberDb.saveMember(member);
										
									}
								}

							}
						}

					} else {

						Toast.makeText(
								thread.fragment.getActivity(),
								thread.fragment
										.getString(R.string.error_download_member),
								500).show();
						return;
					}

				}
			}

			// The spinner's current entry is what gets stored as the default day, not the value
			// the fragment field held before.
			thread.fragment.defaultDay = thread.fragment.daysSpinner
					.getSelectedItem().toString();

			Account info = new Account();
			info.setAccType(accType);
			info.setDefaultDay(thread.fragment.defaultDay);
			info.setLoginId(thread.loginId);
			// The in-memory account always keeps the password, so SearchFragment can post it even
			// when it is not saved to storage.
			info.setPassword(thread.password);
			info.setSavePassword(thread.fragment.savePwd);
			info.setUrl(thread.serverUrl);

			thread.fragment.app.setUserInfo(info);

			if (thread.fragment.savePwd) {
				
				AccountHelper.saveAccount(thread.fragment.getActivity(),
						thread.serverUrl, thread.loginId, thread.password,
						accType, thread.fragment.defaultDay, thread.fragment.savePwd);
			} else {
				// When saving is off, an empty password is persisted and the password field is
				// cleared.
				AccountHelper.saveAccount(thread.fragment.getActivity(),
						thread.serverUrl, thread.loginId, "", accType,
						thread.fragment.defaultDay, thread.fragment.savePwd);
				
				thread.fragment.pwdField.setText("");
			}

			Toast.makeText(
					thread.fragment.getActivity(),
					thread.fragment.getString(R.string.success_download_member),
					500).show();

		}
		
		if (thread.fragment.callback != null)
			thread.fragment.callback.onIndex(3);
	}
}
