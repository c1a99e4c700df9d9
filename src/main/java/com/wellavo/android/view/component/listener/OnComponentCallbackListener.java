/*
 * Single callback through which a component reports that playback finished.
 */
package com.wellavo.android.view.component.listener;

public interface OnComponentCallbackListener {
    public void setPlayComplete();
}
