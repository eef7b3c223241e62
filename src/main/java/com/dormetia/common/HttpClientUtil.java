/*
 * Posts UTF-8 form fields over HTTP with the Apache client and returns the response body as text.
 * Each postForm builds a fresh static client through initClient, which first shuts down the
 * previous client's connection manager, so at most one client exists at a time. A 200 reply is
 * read through readStream, and any other status throws.
 */
package com.dormetia.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpClientUtil {

	private static DefaultHttpClient httpClient;

	/**
	 * Reads every line, joins them with "\n" and trims both ends, so "a\r\nb\r\n" becomes "a\nb".
	 * On an IOException the error is logged and the text read so far is returned. The stream is
	 * closed in every case.
	 */
	public static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Log.d("",e.toString());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.d("",e.toString());
			}
		}
		return sb.toString().trim();
	}

	public static String postForm(String url,HashMap fields) throws Exception{
		initClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList();
		if (fields != null) {
			Iterator<String> iter = fields.keySet().iterator();
			while(iter.hasNext()){
				String key = iter.next();
				// Values must be Strings; any other type fails this cast.
				String value = (String)fields.get(key);
				nvps.add(new BasicNameValuePair(key,value));
			}
		}

		post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
		HttpResponse response = httpClient.execute(post);
		int statusCode = response.getStatusLine().getStatusCode();
			
		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			// A non-streaming entity yields null rather than its content.
			return entity.isStreaming() ? readStream(entity.getContent())
					: null;
		} else {
			throw new Exception("Other error");
		}
	}
	
	public static void closeConnection(){
		if(httpClient != null){
			ClientConnectionManager manager = httpClient.getConnectionManager();
			manager.shutdown();
			httpClient = null;
		}
	}
	

	public static void initClient() {
		closeConnection();		
		httpClient = new DefaultHttpClient();
		
	}
}
