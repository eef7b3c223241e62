/*
 * Reads and writes the saved login settings in SharedPreferences. loadUserInfo fills an Account
 * from every key. The save methods write either all settings or a single one, and each commits its
 * own editor.
 */
package com.dormetia.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormetia.data.Account;

/**
 * Every method uses the private "dormetia_pref" file. Key names must stay identical between the
 * load and save methods.
 */
public class PrefStore {

	public static Account loadUserInfo(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"dormetia_pref", Context.MODE_PRIVATE);
		// Keys that were never saved load as empty strings, and the remember-password flag
		// defaults to true.
		Account result = new Account();
		result.setUrl(settings.getString("url", ""));
		result.setLoginId(settings.getString("loginid", ""));
		result.setPassword(settings.getString("pwd", ""));		
		result.setAccType(settings.getString("acctype", ""));
		result.setDefaultDay(settings.getString("defaultday", ""));
		result.setSavePassword(settings.getBoolean("issavepwd", true));
		return result;
	}
	
	public static void saveDefaultDay(Context context, 
			String defaultDay){
		SharedPreferences settings = context.getSharedPreferences(
				"dormetia_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("defaultday", defaultDay);
		// commit writes to disk before returning, so the change survives even if the process ends
		// right after.
		editor.commit();
	}
	
	public static void saveCredentials(Context context,
			String url,
			String loginId, 
			String pwd, 
			String accType, 
			String defaultDay, 
			boolean isSavePwd){
		
		SharedPreferences settings = context.getSharedPreferences(
				"dormetia_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// All six keys go through one editor and one commit, so they are stored together or not at
		// all.
		editor.putString("url", url);
		editor.putString("loginid", loginId);
		editor.putString("pwd", pwd);
		editor.putString("acctype", accType);
		editor.putString("defaultday", defaultDay);
		editor.putBoolean("issavepwd", isSavePwd);
		editor.commit();

	}
	
	public static void saveRememberPassword(Context context,						
			boolean isSavePwd){
		SharedPreferences settings = context.getSharedPreferences(
				"dormetia_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Only the flag changes; the stored url, login id and password keep their values.
		editor.putBoolean("issavepwd", isSavePwd);
		editor.commit();

	}

}
