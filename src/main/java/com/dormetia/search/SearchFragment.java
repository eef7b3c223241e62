/*
 * Shows a server-hosted search page in a WebView for the signed-in account. onCreateView reads the
 * account held by the application object, formats the page address from a string resource, and
 * keeps the password as a form body. onActivityCreated then configures the WebView and loads the
 * page with a POST, and tapping the surrounding layout repeats the load. Both steps need the
 * account to be set on the application object beforehand, which DownloadResultHandler does after a
 * successful download.
 */
package com.dormetia.search;

import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dormetia.R;
import com.dormetia.base.BaseFragment;
import com.dormetia.common.CommonUtils;
import com.dormetia.common.MyApp;
import com.dormetia.data.Account;

public class SearchFragment extends BaseFragment {

	private WebView webView;
	private String url="";
	/** The password, posted in the request body rather than put in the page address. */
	private byte[] postData;
	private MyApp app;
	private Account info;
	private LinearLayout webLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup,
			Bundle bundle) {

		View view = inflater.inflate(R.layout.search, viewgroup, false);
		webView = (WebView) view.findViewById(R.id.webview);
		webLayout = (LinearLayout) view.findViewById(R.id.webLayout);
		webLayout.setOnClickListener(this);
		app=(MyApp) getActivity().getApplicationContext();
		info=app.getUserInfo();
		String serverUrl=info.getUrl();
		String loginId=info.getLoginId();
		String password=info.getPassword();
		String accType=info.getAccType();
		String uuid=CommonUtils.getDeviceUuid();
		// Only the login ID is URL-encoded here; the account type and device ID go into the format
		// as they are.
		url=String.format(getString(R.string.url_page_search), serverUrl ,Uri.encode(loginId) ,accType,uuid);
		// Uri.encode turns characters such as & or = in the password into percent escapes, so the
		// body stays a single pwd field.
		postData=("pwd="+Uri.encode(password)).getBytes();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		WebSettings webSettings = webView.getSettings();
		configureWebSettings(webSettings);
		webView.setWebViewClient(new SearchWebViewClient(this));
		loadSearchPage();
		super.onActivityCreated(bundle);
	}

	public void configureWebSettings(WebSettings webSettings) {
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		// A density between the listed buckets, such as 213 dpi, matches no branch and keeps the
		// WebView's default zoom.
		int density = metrics.densityDpi;  
		if (density == DisplayMetrics.DENSITY_MEDIUM) {  
		  webSettings.setDefaultZoom(ZoomDensity.MEDIUM);  
		} else if (density == DisplayMetrics.DENSITY_LOW) {  
		  webSettings.setDefaultZoom(ZoomDensity.CLOSE);  
		}else if(density>=DisplayMetrics.DENSITY_HIGH){
			webSettings.setDefaultZoom(ZoomDensity.FAR);  
			
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webLayout:
			loadSearchPage();
			break;
		}
	}

	public void loadSearchPage() {
		if (webView != null) {
			webView.setWebViewClient(new SearchWebViewClient(this));
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			// Each call sets the client again and posts the same address and body, so every reload
			// sends the password again.
			webView.postUrl(url, postData);
		}
	}
}
