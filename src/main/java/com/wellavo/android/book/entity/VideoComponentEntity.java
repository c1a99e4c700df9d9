/*
 * Adds one flag to ComponentEntity for whether a video control bar shows; it defaults to false.
 */
package com.wellavo.android.book.entity;

public class VideoComponentEntity extends ComponentEntity{

	private boolean videoControlBarIsShow;

	public boolean isVideoControlBarIsShow() {
		return videoControlBarIsShow;
	}

	public void setVideoControlBarIsShow(boolean videoControlBarIsShow) {
		this.videoControlBarIsShow = videoControlBarIsShow;
	}
	
	
}
