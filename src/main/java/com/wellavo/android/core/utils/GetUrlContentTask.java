/*
 * Fetches the content of a URL off the UI thread with the given encoding, then on the UI thread
 * calls failAction for an empty result and successAction otherwise. Arguments passed to execute
 * are ignored, since the URL comes from the constructor.
 */
package com.wellavo.android.core.utils;

import android.os.AsyncTask;

class GetUrlContentTask extends AsyncTask<String, String, String> {

	private WebUtils.CallBack mCallback;
	private String mUrl, mEncoding;

	public GetUrlContentTask(String url, String encoding, WebUtils.CallBack callback) {
		super();
		mUrl = url;
		mCallback = callback;
		mEncoding = encoding;
	}


	@Override
	protected String doInBackground(String... params) {
		return WebUtils.getUrlContent(mUrl, mEncoding);
	}

	@Override
	protected void onPostExecute(String result) {
		if (mCallback != null) {
			if (StringUtils.isEmpty(result)) {
				mCallback.failAction(result);
			} else {
				mCallback.successAction(result);
			}
		}
	}

}
