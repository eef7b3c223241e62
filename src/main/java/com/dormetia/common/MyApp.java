/*
 * Application subclass that holds process-wide state for the app's screens: the account, the
 * credentials, an item list and a refresh flag, each read and replaced through plain accessors.
 */
package com.dormetia.common;

import android.app.Application;

import com.dormetia.data.Account;
import com.dormetia.data.Credentials;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {

	
	private Account userInfo;
	private Credentials config;
	/**
	 * Starts as an empty list, while the account and config stay null until set. getItems returns
	 * this same list object, not a copy.
	 */
	private List items = new ArrayList();
	private boolean needRefresh = false;
	

	
	public Account getUserInfo() {
		return userInfo;
	}


	public void setConfig(Credentials config) {
		this.config = config;
	}

	
	public void setUserInfo(Account userInfo) {
		this.userInfo = userInfo;
	}

	public void setItems(List items) {
		this.items = items;
	}


	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}


	public Credentials getConfig() {
		return config;
	}


	

	public List getItems() {
		return items;
	}


	public boolean isNeedRefresh() {
		return needRefresh;
	}

	

}
