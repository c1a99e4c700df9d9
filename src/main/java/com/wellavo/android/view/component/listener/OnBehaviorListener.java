/*
 * Callbacks a component fires as its video starts, ends or resumes.
 */
package com.wellavo.android.view.component.listener;

public interface OnBehaviorListener {
    public void onVideoStart();
    public void onVideoEnd();
    public void onVideoResume();
}
