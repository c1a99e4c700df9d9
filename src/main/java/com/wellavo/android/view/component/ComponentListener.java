package com.wellavo.android.view.component;

import com.wellavo.android.view.component.listener.OnComponentCallbackListener;

/**
 * A component that reports the end of its playing to the page through a callback listener.
 */
public interface ComponentListener {
	public void registerCallbackListener(OnComponentCallbackListener callbackListner);

	public void callBackListener();
}
