/*
 * Turns a module id string into a Component instance by reflection. getComponent first tests a few
 * ids directly, some by exact match and some by substring, then looks the id up in the static
 * moduleMap of id to class name. The chosen class is built with ReflectHelp.newInstance using the
 * caller's constructor types and values, and any failure yields null instead of an exception.
 */
package com.wellavo.android.view.component.helper;

import android.util.Log;

import com.wellavo.android.core.utils.ReflectHelp;
import com.wellavo.android.view.component.inter.Component;

import java.util.HashMap;

/**
 *渲染的组件类的辅助类
 *
 */
public class ComponentMoudleHelper {
	/**
	 * Maps a module id to the fully qualified class name to build; filled once by the static
	 * block, and getComponent needs an exact key match to use it.
	 */
	static HashMap<String, String> moduleMap = new HashMap<String, String>();

	static {
		moduleMap
				.put("moduleuicomponent.module.magazine::WellavoHorSlideshowImageUIComponent",
						"com.wellavo.android.view.component.moudle.slide.HorizontalSlide");
		moduleMap
				.put("moduleuicomponent.module.magazine::WellavoVerSlideshowImageUIComponent",
						"com.wellavo.android.view.component.moudle.slide.VerticleSlide");
		moduleMap
				.put("moduleuicomponent.mousescroll::WellavoMouseVerScrollNoSelectedComponent",
						"com.wellavo.android.view.component.moudle.WellavoMouseVerScrollNoSelectedComponent");

		moduleMap
				.put("moduleuicomponent.photo.multipleleaf::WellavoVerSliderImageUIComponent",
						"com.wellavo.android.view.component.moudle.WellavoViewFlipperVerticleInter");

		moduleMap
				.put("moduleuicomponent.module.realEstate::WellavoVerImageSequenceFrameUIComponent",
						"com.wellavo.android.view.component.moudle.imageseq.Wellavo3DViewVerFlipper");
		moduleMap
				.put("moduleuicomponent.module.realEstate::WellavoHorImageSequenceFrameUIComponent",
						"com.wellavo.android.view.component.moudle.surface.SurfaceViewImageSeq");

		moduleMap
				.put("moduleuicomponent.mousescroll::WellavoMouseHorScrollUIComponent",
						"com.wellavo.android.view.component.moudle.slide.HorizontalSlideClickTwo");

		moduleMap
				.put("moduleuicomponent.mousescroll::WellavoMouseVerScrollUIComponent",
						"com.wellavo.android.view.component.moudle.slide.VerticleSlideClickThree");

		moduleMap
				.put("moduleuicomponent.drawer::WellavoVerBottomUIComponent",
						"com.wellavo.android.view.component.moudle.WellavoVerBottomUIComponent");

		moduleMap
				.put("moduleuicomponent.drawer::WellavoHorRightUIComponent",
						"com.wellavo.android.view.component.moudle.WellavoHorRightUIComponent");

		moduleMap
				.put("moduleuicomponent.mousescroll::WellavoMouseHorCellScrollUIComponent",
						"com.wellavo.android.view.component.moudle.slidecell.HorizontalSlideCellClick");

		moduleMap
				.put("moduleuicomponent.mousescroll::WellavoMouseVerCellScrollUIComponent",
						"com.wellavo.android.view.component.moudle.slide.HorizontalSlideClickThree");

		moduleMap
				.put("moduleuicomponent.bookshelf::WellavoBookShelfUIComponent",
						"com.wellavo.android.view.component.moudle.bookshelf.BookShelfUIComponent");

		moduleMap
				.put("moduleuicomponent.connectline::WellavoConnectLineUIComponent",
						"com.wellavo.android.view.component.moudle.ConnectLineComponent");

		moduleMap
				.put("moduleuicomponent.connectline::WellavoConnectHorLineUIComponent",
						"com.wellavo.android.view.component.moudle.ConnectHorLineComponent");
	}

	/**
	 * argsType and argsValue go straight to ReflectHelp.newInstance, so they must describe, in
	 * order, a constructor of the chosen class; returns null for an unsupported id or a failed
	 * construction.
	 */
	public static Component getComponent(String moudleId, Class[] argsType,
			Object[] argsValue) {
		Component component = null;
		try {

			// Branch order matters: the special cases run before the map lookup, so an id they
			// match never reaches moduleMap. A null moudleId throws here and ends up returning
			// null.
			if (moudleId
					.equals("moduleuicomponent.photo.multipleleaf::WellavoHorSliderImageUIComponent")) {
				component = (Component) ReflectHelp
						.newInstance(
								"com.wellavo.android.view.component.moudle.WellavoViewFlipperInter",
								argsType, argsValue);

			} else if (moudleId.contains("Mouee360RotatingImageUIComponent")) {
				// This check uses contains, so any id holding this name, with any prefix, builds
				// Wellavo3DViewFlipper.
				component = (Component) ReflectHelp
						.newInstance(
								"com.wellavo.android.view.component.moudle.Wellavo3DViewFlipper",
								argsType, argsValue);
			} else if (moudleId
					.contains("moduleuicomponent.photo.multipleleaf::WellavoVerSliderImageUIComponent")) {

				// Matched by substring, so any id containing this text picks this class; the exact
				// id also sits in moduleMap with the same class name, but this branch is reached
				// first.
				component = (Component) ReflectHelp
						.newInstance(
								"com.wellavo.android.view.component.moudle.WellavoViewFlipperVerticleInter",
								argsType, argsValue);
			} else if (moudleId
					.contains("moduleuicomponent.module.magazine::WellavoCarouselImageUIComponent")) {

				// Also a substring match; this id has no moduleMap entry, so this branch is its
				// only route.
				component = (Component) ReflectHelp
						.newInstance(
								"com.wellavo.android.view.component.moudle.WellavoCarouselImageUIComponent",
								argsType, argsValue);
			} else if (moduleMap.containsKey(moudleId)) {
				// containsKey was checked just above, and every value put in the map is a non-null
				// class name.
				component = (Component) ReflectHelp.newInstance(
						moduleMap.get(moudleId), argsType, argsValue);
			} else {
				// Unknown ids are only logged, and component stays null.
				Log.e("wellavo", "we do not surpport moudle " + moudleId);
			}

		} catch (Exception e) {
			// Catches failures from reflection, the cast to Component or a null id; the stack
			// trace is printed and null is returned.
			e.printStackTrace();
		}
		return component;

	}

}
