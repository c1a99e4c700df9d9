/*
 * Builds a scale animation from a direction string and a size string. Named sizes map to fixed
 * factors, and any other size string is parsed as a float. HORZ changes only the second factor,
 * VERT only the fourth, and ALL changes both. Every case starts at 1 and pivots at the view's own
 * center (RELATIVE_TO_SELF 0.5). The result is null when scaleType matches none of the three
 * constants.
 */
package com.wellavo.android.animation.myanimation;

import android.view.animation.Animation;

public class ZoomInAnimation {
	public static final String SCALE_HORZ = "SCALE_HORZ";
	public static final String SCALE_VERT = "SCALE_VERT";
	public static final String SCALE_ALL = "SCALE_ALL";
	/**
	 * Named sizes: Min is 0.3, MinMax 0.16, Max 3 and MaxMax 6 times the original size.
	 */
	public static final String SCALE_SIZE_MIN = "Min";
	public static final String SCALE_SIZE_MINMAX = "MinMax";
	public static final String SCALE_SIZE_MAX = "Max";
	public static final String SCALE_SIZE_MAXMAX = "MaxMax";
	/**
	 * scaleType and scaleSize are compared with equals, so a null scaleType throws
	 * NullPointerException.
	 */
	public static Animation getAnimation(String scaleType, String scaleSize) {
		Animation an = null;
		if (scaleType.equals(SCALE_HORZ)) {
			if (scaleSize.equals(SCALE_SIZE_MIN)) {
				an = new MyScaleAnimation(1, 0.3f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize.equals(SCALE_SIZE_MINMAX)){
				an = new MyScaleAnimation(1, 0.16f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize.equals(SCALE_SIZE_MAX)){
				an = new MyScaleAnimation(1, 3f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize.equals(SCALE_SIZE_MAXMAX)){
				an = new MyScaleAnimation(1, 6f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize != null) {
				// Any size other than the four names must be a number such as "1.5", otherwise
				// Float.valueOf throws NumberFormatException.
				float zoomsize = Float.valueOf(scaleSize).floatValue();
				an = new MyScaleAnimation(1, zoomsize, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
		} else if (scaleType.equals(SCALE_VERT)) {
			if (scaleSize.equals(SCALE_SIZE_MIN)) {
				an = new MyScaleAnimation(1, 1, 1, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize.equals(SCALE_SIZE_MINMAX)){
				an = new MyScaleAnimation(1, 1, 1, 0.16f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize.equals(SCALE_SIZE_MAX)){
				an = new MyScaleAnimation(1, 1, 1, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize.equals(SCALE_SIZE_MAXMAX)){
				an = new MyScaleAnimation(1, 1, 1, 6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize != null) {
				float zoomsize = Float.valueOf(scaleSize).floatValue();
				an = new MyScaleAnimation(1, 1, 1, zoomsize, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
		} else if (scaleType.equals(SCALE_ALL)) {
			if (scaleSize.equals(SCALE_SIZE_MIN)) {
				an = new MyScaleAnimation(1, 0.3f, 1, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize.equals(SCALE_SIZE_MINMAX)){
				an = new MyScaleAnimation(1, 0.16f, 1, 0.16f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize.equals(SCALE_SIZE_MAX)){
				an = new MyScaleAnimation(1, 3f, 1, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize.equals(SCALE_SIZE_MAXMAX)){
				an = new MyScaleAnimation(1, 6f, 1, 6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (scaleSize != null) {
				float zoomsize = Float.valueOf(scaleSize).floatValue();
				an = new MyScaleAnimation(1, zoomsize, 1, zoomsize, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
		}
		// Null when scaleType is not one of the three directions.
		return an;
	}

}
