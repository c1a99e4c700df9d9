package com.wellavo.android.view;

/**
 * Whether a page was paused or stopped; pause and resume of ViewPage toggle it.
 */
public class ViewPageState {

	public boolean stopped = false;

	public boolean isStopped() {
		return stopped;
	}

	public void setStoped() {
		stopped = true;
	}
}
