/*
 * Declares a single callback method with no arguments and no result.
 */
package com.wellavo.android.common;

/**
 * 回调接口
 *
 */
public interface WellavoCallBack
{
	void doAction();
}
