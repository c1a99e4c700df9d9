package com.wellavo.android.view.pageflip;

/**
 * Run by a flip view once its animation has ended.
 */
public interface ActionOnEnd {
	public void doAction();
}
