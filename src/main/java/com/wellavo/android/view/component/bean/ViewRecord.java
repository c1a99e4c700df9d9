/*
 * Records a view's position, size, alpha, rotation, scale, a time and an animation index, and
 * getClone returns a copy.
 */
package com.wellavo.android.view.component.bean;

public class ViewRecord implements Cloneable {
	public float mX = 0;
	public float mY = 0;

	public int mWidth = 0;
	public int mHeight = 0;


	public float mAlpha = 1f;
	public float mRotation = 0f;


	public float mScaleX = 1;
	public float mScaleY = 1;

	public long usetime = 0;

	public int animationIndex = 0;

	public ViewRecord() {

	}

	public ViewRecord getClone() {
		ViewRecord record = null;
		try {
			// Every field is a primitive, so the shallow copy from Object.clone shares nothing
			// with the original.
			record = (ViewRecord) clone();

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return record;
	}
}
