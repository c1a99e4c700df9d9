/*
 * Base holder for one effect's settings: duration, repeat count, start delay and a free-form
 * property string. It also holds the list of Android animations that subclasses fill in
 * getAnimation and return. It serves as the AnimationListener attached to those animations, with
 * callbacks that do nothing here. deltaX and deltaY carry an offset that a movement subclass
 * records.
 */
package com.wellavo.android.animation;

import android.view.animation.Animation;

import java.util.ArrayList;

public class WellavoAnimation   implements Animation.AnimationListener{
	/**
	 * Milliseconds, passed to Animation.setDuration by subclasses.
	 */
	protected int _duration = 1000;
	protected int _repeat = 0;
	protected long _startTime;
	protected String _CustomProperties;
	protected long _delay = 0;
	/**
	 * Subclasses append to this list on every getAnimation call, so a second call also returns the
	 * first call's entries.
	 */
	protected ArrayList<Animation> _animations = new ArrayList<Animation>();
	 public float deltaX = 0f;
	 public float deltaY = 0f;

	public void addAnimation(Animation ani) {
		this._animations.add(ani);
	}

	/**
	 * The base class adds nothing; the list is returned as it stands.
	 */
	public ArrayList<Animation> getAnimation() {
		return _animations;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	public int getDuration() {
		return _duration;
	}
	
	public void setDuration(int _duration) {
		this._duration = _duration;
	}

	public long get_startTime() {
		return _startTime;
	}

	public void set_startTime(long _startTime) {
		this._startTime = _startTime;
	}

	public String getCustomProperties() {
		return _CustomProperties;
	}

	public void setCustomProperties(String _CustomProperties) {
		this._CustomProperties = _CustomProperties;
	}

	public int getRepeat() {
		return _repeat;
	}

	public void setRepeat(int _repeat) {
		this._repeat = _repeat;
	}

	public long getDelay() {
		return _delay;
	}

	public void setDelay(long _delay) {
		this._delay = _delay;
	}
}
