/*
 * Loads and saves the signed-in account through PrefStore. Stored data whose url or login id is
 * blank counts as no account.
 */
package com.dormetia.common;

import android.content.Context;

import com.dormetia.data.Account;

public class AccountHelper {

	public static Account loadAccount(Context context){
		Account result = PrefStore.loadUserInfo(context);
		// Keys that were never saved load as empty strings, so with nothing saved this returns
		// null.
		if(StringUtils.isBlank(result.getUrl())
				|| StringUtils.isBlank(result.getLoginId()))
			return null;
		else{
			return result;
		}
	}
	
	public static void saveAccount(Context context,
			String url,
			String loginId, 
			String pwd, 
			String accType, 
			String defaultDay, 
			boolean isSavePwd){
		
		PrefStore.saveCredentials(context,
				url,
				loginId, 
				pwd, 
				accType, 
				defaultDay, 
				isSavePwd);
		

	}
	
}
