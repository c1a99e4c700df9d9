package com.wellavo.android.core.helper.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.wellavo.android.animation.CatmullRoom;
import com.wellavo.android.animation.interpolator.MyInterpolator;
import com.wellavo.android.animation.myanimation.CatMullAnimation;
import com.wellavo.android.animation.myanimation.FloatAnimation;
import com.wellavo.android.animation.myanimation.MoveIndirectionAnimation;
import com.wellavo.android.animation.myanimation.MyAlphaAnimation;
import com.wellavo.android.animation.myanimation.MyRotateAnimation;
import com.wellavo.android.animation.myanimation.MyWipeAnimation;
import com.wellavo.android.animation.myanimation.MyYRotateAnimation;
import com.wellavo.android.animation.myanimation.QiaoQiaoAnimation;
import com.wellavo.android.animation.myanimation.RotateScaleAnimation;
import com.wellavo.android.animation.myanimation.ScaleAnimation;
import com.wellavo.android.animation.myanimation.SeniorAnimation;
import com.wellavo.android.animation.myanimation.ZoomInAnimation;
import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds a component's animations from its AnimationEntity: a view Animation (getAnimation) or a
 * property animator playing that same Animation (getAnimator).
 */
public class AnimationFactory {

	/**
	 * The Animation for the entity's AnimationType (the names AnimationLoader uses), or null for a
	 * type it does not know. An entry with no type whose ClassName holds "::CatmullRomMovePath"
	 * moves along the Catmull-Rom curve through its Points, or through its keyFrames
	 * when it has them; any other untyped entry with key frames plays them as a SeniorAnimation.
	 * The caller sets delay, duration, repeat, easing and fill.
	 */
	public static Animation getAnimation(View v, AnimationEntity entity) {
		String type = entity.AnimationType;
		if (type == null || type.length() == 0) {
			if (entity.ClassName != null && entity.ClassName.indexOf("::CatmullRomMovePath") > -1) {
				if (entity.keyFrames.size() > 0) {
					return new CatMullAnimation(v, entity);
				}
				return getPathAnimation(entity);
			}
			if (entity.keyFrames.size() > 0) {
				return new SeniorAnimation(v, entity);
			}
			return null;
		}
		if (type.equals("ANIMATION_FADEIN")) {
			return new MyAlphaAnimation(0f, 1f);
		} else if (type.equals("ANIMATION_FADEOUT")) {
			return new MyAlphaAnimation(1f, 0f);
		} else if (type.equals("ANIMATION_ZOOMIN")) {
			return new ScaleAnimation("in");
		} else if (type.equals("ANIMATION_ZOOMOUT")) {
			return new ScaleAnimation("out");
		} else if (type.equals("ANIMATION_ROTATEIN")) {
			return new MyYRotateAnimation(false);
		} else if (type.equals("ANIMATION_ROTATEOUT")) {
			return new MyYRotateAnimation(true);
		} else if (type.equals("ANIMATION_TURNIN")) {
			return new RotateScaleAnimation("in");
		} else if (type.equals("ANIMATION_TURNOUT")) {
			return new RotateScaleAnimation("out");
		} else if (type.equals("ANIMATION_SEESAW")) {
			return new QiaoQiaoAnimation();
		} else if (type.equals("ANIMATION_SPIN")) {
			// The custom properties give the end angle; without them the view turns once.
			float toDegree = isEmpty(entity.CustomProperties) ? 360f
					: Float.parseFloat(entity.CustomProperties);
			return new MyRotateAnimation(0f, toDegree, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else if (type.startsWith("FLOATIN_") || type.startsWith("FLOATOUT_")) {
			String direction = type.substring(type.indexOf('_') + 1).toLowerCase(Locale.US);
			// The custom properties give the length floated; without them, half the view's size.
			float length;
			if (!isEmpty(entity.CustomProperties)) {
				length = Float.parseFloat(entity.CustomProperties);
			} else if (direction.equals("up") || direction.equals("down")) {
				length = v.getLayoutParams().height / 2f;
			} else {
				length = v.getLayoutParams().width / 2f;
			}
			return new FloatAnimation(type.startsWith("FLOATIN_") ? "in" : "out", direction, length);
		} else if (type.startsWith("MOVE_")) {
			return MoveIndirectionAnimation.getAnimation(Float.parseFloat(entity.CustomProperties),
					type.substring(5).toLowerCase(Locale.US));
		} else if (type.startsWith("SCALE_")) {
			return ZoomInAnimation.getAnimation(type, entity.CustomProperties);
		} else if (type.startsWith("WIPEOUT_") && v instanceof ViewGroup) {
			// As in AnimationLoader, the WIPEOUT_ types wipe out for "OUT_FLAG" and in otherwise.
			// The wipe pads the container, so only a ViewGroup can play it.
			String wipe = "OUT_FLAG".equals(entity.AnimationEnterOrQuit) ? MyWipeAnimation.ANIMATION_TYPE_OUT
					: MyWipeAnimation.ANIMATION_TYPE_IN;
			return new MyWipeAnimation((ViewGroup) v, wipe, type.substring(8));
		}
		return null;
	}

	/**
	 * The Catmull-Rom move through the entity's points, taken relative to the first one (where the
	 * view stands) and scaled as the book is; null with fewer than two points.
	 */
	private static Animation getPathAnimation(AnimationEntity entity) {
		if (entity.Points.size() < 2) {
			return null;
		}
		PointF first = entity.Points.get(0);
		ArrayList<PointF> points = new ArrayList<PointF>();
		for (PointF p : entity.Points) {
			if (WellavoSetting.FitScreen) {
				points.add(new PointF((p.x - first.x) * BookSetting.RESIZE_WIDTH, (p.y - first.y)
						* BookSetting.RESIZE_HEIGHT));
			} else {
				points.add(new PointF((p.x - first.x) * BookSetting.RESIZE_COUNT, (p.y - first.y)
						* BookSetting.RESIZE_COUNT));
			}
		}
		return new CatmullRoom(points);
	}

	/**
	 * A property animator that plays the entity's Animation on the view's own properties,
	 * starting from the record. Delay is in milliseconds and Repeat counts the plays after the
	 * first (as AnimationHelper reckons its total time). When it ends, a kept (IsKeep) result is
	 * written into the record, so the next animator sharing it goes on from there; otherwise the
	 * view goes back to the record. Null when the entity has no animation.
	 */
	public static ValueAnimator getAnimator(final View v, AnimationEntity entity,
			final ViewRecord record) {
		final Animation animation = getAnimation(v, entity);
		if (animation == null) {
			return null;
		}
		final int duration = Integer.parseInt(entity.Duration);
		final boolean isKeep = Boolean.parseBoolean(entity.IsKeep);
		View parent = v.getParent() instanceof View ? (View) v.getParent() : v;
		final int parentWidth = parent.getWidth();
		final int parentHeight = parent.getHeight();
		animation.setDuration(duration);
		animation.setInterpolator(new LinearInterpolator());
		animation.initialize(record.mWidth, record.mHeight, parentWidth, parentHeight);
		animation.setStartTime(0);

		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.setStartDelay(Long.parseLong(entity.Delay));
		animator.setRepeatCount(Integer.parseInt(entity.Repeat));
		animator.setInterpolator(new MyInterpolator(entity.EaseType));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private Transformation mTransformation = new Transformation();

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				mTransformation.clear();
				animation.getTransformation((long) (animator.getAnimatedFraction() * duration),
						mTransformation);
				applyTransformation(v, mTransformation, record);
			}
		});
		if (v instanceof Component && ((Component) v).getAnimatorUpdateListener() != null) {
			animator.addUpdateListener(((Component) v).getAnimatorUpdateListener());
		}
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animator) {
				// the key-frame animations step through their frames from initialize on
				animation.initialize(record.mWidth, record.mHeight, parentWidth, parentHeight);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if (isKeep) {
					ViewRecord current = getCurrentRecord(v);
					record.mX = current.mX;
					record.mY = current.mY;
					record.mAlpha = current.mAlpha;
					record.mRotation = current.mRotation;
					record.mScaleX = current.mScaleX;
					record.mScaleY = current.mScaleY;
				} else {
					setRecord(v, record);
				}
			}
		});
		return animator;
	}

	/**
	 * Sets the view's offset, alpha, rotation and scale to the record's plus the
	 * transformation's. The matrix A*p + t, turned about the view's pivot, is split into scale,
	 * rotation and translation; a perspective part (the Y turn) shows as its horizontal squeeze.
	 */
	private static void applyTransformation(View v, Transformation t, ViewRecord record) {
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		float a = m[Matrix.MSCALE_X];
		float b = m[Matrix.MSKEW_X];
		float c = m[Matrix.MSKEW_Y];
		float d = m[Matrix.MSCALE_Y];
		float scaleX = (float) Math.hypot(a, c);
		float scaleY = scaleX == 0 ? d : (a * d - b * c) / scaleX;
		// the view turns and scales about its centre, its default pivot
		float px = record.mWidth / 2f;
		float py = record.mHeight / 2f;
		v.setTranslationX(record.mX + m[Matrix.MTRANS_X] + a * px + b * py - px);
		v.setTranslationY(record.mY + m[Matrix.MTRANS_Y] + c * px + d * py - py);
		v.setScaleX(record.mScaleX * scaleX);
		v.setScaleY(record.mScaleY * scaleY);
		v.setRotation(record.mRotation + (float) Math.toDegrees(Math.atan2(c, a)));
		v.setAlpha(record.mAlpha * t.getAlpha());
	}

	/**
	 * Puts the view back to the record's offset, alpha, rotation and scale.
	 */
	static void setRecord(View v, ViewRecord record) {
		v.setTranslationX(record.mX);
		v.setTranslationY(record.mY);
		v.setAlpha(record.mAlpha);
		v.setRotation(record.mRotation);
		v.setScaleX(record.mScaleX);
		v.setScaleY(record.mScaleY);
	}

	/**
	 * The view's current offset from its laid-out place (so it holds before the page is laid out),
	 * size, alpha, rotation and scale.
	 */
	public static ViewRecord getCurrentRecord(View v) {
		ViewRecord record = new ViewRecord();
		record.mX = v.getTranslationX();
		record.mY = v.getTranslationY();
		record.mWidth = v.getLayoutParams().width;
		record.mHeight = v.getLayoutParams().height;
		record.mAlpha = v.getAlpha();
		record.mRotation = v.getRotation();
		record.mScaleX = v.getScaleX();
		record.mScaleY = v.getScaleY();
		return record;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
