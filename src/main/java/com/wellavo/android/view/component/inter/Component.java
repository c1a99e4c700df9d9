/*
 * Declares the contract each page component meets: loading its content from its entity or a
 * stream, taking a behavior listener, starting and stopping animation or playback, showing and
 * hiding, and pausing and resuming with its host. Wellavo3DViewFlipper leaves most of these
 * methods empty.
 */
package com.wellavo.android.view.component.inter;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;

public interface Component {
    public void load();
    public void load(InputStream is);
    public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener);

    public void setEntity(ComponentEntity entity);
    public ComponentEntity getEntity();

    public void playAnimation();
    public void playAnimationAt(int position);
    public void play();
    public void stopAnimation();
    public void stop();

    public void hide();
    public void show();

    public void resume();
    public void pause();

    /**
     * Implementations may return null, as Wellavo3DViewFlipper does, so callers must check.
     */
    public WellavoAnimatorUpdateListener getAnimatorUpdateListener();
}
