/*
 * Keeps every link the search page follows inside the same WebView by loading it there and
 * returning true, instead of handing it to another app.
 */
package com.dormetia.search;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SearchWebViewClient extends WebViewClient {

	final SearchFragment fragment;

	SearchWebViewClient(SearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		webView.loadUrl(url);
		return true;
	}
}
