package com.wellavo.android.view.gallary;

import android.content.Context;
import android.view.View;
import android.view.animation.Transformation;

import com.wellavo.android.view.gallary.base.AbstractGalley;

/**
 * The 3D gallery (BookSetting.GALLEYCODE 1): the centre snapshot faces the reader, the others turn
 * away about their vertical axis and recede the further they are from the centre.
 */
public class Galley3D extends AbstractGalley {

	private static final int MAX_ANGLE = 50;

	public Galley3D(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float w = child.getWidth();
		float h = child.getHeight();
		t.clear();
		if (w <= 0) {
			return false;
		}
		// One item's width away from the centre turns it by the full angle.
		float offset = (getWidth() / 2f - (child.getLeft() + w / 2)) / w;
		double angle = Math.toRadians(Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, offset * MAX_ANGLE)));
		float depth = 2 * w;
		float recede = Math.abs(offset) * w / 2;
		// Each corner turned about the vertical centre line, then seen in perspective from depth
		// in front of the gallery.
		float[] src = { 0, 0, w, 0, w, h, 0, h };
		float[] dst = new float[8];
		for (int i = 0; i < 8; i += 2) {
			float x = src[i] - w / 2;
			float y = src[i + 1] - h / 2;
			double f = depth / (depth + recede + x * Math.sin(angle));
			dst[i] = (float) (w / 2 + x * Math.cos(angle) * f);
			dst[i + 1] = (float) (h / 2 + y * f);
		}
		t.setTransformationType(Transformation.TYPE_MATRIX);
		t.getMatrix().setPolyToPoly(src, 0, dst, 0, 4);
		return true;
	}
}
