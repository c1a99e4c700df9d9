/*
 * Builds the gallery implementation chosen by BookSetting.GALLEYCODE. It creates the class by name
 * through reflection, passing the given Context as the only constructor argument.
 */
package com.wellavo.android.view.gallary;

import android.content.Context;

import com.wellavo.android.common.BookSetting;
import com.wellavo.android.core.utils.ReflectHelp;
import com.wellavo.android.view.gallary.base.AbstractGalley;

public class GalleyHelper {

	public static AbstractGalley getGalley(Context context) {
		Class<?>[] parameterTypes = { Context.class };
		Object[] parameterValues = { context };
		AbstractGalley galley = null;
		try {
			// Code 0 and any code other than 1 both give GalleyCommon; only code 1 gives Galley3D.
			if (BookSetting.GALLEYCODE == 0) {
				galley = (AbstractGalley) ReflectHelp.newInstance(
						"com.wellavo.android.view.gallary.GalleyCommon",
						parameterTypes, parameterValues);
			} else if (BookSetting.GALLEYCODE == 1) {
				galley = (AbstractGalley) ReflectHelp.newInstance(
						"com.wellavo.android.view.gallary.Galley3D",
						parameterTypes, parameterValues);
			} else {
				galley = (AbstractGalley) ReflectHelp.newInstance(
						"com.wellavo.android.view.gallary.GalleyCommon",
						parameterTypes, parameterValues);
			}
		} catch (Exception e) {
			// A failed reflective construction is printed and null is returned, so callers must
			// handle null.
			e.printStackTrace();
		}
		return galley;
	}

}
