package com.wellavo.android.view.component.moudle.slide;

import android.content.Context;

import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.view.component.moudle.WellavoViewFlipper;

/**
 * Magazine slideshow whose next image comes in from the right, pushing the current one out to
 * the left.
 */
public class HorizontalSlide extends WellavoViewFlipper {

	public HorizontalSlide(Context context, ComponentEntity entity) {
		super(context, entity);
		setInAnimation(slide(1, 0, 0, 0));
		setOutAnimation(slide(0, -1, 0, 0));
	}
}
