/*
 * Turns a list of AnimationEntity records into one Android AnimationSet for a view. getAnimation
 * walks the entities in order. An entity with an AnimationType is matched against fixed type
 * strings, and each match asks a helper class for its Animation list and adjusts set-wide flags.
 * An entity without a type may instead become a Catmull-Rom path animation built from its points.
 * Side results (deltaX/deltaY, the wipe animation for the container, the play-component and path
 * flags) are left in fields, so the getters report them only after getAnimation has run.
 * getAnimator and getDis stand apart from this flow.
 */
package com.wellavo.android.animation;

import android.graphics.PointF;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.core.utils.ReflectHelp;

import java.util.ArrayList;

public class AnimationLoader {
	/**
	 * Entity list passed to the constructor; it is stored as given, so changes the caller makes to
	 * the list show up in the next getAnimation call.
	 */
	protected ArrayList<AnimationEntity> _anims;
	/**
	 * The constructor's set is never returned: getAnimation either returns null or builds a new
	 * set before returning.
	 */
	protected AnimationSet _animationset;
	/**
	 * Buffer of child animations for one call; it is cleared at the start of the call and moved
	 * into the set at its end.
	 */
	protected ArrayList<Animation> _animations;
	/**
	 * True when the latest call met a WIPEOUT_* entity; getWipeAnimationForContainer hands out
	 * _wipset only while this is true.
	 */
	protected boolean _iswipe;
	/**
	 * Animation from the last wipe entity's getReAnimation. It is not cleared between calls, so
	 * the _iswipe gate is what hides a value left by an earlier call.
	 */
	protected Animation _wipset;
	/**
	 * Set together with _iswipe by every wipe branch, and reset to false at the start of each call
	 * that has entities.
	 */
	protected boolean _playcomponent;

	public AnimationLoader(ArrayList<AnimationEntity> anims) {
		_anims = anims;
		// The true argument makes the children share the set's interpolator; getAnimation builds
		// its replacement sets the same way.
		_animationset = new AnimationSet(true);
		_animations = new ArrayList<Animation>();
	}

	/**
	 * True only when the most recent getAnimation call processed a wipe entity.
	 */
	public boolean getIsPlayComponent() {
		return _playcomponent;
	}

	/**
	 * Returns null unless the latest call processed a wipe entity; for example, a call holding
	 * only a FADEIN entity gives null here even if an earlier call built a wipe.
	 */
	public Animation getWipeAnimationForContainer() {
		return _iswipe ? _wipset : null;
	}

	/**
	 * Type strings compared with AnimationEntity.AnimationType. Several branches in getAnimation
	 * compare against the same text written as a literal instead of these constants, so renaming a
	 * constant alone does not change what matches.
	 */
	public static final String ANIMATION_MOVE_UP = "MOVE_UP";
	public static final String ANIMATION_MOVE_DOWN = "MOVE_DOWN";
	public static final String ANIMATION_MOVE_LEFT = "MOVE_LEFT";
	public static final String ANIMATION_MOVE_RIGHT = "MOVE_RIGHT";
	public static final String ANIMATION_SCALE_ALL = "SCALE_ALL";

	public static final String ANIMATION_ANIMATION_FADEIN = "ANIMATION_FADEIN";
	public static final String ANIMATION_ANIMATION_FADEOUT = "ANIMATION_FADEOUT";
	public static final String ANIMATION_ANIMATION_ZOOMIN = "ANIMATION_ZOOMIN";
	public static final String ANIMATION_ANIMATION_ZOOMOUT = "ANIMATION_ZOOMOUT";
	public static final String ANIMATION_WIPEIN = "ANIMATION_WIPEIN";
	public static final String ANIMATION_WIPEOUT = "ANIMATION_WIPEOUT";
	public static final String ANIMATION_ANIMATION_ROTATEOUT="ANIMATION_ROTATEOUT";
	public static final String ANIMATION_ANIMATION_TURNOUT="ANIMATION_TURNOUT";
	public static final String ANIMATION_FLOATOUT_UP="FLOATOUT_UP";
	public static final String ANIMATION_SEESAW = "ANIMATION_SEESAW";

    /**
     * Translation distances copied from the last MOVE_* or Catmull-Rom path entity processed.
     * Entities of other types leave the previous values in place, including values from an earlier
     * call.
     */
    public float deltaX;
    public float deltaY;

	/**
	 * Set once a path entity is reached and never reset by getAnimation, so it stays true for
	 * later calls on this loader.
	 */
	protected boolean _isPath = false;

	/**
	 * Builds the set for the given view and parent sizes; it returns null, with all fields
	 * untouched, when the list is empty. startX and startY are used only when converting path
	 * points with FitScreen on. Each matching branch writes set-wide properties, so with several
	 * entities the set's duration and fill flags are those written last: for example, typed
	 * entities of 500 ms and then 800 ms leave an 800 ms set duration.
	 */
	public AnimationSet getAnimation(int viewwidth,int viewheight,int parentwidth,int parentheight,float startX,float startY) {
		if (_anims.size() == 0)
			return null;
		// Each call builds a new set from this list alone, so a second call does not add the
		// earlier animations again.
		_animationset = new AnimationSet(true);
		_animations.clear();
		// Gives the set its own size and its parent's size before any children are added; the
		// Y-axis rotate helpers below receive the same sizes.
		_animationset.initialize(viewwidth, viewheight, parentwidth, parentheight);
		// Only these two flags are cleared per call, while _isPath, _wipset and deltaX/deltaY
		// carry over.
		_playcomponent = false;
		_iswipe = false;
		for (AnimationEntity animation : _anims) {
			int dur=0;
			// Typed entities use the preset helpers below; untyped entities fall through to the
			// path branch.
			if (animation.AnimationType!=null) {
				// Duration must be an integer string in milliseconds. A null value, or text such
				// as "1.5", throws NumberFormatException here, and nothing in this method catches
				// it.
				dur = Integer.valueOf(animation.Duration);
				boolean isout;
				int repnumb = 0;
				// Delay is given in seconds and converted to milliseconds, so "0.25" gives 250;
				// only the wipe branches use it.
				long delay = (long) (Float.parseFloat(animation.Delay) * 1000);
				_animationset.setStartOffset(0);
				// matches tests the whole string as a regular expression; the pattern has no
				// special characters, so this is an exact comparison with OUT_FLAG, and a null
				// value throws.
				isout = animation.AnimationEnterOrQuit.matches("OUT_FLAG");
				// Entering animations keep their end state once finished; most exit branches set
				// fillAfter on their own.
				if (!isout)
					_animationset.setFillAfter(true);

				// repnumb is always 0, so neither the set nor any helper is asked to repeat.
				_animationset.setRepeatCount(repnumb);
				// Only a positive duration is written to the set; a later entity's value replaces
				// an earlier one.
				if (animation.Duration != null && (dur= Integer.valueOf(animation.Duration)) > 0) {
					_animationset.setDuration(dur);
				}
				// Each type is tested with its own if rather than else-if. The type strings all
				// differ, so one entity triggers at most one branch, and an unknown type adds
				// nothing.
				if (animation.AnimationType.equals(ANIMATION_ANIMATION_FADEOUT)) {
					WellavoFadeOut maa = new WellavoFadeOut();
					maa.setRepeat(repnumb);
					maa.setDuration(dur);
					_animationset.setFillAfter(true);
					_animationset.setStartOffset(0);
					_animations.addAll(maa.getAnimation());
				}
				if(animation.AnimationType.equals(ANIMATION_ANIMATION_FADEIN)) {
					WellavoFadeIn maa = new WellavoFadeIn();
					maa.setRepeat(repnumb);
					maa.setDuration(dur);
					_animationset.setStartOffset(0);
					_animationset.setFillAfter(true);
					_animations.addAll(maa.getAnimation());
				}
				if(animation.AnimationType.equals("FLOATOUT_UP")) {
					// Each helper returns a list of animations that is appended to the buffer; the
					// direction is passed as a lower-case word.
					WellavoFloatOutDirectAnimation maa=new WellavoFloatOutDirectAnimation("up");
					maa.setRepeat(repnumb);
					_animationset.setFillAfter(true);
					maa.setDuration(dur);
					_animations.addAll(maa.getAnimation());
				}

				if(animation.AnimationType.equals("FLOATOUT_DOWN")) {
					WellavoFloatOutDirectAnimation maa=new WellavoFloatOutDirectAnimation("down");
					maa.setRepeat(repnumb);
					_animationset.setFillAfter(true);
					maa.setDuration(dur);
					_animations.addAll(maa.getAnimation());
				}

				if(animation.AnimationType.equals("FLOATOUT_LEFT")) {
					WellavoFloatOutDirectAnimation maa=new WellavoFloatOutDirectAnimation("left");
					maa.setRepeat(repnumb);
					_animationset.setFillAfter(true);
					maa.setDuration(dur);
					_animations.addAll(maa.getAnimation());
				}

				if(animation.AnimationType.equals("FLOATOUT_RIGHT")) {
					WellavoFloatOutDirectAnimation maa=new WellavoFloatOutDirectAnimation("right");
					maa.setRepeat(repnumb);
					_animationset.setFillAfter(true);
					maa.setDuration(dur);
					_animations.addAll(maa.getAnimation());
				}

				if(animation.AnimationType.equals("ANIMATION_TURNOUT")) {

					WellavoRotateScaleOutAnimation mrc = new WellavoRotateScaleOutAnimation();
					mrc.setRepeat(repnumb);
					mrc.setDuration(dur);
					_animationset.setFillAfter(true);
					_animationset.setStartOffset(0);
					_animations.addAll(mrc.getAnimation());
				}
				if(animation.AnimationType.equals("ANIMATION_TURNIN")) {

					WellavoRotateScaleInAnimation mrs=new WellavoRotateScaleInAnimation();
					mrs.setRepeat(repnumb);
					mrs.setDuration(dur);
					_animationset.setFillAfter(true);
					_animations.addAll(mrs.getAnimation());

				}
				if(animation.AnimationType.equals("ANIMATION_ZOOMIN")) {
					WellavoScaleInAnimation msi=new WellavoScaleInAnimation();
					msi.setRepeat(repnumb);
					msi.setDuration(dur);

					_animationset.setStartOffset(0);
					_animationset.setFillAfter(true);
					_animations.addAll(msi.getAnimation());
				}
				// ZOOMOUT leaves the set's fill flags alone, so fillAfter stays as the
				// not-OUT_FLAG check above left it.
				if(animation.AnimationType.equals("ANIMATION_ZOOMOUT")) {
					WellavoScaleOutAnimation msa = new WellavoScaleOutAnimation();
					msa.setDuration(dur);
					msa.setRepeat(repnumb);
					_animations.addAll(msa.getAnimation());
				}
				if (animation.AnimationType.equals("ANIMATION_ROTATEIN")){
					// Only the Y-axis rotate helpers receive the view and parent sizes.
					WellavoYaixRotateInAnimation yrotate=new WellavoYaixRotateInAnimation();
					yrotate.setDuration(dur);
					yrotate.setRepeat(repnumb);
                    _animationset.setFillAfter(true);
					_animations.addAll(yrotate.getAnimation(viewwidth,viewheight,parentwidth,parentheight));
				}
				if (animation.AnimationType.equals("ANIMATION_ROTATEOUT")){
					WellavoYaixRotateOutAnimation yrotate=new WellavoYaixRotateOutAnimation();
					_animationset.setFillAfter(true);
					yrotate.setDuration(dur);
					_animations.addAll(yrotate.getAnimation(viewwidth,viewheight,parentwidth,parentheight));
				}
				if(animation.AnimationType.equals("FLOATIN_DOWN")) {
					WellavoFloatInDirectAnimation mfd = new WellavoFloatInDirectAnimation("down");
					mfd.setDuration(dur);
					mfd.setRepeat(repnumb);
					_animationset.setFillAfter(true);
					_animations.addAll(mfd.getAnimation());
				}
				if(animation.AnimationType.equals("FLOATIN_LEFT")) {
					WellavoFloatInDirectAnimation mfd = new WellavoFloatInDirectAnimation("left");
					mfd.setDuration(dur);
					mfd.setRepeat(repnumb);
					_animationset.setFillAfter(true);
					_animations.addAll(mfd.getAnimation());
				}
				if(animation.AnimationType.equals("FLOATIN_UP")) {
					WellavoFloatInDirectAnimation mfia = new WellavoFloatInDirectAnimation("up");
					mfia.setDuration(dur);
					mfia.setRepeat(repnumb);
					_animationset.setFillAfter(true);
					_animations.addAll(mfia.getAnimation());
				}
				if(animation.AnimationType.equals("FLOATIN_RIGHT")) {
					WellavoFloatInDirectAnimation mfd = new WellavoFloatInDirectAnimation("right");
					mfd.setDuration(dur);
					mfd.setRepeat(repnumb);
					_animationset.setFillAfter(true);
					_animations.addAll(mfd.getAnimation());
				}
				// Move branches hand CustomProperties to the helper and clear fillBefore and
				// fillEnabled on the set; fillAfter, set above for entities not marked OUT_FLAG,
				// is left as it is. The helper's deltaX and deltaY are read after its getAnimation
				// call, so they hold what that call computed.
				if(animation.AnimationType.equals("MOVE_UP")) {
					WellavoMoveInDirection mfd = new WellavoMoveInDirection("up");
					mfd.setCustomProperties(animation.CustomProperties);
					mfd.setDuration(dur);
					mfd.setRepeat(repnumb);
					_animationset.setFillBefore(false);
					_animationset.setFillEnabled(false);
					_animationset.setStartOffset(0);
					_animations.addAll(mfd.getAnimation());
					AnimationLoader.this.deltaX=mfd.deltaX;
					AnimationLoader.this.deltaY=mfd.deltaY;
				}

				if(animation.AnimationType.equals("MOVE_DOWN")) {
					WellavoMoveInDirection mfd = new WellavoMoveInDirection("down");
					mfd.setCustomProperties(animation.CustomProperties);
					mfd.setDuration(dur);
					mfd.setRepeat(repnumb);
					_animationset.setStartOffset(0);
					_animationset.setFillBefore(false);
					_animationset.setFillEnabled(false);
					_animations.addAll(mfd.getAnimation());
					AnimationLoader.this.deltaX=mfd.deltaX;
					AnimationLoader.this.deltaY=mfd.deltaY;
				}

				if(animation.AnimationType.equals("MOVE_LEFT")) {
					WellavoMoveInDirection mfd = new WellavoMoveInDirection("left");
					mfd.setCustomProperties(animation.CustomProperties);

					mfd.setDuration(dur);
					mfd.setRepeat(repnumb);
					_animationset.setStartOffset(0);
					_animationset.setFillBefore(false);
					_animationset.setFillEnabled(false);
					_animations.addAll(mfd.getAnimation());
					AnimationLoader.this.deltaX=mfd.deltaX;
					AnimationLoader.this.deltaY=mfd.deltaY;
				}

				if(animation.AnimationType.equals("MOVE_RIGHT")) {
					WellavoMoveInDirection mfd = new WellavoMoveInDirection("right");
					mfd.setCustomProperties(animation.CustomProperties);
					mfd.setDuration(dur);
					mfd.setRepeat(repnumb);
					_animationset.setStartOffset(0);
					_animationset.setFillBefore(false);
					_animationset.setFillEnabled(false);
					_animations.addAll(mfd.getAnimation());
					AnimationLoader.this.deltaX=mfd.deltaX;
					AnimationLoader.this.deltaY=mfd.deltaY;
				}

				// SPIN also passes CustomProperties to its helper.
				if (animation.AnimationType.equals("ANIMATION_SPIN")) {//rotate and spin
					WellavoRotateAnimation  mra = new WellavoRotateAnimation();
					mra.setDuration(dur);
					mra.setRepeat(repnumb);
					mra.setCustomProperties(animation.CustomProperties);
                    _animationset.setFillAfter(true);
					_animations.addAll(mra.getAnimation());
				}

				if (animation.AnimationType.equals(ANIMATION_SEESAW)) {
					WellavoQiQiaoAnimation mqq = new WellavoQiQiaoAnimation();
					mqq.setDuration(dur);

					mqq.setRepeat(repnumb);
                    _animationset.setFillAfter(true);
					_animations.addAll(mqq.getAnimation());
				}
			// CustomProperties must be non-null, because equals is called on it before the null
			// test at the end of the chain. The keywords map to fixed values for the second
			// constructor argument (Min 0.3, MinMax 0.16, Max 3, MaxMax 6). Any other text is
			// parsed as a float: "2.5" passes 2.5, and unparsable text throws
			// NumberFormatException.
			if (animation.AnimationType.equals("SCALE_HORZ")) {// scale_horz

                    _animationset.setFillAfter(true);
					if (animation.CustomProperties.equals("Min")) {
						WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1.0f, 0.3f, 1,1);
						msa.setDuration(dur);
						msa.setRepeat(repnumb);
						_animations.addAll(msa.getAnimation());
					} else if (animation.CustomProperties.equals("MinMax")) {

						WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1.0f, 0.16f, 1,1);
						msa.setDuration(dur);
						msa.setRepeat(repnumb);
						_animations.addAll(msa.getAnimation());
					} else if (animation.CustomProperties.equals("Max")) {

						WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1.0f, 3f, 1,1);
						msa.setDuration(dur);
						msa.setRepeat(repnumb);
						_animations.addAll(msa.getAnimation());
					} else if (animation.CustomProperties.equals("MaxMax")) {

						WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1.0f, 6f, 1,1);
						msa.setDuration(dur);
						msa.setRepeat(repnumb);
						_animations.addAll(msa.getAnimation());
					} else if (animation.CustomProperties != null) {
						float zoomsize = Float.valueOf(animation.CustomProperties);
						WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1.0f, zoomsize, 1,1);
						msa.setDuration(dur);
						msa.setRepeat(repnumb);
						_animations.addAll(msa.getAnimation());
					}
				}
			// Uses the same keyword table as SCALE_HORZ, applied to the fourth argument with the
			// second left at 1; these branches call setDuration only, not setRepeat.
			if (animation.AnimationType.equals("SCALE_VERT")) {
                _animationset.setFillAfter(true);
				if (animation.CustomProperties.equals("Min")) {

					WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1, 1, 1,0.3f);
					msa.setDuration(dur);
					_animations.addAll(msa.getAnimation());
				} else if (animation.CustomProperties.equals("MinMax")) {

					WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1, 1, 1,0.16f);
					msa.setDuration(dur);
					_animations.addAll(msa.getAnimation());
				} else if (animation.CustomProperties.equals("Max")) {

					WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1, 1, 1,3f);
					msa.setDuration(dur);
					_animations.addAll(msa.getAnimation());
				} else if (animation.CustomProperties.equals("MaxMax")) {

					WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1, 1, 1,6f);
					msa.setDuration(dur);
					_animations.addAll(msa.getAnimation());
				} else if (animation.CustomProperties != null) {
					float zoomsize = Float.valueOf(animation.CustomProperties);
					WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1, 1, 1,zoomsize);
					msa.setDuration(dur);
					_animations.addAll(msa.getAnimation());
				}
			}
			// Applies the keyword value to both the second and fourth arguments; for example,
			// "Max" gives (1, 3, 1, 3).
			if (animation.AnimationType.equals("SCALE_ALL")) {
				// custom properties is Min, MinMax, Max, MaxMax or a number
				_animationset.setStartOffset(0);
                _animationset.setFillAfter(true);
				if (animation.CustomProperties.equals("Min")) {
                    WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1f,
							0.3f, 1f,
							0.3f);
					msa.setDuration(dur);
					msa.setRepeat(repnumb);
					_animations.addAll(msa.getAnimation());
				} else if (animation.CustomProperties.equals("MinMax")) {

                    WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1f,
							0.16f, 1f,
							0.16f);
					msa.setDuration(dur);
					msa.setRepeat(repnumb);
					_animations.addAll(msa.getAnimation());
				} else if (animation.CustomProperties.equals("Max")) {

					WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1f, 3f, 1f, 3f);
					msa.setDuration(dur);
					msa.setRepeat(repnumb);
					_animations.addAll(msa.getAnimation());
				} else if (animation.CustomProperties.equals("MaxMax")) {
					WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1f, 6f, 1f, 6f);
					msa.setDuration(dur);
					msa.setRepeat(repnumb);
					_animations.addAll(msa.getAnimation());
				} else if (animation.CustomProperties != null) {
                        float zoomsize = Float.valueOf(animation.CustomProperties);
                        WellavoZoomInAnimation msa = new WellavoZoomInAnimation(1f, zoomsize, 1f, zoomsize);
                        msa.setDuration(dur);
                        msa.setRepeat(repnumb);
                        _animations.addAll(msa.getAnimation());

				}
			}
				// The WIPEOUT_* types cover both directions: isout picks the wipe-out helper,
				// otherwise the wipe-in helper is used. In either case the helper's main
				// animations go into the set, and its getReAnimation result is kept in _wipset for
				// getWipeAnimationForContainer. Only for exits is fillAfter also set on the set.
				if (animation.AnimationType
						.equals("WIPEOUT_UP")) {
					_playcomponent = true;
					_iswipe = true;
					// For up, down and right, _wipset gets the entity's duration and its delay as
					// start offset, so the container animation starts with the same delay as the
					// entity.
					if (isout) {
						WellavoWipeOutAnimation mwa = new WellavoWipeOutAnimation(
								"up");
						mwa.setDuration(dur);
						mwa.setDelay(delay);
						mwa.setRepeat(repnumb);
						_wipset = mwa.getReAnimation();
						_wipset.setDuration(dur);
						_wipset.setStartOffset(delay);
                        _wipset.setFillAfter(true);
                        _animationset.setFillAfter(true);
						_animations.addAll(mwa.getAnimation());
					}
					else{
						WellavoWipeInAnimation mwa = new WellavoWipeInAnimation("up");
						mwa.setDuration(dur);
						mwa.setDelay(delay);
						mwa.setRepeat(repnumb);
						_wipset = mwa.getReAnimation();
						_wipset.setDuration(dur);
						_wipset.setStartOffset(delay);
						_wipset.setFillAfter(true);
						_animations.addAll(mwa.getAnimation());
					}
				}
				if (animation.AnimationType.equals("WIPEOUT_DOWN")) {
					_playcomponent = true;
					_iswipe = true;
					if (isout) {
						WellavoWipeOutAnimation mwa = new WellavoWipeOutAnimation(
								"down");
						mwa.setDuration(dur);
						mwa.setDelay(delay);
						mwa.setRepeat(repnumb);
						_wipset = mwa.getReAnimation();
						_wipset.setDuration(dur);
						_wipset.setFillAfter(true);
                        _animationset.setFillAfter(true);
						_wipset.setStartOffset(delay);
						_animations.addAll(mwa.getAnimation());
					}
					else{
						WellavoWipeInAnimation mwa = new WellavoWipeInAnimation("down");
						mwa.setDuration(dur);
						mwa.setDelay(delay);
						mwa.setRepeat(repnumb);
						_wipset = mwa.getReAnimation();
						_wipset.setDuration(dur);
						_wipset.setStartOffset(delay);
						_wipset.setFillAfter(true);
						_animations.addAll(mwa.getAnimation());
					}
				}
				// Unlike the other three directions, this branch sets only fillAfter on _wipset,
				// so its duration and start offset are whatever getReAnimation returned.
				if (animation.AnimationType
						.equals("WIPEOUT_LEFT")) {
					_playcomponent = true;
					_iswipe = true;
					if (isout) {
						WellavoWipeOutAnimation mwa = new WellavoWipeOutAnimation(
								"left");
						mwa.setDuration(dur);
						mwa.setDelay(delay);
						mwa.setRepeat(repnumb);
						_wipset = mwa.getReAnimation();
						_wipset.setFillAfter(true);
                        _animationset.setFillAfter(true);
						_animations.addAll(mwa.getAnimation());
					}
					else{
						WellavoWipeInAnimation mwa = new WellavoWipeInAnimation("left");
						mwa.setDuration(dur);
						mwa.setDelay(delay);
						mwa.setRepeat(repnumb);
						_wipset = mwa.getReAnimation();
						_wipset.setFillAfter(true);
						_animations.addAll(mwa.getAnimation());
					}
				}
				if (animation.AnimationType
						.equals("WIPEOUT_RIGHT")) {
					_playcomponent = true;
					_iswipe = true;
					if (isout) {
						WellavoWipeOutAnimation mwa = new WellavoWipeOutAnimation(
								"right");
						mwa.setDuration(dur);
						mwa.setDelay(delay);
						mwa.setRepeat(repnumb);
						_wipset = mwa.getReAnimation();
						_wipset.setDuration(dur);
						_wipset.setStartOffset(delay);
                        _wipset.setFillAfter(true);
                        _animationset.setFillAfter(true);
						_animations.addAll(mwa.getAnimation());
					}
					else{
						WellavoWipeInAnimation mwa = new WellavoWipeInAnimation("right");
						mwa.setDuration(dur);
						mwa.setDelay(delay);
						mwa.setRepeat(repnumb);
						_wipset = mwa.getReAnimation();
						_wipset.setDuration(dur);
						_wipset.setStartOffset(delay);
						_wipset.setFillAfter(true);
						_animations.addAll(mwa.getAnimation());
					}
				}

            } else {
				// Duration is parsed outside the try below, so a bad value here is not caught by
				// its handler.
				dur = Integer.valueOf(animation.Duration);
				try {
					// Only untyped entities whose ClassName contains ::CatmullRomMovePath produce
					// an animation; any other untyped entity is skipped without a log entry.
					if (animation.ClassName!=null && animation.ClassName.indexOf("::CatmullRomMovePath") > -1) {
						ArrayList<PointF> nPoints = new ArrayList<PointF>();
						for (int i = 0; i < animation.Points.size(); i++) {
							// With FitScreen on, each point is scaled to the target resolution and
							// offset by startX plus half the view width. For example, x=100,
							// RESIZE_WIDTH=2, startX=50 and viewwidth=101 give 200-50-50=100,
							// because viewwidth/2 is integer division.
							if(WellavoSetting.FitScreen){
								float pointx = animation.Points.get(i).x
										* BookSetting.RESIZE_WIDTH -startX-viewwidth/2;// 根据宽比放大到目标分辨率.
								float pointy = animation.Points.get(i).y
										* BookSetting.RESIZE_HEIGHT-startY-viewheight/2; // 根据高比放大.
								nPoints.add(new PointF(pointx, pointy));
							}else {
								// offset from the first point, scaled
								float pointx=(animation.Points.get(i).x-animation.Points.get(0).x)*BookSetting.RESIZE_COUNT;
								float pointy=(animation.Points.get(i).y-animation.Points.get(0).y)*BookSetting.RESIZE_COUNT;
								nPoints.add(new PointF(pointx, pointy));
							}
						}

						// _isPath is set before Delay is parsed, so a failure in the lines below
						// still leaves it true.
						_isPath = true;
						long delay = (long) (Float.parseFloat(animation.Delay) * 1000);
						// No set-level duration or offset is written for path entities, so the
						// duration, the delay and fillAfter are placed directly on the CatmullRoom
						// child that the helper builds.
						WellavoCatmullRoomAnimation catMullRoomAnim = new WellavoCatmullRoomAnimation(
								nPoints);
						catMullRoomAnim.setDuration(dur);
						CatmullRoom singleAnim = catMullRoomAnim.getAnim();
						singleAnim.setDuration(dur);
						singleAnim.setStartOffset(delay);
						singleAnim.setFillAfter(true);
						// The path's end offsets replace deltaX and deltaY.
						this.deltaX=catMullRoomAnim.getToXDelta();
						this.deltaY=catMullRoomAnim.getToYDelta();

                        _animations.add(singleAnim);

                    }
                } catch (Exception ex) {
                    // Any exception while building the path, such as a null or unparsable Delay,
                    // is logged under the tag wellavo, and the entity adds no animation; the loop
                    // goes on with the next entity.
                    Log.e("wellavo", "AnimationLoader  load", ex);
                }
            }
        }
        // Children are added only after every entity is processed, in entity order, so each one
        // joins a set that already holds its final set-level settings.
        for (Animation animation : _animations) {
            _animationset.addAnimation(animation);
        }

        return _animationset;
    }

	/**
	 * Reports whether any call so far reached a path entity, not just the latest call.
	 */
	public boolean isPath() {
		return _isPath;
	}

	/**
	 * Creates a PathAnimation by class name through ReflectHelp with null arguments. Any exception
	 * from that call or from the cast is printed and null is returned, so callers must handle
	 * null.
	 */
	public static AbstractAnimator getAnimator(){
		AbstractAnimator animator = null;

		try {
			animator = (AbstractAnimator)ReflectHelp.newInstance("com.wellavo.android.animation.PathAnimation", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return animator;
	}

	/**
	 * Straight-line distance between the two points; for example, (0,0) and (3,4) give 5.
	 */
	public double getDis(PointF p1, PointF p2){
		return Math.sqrt(Math.abs(p2.x - p1.x)*Math.abs(p2.x - p1.x)+ Math.abs(p2.y - p1.y)*Math.abs(p2.y - p1.y));
	}
}
