package com.wellavo.android.view.gallary;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;

import com.wellavo.android.view.gallary.base.AbstractGalley;

/**
 * The 3D gallery (BookSetting.GALLEYCODE 1): the centre snapshot faces the reader, the others turn
 * away about their vertical axis and recede the further they are from the centre.
 */
public class Galley3D extends AbstractGalley {

	private static final int MAX_ANGLE = 50;
	private final Camera camera = new Camera();

	public Galley3D(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int angle = 0;
		if (child.getWidth() > 0) {
			// One item's width away from the centre turns it by the full angle.
			angle = (int) ((float) (center - childCenter) / child.getWidth() * MAX_ANGLE);
			angle = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, angle));
		}
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, Math.abs(angle) * 2);
		camera.rotateY(angle);
		camera.getMatrix(matrix);
		camera.restore();
		// Turn about the child's own centre.
		matrix.preTranslate(-child.getWidth() / 2, -child.getHeight() / 2);
		matrix.postTranslate(child.getWidth() / 2, child.getHeight() / 2);
		return true;
	}
}
