package com.wellavo.android.view.gallary;

import android.content.Context;

import com.wellavo.android.view.gallary.base.AbstractGalley;

/**
 * The flat gallery (BookSetting.GALLEYCODE 0): snapshots side by side, the unselected ones dimmed.
 */
public class GalleyCommon extends AbstractGalley {

	public GalleyCommon(Context context) {
		super(context);
		setUnselectedAlpha(0.6f);
	}
}
