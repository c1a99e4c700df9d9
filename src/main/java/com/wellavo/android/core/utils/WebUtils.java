package com.wellavo.android.core.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebUtils {

	/**
	 * Told the outcome of fetching a URL (see GetUrlContentTask).
	 */
	public interface CallBack {
		void successAction(String content);

		void failAction(String content);
	}

	/**
	 * Fetches url in the background; callback is told the text, or fails when it can't be fetched
	 * or is empty.
	 */
	public static void getUrlContent(String url, String encoding, CallBack callback) {
		new GetUrlContentTask(url, encoding, callback).execute();
	}

	/**
	 * The body of url read as text in encoding, or null when it can't be fetched.
	 */
	public static String getUrlContent(String url, String encoding) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString(encoding);
		} catch (Exception e) {
			Log.e("wellavo", "getUrlContent " + url, e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
