package com.wellavo.android.view.component.moudle.slide;

import android.content.Context;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.view.component.moudle.WellavoViewFlipper;

/**
 * Magazine slideshow whose next image comes in from below, pushing the current one out at the
 * top.
 */
public class VerticleSlide extends WellavoViewFlipper {

	public VerticleSlide(Context context, ComponentEntity entity) {
		super(context, entity);
		setInAnimation(slide(0, 0, 1, 0));
		setOutAnimation(slide(0, 0, 0, -1));
	}
}
