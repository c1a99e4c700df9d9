package com.wellavo.android.view.component.moudle;

import android.content.Context;

import com.wellavo.android.book.entity.ComponentEntity;

/**
 * Drawer opening leftwards from the right edge: a handle beside a vertical strip of images.
 */
public class WellavoHorRightUIComponent extends WellavoDrawerUIComponent {

	public WellavoHorRightUIComponent(Context context, ComponentEntity entity) {
		super(context, entity, false);
	}
}
