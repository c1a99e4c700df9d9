package com.wellavo.android.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.VideoView;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.VideoComponentEntity;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;

@SuppressLint("NewApi")
public class WellavoVideoView extends VideoView implements Component {
	private Context context;
	public VideoComponentEntity entity;
	public ViewRecord	initRecord;
	@Override
	public ComponentEntity getEntity() {
		return null;
	}

	@Override
	public void setEntity(ComponentEntity e) {
		
	}

	public WellavoVideoView(Context context) {
		super(context);
		
	}

	public WellavoVideoView(Context context, ComponentEntity entity) {
		super(context);
		this.context = context;
		// The cast throws ClassCastException unless the entity is a VideoComponentEntity; a null
		// entity passes through.
		this.entity = (VideoComponentEntity) entity;
	}

	@Override
	public void load() {
	}

	@Override
	public void load(InputStream stream) {

	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {
		
	}

	@Override
	public void playAnimation() {
		// Restore the full repeat count before each run, so a replay does not inherit a counter
		// left from the last one.
		entity.currentRepeat = entity.animationRepeat;
		AnimationHelper.playAnimation(this);

		if (AnimationHelper.ISNEWANIMATION) {
			return;
		}

	}

	@Override
	public void play() {
		
	}

	@Override
	public void stopAnimation() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}

	@Override
	public void playAnimationAt(int layerIndex) {
		// Layer-indexed playback runs only with the new animation system; otherwise this call does
		// nothing.
		if (AnimationHelper.ISNEWANIMATION) {
			AnimationHelper.playAnimationAt(this, layerIndex);
		}
	}

	@SuppressLint("NewApi")
	public ViewRecord getCurrentRecord() {
		// Needs layout params, so call it only after the view has been added to a parent.
		ViewRecord curRecord = new ViewRecord();
		curRecord.mHeight = this.getLayoutParams().width;
		curRecord.mWidth = this.getLayoutParams().height;
		curRecord.mX = this.getX();
		curRecord.mY = this.getY();
		curRecord.mRotation = this.getRotation();
		curRecord.mAlpha = this.getAlpha();
		return curRecord;
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		
		return null;
	}

	@Override
	public void setRotation(float mRotation) {
	}
}
