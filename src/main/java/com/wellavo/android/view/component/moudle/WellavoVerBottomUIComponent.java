package com.wellavo.android.view.component.moudle;

import android.content.Context;

import com.wellavo.android.book.entity.ComponentEntity;

/**
 * Drawer opening upwards from the bottom edge: a handle above a horizontal strip of images.
 */
public class WellavoVerBottomUIComponent extends WellavoDrawerUIComponent {

	public WellavoVerBottomUIComponent(Context context, ComponentEntity entity) {
		super(context, entity, true);
	}
}
