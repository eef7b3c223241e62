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

	DownloadResultHandler(DownloadThread downloadthread) {
		this.thread = downloadthread;
	}

	@Override
	public void run() {
		if (!StringUtils.isEmpty(thread.fragment.downloadResult)) {

			// response: type___record@@@record..., each record's fields joined by $$$
			String accType = "";
			String[] datas = thread.fragment.downloadResult.split("___");
			if (datas.length > 0) {
				accType = datas[0];

				if (accType.equalsIgnoreCase("5")) {
					Toast.makeText(
							thread.fragment.getActivity(),
							thread.fragment
									.getString(R.string.error_download_member),
							500).show();
					return;
				} else {
					String content = datas.length > 1 ? datas[1] : "";
					if (!StringUtils.isEmpty(content)) {
						String[] configDatas = content.split("\\@\\@\\@");
						if (configDatas.length > 0) {
							thread.fragment.memberDb.clearMembers();
							
							for (int i = 0; i < configDatas.length; i++) {
								String configData = configDatas[i];
								if (!StringUtils.isEmpty(configData)) {
									String[] keyValues = configData.split("\\$\\$\\$");
									if (keyValues.length >= 8) {
										
										String template_id = keyValues[0];
										String text_size = keyValues[1];
										String line_space = keyValues[2];
										String title = keyValues[3];
										String footer = keyValues[4];
										String user_info = keyValues[5];
										String st_margin = keyValues[6];
										String bm_margin = keyValues[7];
										
										Log.i("Morgan", "acctype:"+accType+"|memberid:"+template_id+"|bigcost:"+text_size+"|smallcost:"+line_space
												+"|usename:"+title
												+"|aracode:"+footer
												+"|phone:"+user_info
												+"|sgDiscount:"+st_margin
												+"|mgDiscount:"+bm_margin);
										
										PrintTemplate member=new PrintTemplate();
										member.setAreaCode(footer);
										member.setBigCost(Float.parseFloat(text_size));
										member.setLoginId(thread.loginId);
										member.setMemberId(template_id);
										member.setSmallCost(Float.parseFloat(line_space));
										member.setUserName(title);
										member.setPhone(user_info);
										member.setSgDiscount(Float.parseFloat(st_margin));
										member.setMgDiscount(Float.parseFloat(bm_margin));
										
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

			thread.fragment.defaultDay = (String) thread.fragment.daysSpinner
					.getSelectedItem().toString();

			Account info = new Account();
			info.setAccType(accType);
			info.setDefaultDay(thread.fragment.defaultDay);
			info.setLoginId(thread.loginId);
			info.setPassword(thread.password);
			info.setSavePassword(thread.fragment.savePwd);
			info.setUrl(thread.serverUrl);

			thread.fragment.app.setUserInfo(info);

			if (thread.fragment.savePwd) {
				
				AccountHelper.saveAccount(thread.fragment.getActivity(),
						thread.serverUrl, thread.loginId, thread.password,
						accType, thread.fragment.defaultDay, thread.fragment.savePwd);
			} else {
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
