package com.wellavo.android.core.helper.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;

/**
 * Listener of the property animator played at an index: fires the component's animation play and
 * end behaviours and those of that index, as AnimationListener4Item does for view animations.
 */
public class AnimatorListener4Item extends AnimatorListenerAdapter {

	private View mView;
	private int mIndex;
	private ComponentEntity entity;
	private ViewRecord mRecord;
	private boolean mCanceled = false;

	public AnimatorListener4Item(View view, int index) {
		mView = view;
		mIndex = index;
		// The view must also implement Component, or this cast throws ClassCastException.
		entity = ((Component) view).getEntity();
	}

	/**
	 * The view's state the animator starts from; a cancelled animator puts the view back to it.
	 */
	public void setRecord(ViewRecord record) {
		mRecord = record;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		mCanceled = false;
		mView.setVisibility(View.VISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_ANIMATION_PLAY");
		BookController.runTargetBeheavor(entity, mIndex, "BEHAVIOR_ON_ANIMATION_PLAY_AT");
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		mCanceled = true;
		if (mRecord != null) {
			AnimationFactory.setRecord(mView, mRecord);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (!mCanceled) {
			BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_ANIMATION_END");
			BookController.runTargetBeheavor(entity, mIndex, "BEHAVIOR_ON_ANIMATION_END_AT");
		}
	}
}
