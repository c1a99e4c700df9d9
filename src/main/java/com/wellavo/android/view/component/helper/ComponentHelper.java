/*
 * Turns a container into a live component. getComponent first tries newComponent's fixed table of
 * class names, and for names not in it falls back to ComponentMoudleHelper, which builds the
 * component from a (Context, ComponentEntity) constructor. place() then rescales the entity from
 * its recorded authored values and gives the view its size, and only after that is load() called.
 * The static pageValues map is shared by every call, so an entity seen again is scaled from the
 * same numbers.
 */
package com.wellavo.android.view.component.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellavo.android.book.BookConstants;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.ContainerEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.view.ViewPage;
import com.wellavo.android.view.component.AudioComponent;
import com.wellavo.android.view.component.ComponentListener;
import com.wellavo.android.view.component.HorizontalImageComponent;
import com.wellavo.android.view.component.ImageComponent;
import com.wellavo.android.view.component.ImageGifComponent;
import com.wellavo.android.view.component.ImageWipeComponent;
import com.wellavo.android.view.component.ImageWipeGifComponent;
import com.wellavo.android.view.component.ImageZoomComponent;
import com.wellavo.android.view.component.PDFDocumentViewComponentMU;
import com.wellavo.android.view.component.ScrollTextViewComponent;
import com.wellavo.android.view.component.ScrollTextViewComponentEN;
import com.wellavo.android.view.component.TimerComponent;
import com.wellavo.android.view.component.VerticalImageComponent;
import com.wellavo.android.view.component.VideoComponent;
import com.wellavo.android.view.component.WebComponent;
import com.wellavo.android.view.component.WellavoSWFFileComponent;
import com.wellavo.android.view.component.inter.Component;

import java.util.WeakHashMap;

/**
 * Builds the component of a container by its entity's class name, sized and placed like the page.
 */
public class ComponentHelper {
	/**
	 * Full class names are this prefix plus "package::Class", e.g. OBJECTS +
	 * "wellavoWeb::WellavoWebComponent".
	 */
	private static final String OBJECTS = "com.wellavo.flex.components.objects.";

	/**
	 * The authored x, y, width, height, oldWidth and oldHeight of each entity in page units, so that
	 * a page kept in the cache is scaled from them again instead of from its last scaled values.
	 */
	private static final WeakHashMap<ComponentEntity, float[]> pageValues = new WeakHashMap<ComponentEntity, float[]>();

	/**
	 * Null when the container has no entity or its class name is unknown.
	 */
	public static Component getComponent(ContainerEntity container, ViewPage viewPage) {
		ComponentEntity entity = container.getComponent();
		// A container without an entity, or an entity without a class name, yields no component
		// and no view work is done.
		if (entity == null || entity.className == null) {
			return null;
		}
		Context context = viewPage.getContext();
		// Names known to newComponent never reach the module helper, so a name present in both is
		// built by the fixed table.
		Component component = newComponent(entity.className, context, entity);
		if (component == null) {
			component = ComponentMoudleHelper.getComponent(entity.className,
					new Class[] { Context.class, ComponentEntity.class }, new Object[] { context, entity });
		}
		if (component == null) {
			return null;
		}
		// The size must be set before load(): WellavoViewFlipper and the drawer module read
		// getLayoutParams() inside load() to decode their images.
		int[] size = place(entity);
		((View) component).setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
		if (component instanceof ComponentListener) {
			((ComponentListener) component).registerCallbackListener(viewPage);
		}
		// load() runs last, after sizing and listener registration, so it sees the final size and
		// the registered page.
		component.load();
		return component;
	}

	private static Component newComponent(String className, Context context, ComponentEntity entity) {
		// A chain of exact string matches; the image class name comes from BookConstants rather
		// than OBJECTS. An unknown name returns null, which sends getComponent to
		// ComponentMoudleHelper.
		if (className.equals(BookConstants.IMAGECOMPONENT_CLASSNAME)) {
			return new ImageComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoImage::WellavoZoomImageComponent")) {
			return new ImageZoomComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoImage::WellavoHorScrollImageComponent")) {
			return new HorizontalImageComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoImage::WellavoVerScrollImageComponent")) {
			return new VerticalImageComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoImage::WellavoWipeImageComponent")) {
			return new ImageWipeComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoImage::WellavoGifComponent")) {
			return new ImageGifComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoImage::WellavoWipeGifComponent")) {
			return new ImageWipeGifComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoVideo::WellavoLocalVideoComponent")) {
			return new VideoComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoAudio::WellavoLocalAudioComponent")) {
			return new AudioComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoSWF::WellavoSWFFileComponent")) {
			return new WellavoSWFFileComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoTimer::WellavoTimerComponent")) {
			return new TimerComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoText::WellavoScrollTextComponent")) {
			return new ScrollTextViewComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoText::WellavoScrollTextENComponent")) {
			return new ScrollTextViewComponentEN(context, entity);
		} else if (className.equals(OBJECTS + "wellavoWeb::WellavoWebComponent")) {
			return new WebComponent(context, entity);
		} else if (className.equals(OBJECTS + "wellavoPDF::WellavoPDFDocumentComponent")) {
			return new PDFDocumentViewComponentMU(context, entity);
		}
		return null;
	}

	/**
	 * Scales the entity's place from its authored values by the page's ratios (one ratio, or one
	 * per axis under FitScreen) and returns the scaled width and height.
	 */
	private static int[] place(ComponentEntity entity) {
		// The first call records the entity's authored values; later calls, such as for a page
		// rebuilt from the cache, scale from that record. With x 100 and RESIZE_COUNT 1.5, x is
		// 150 on every call, not 150 and then 225.
		float[] values = pageValues.get(entity);
		if (values == null) {
			values = new float[] { entity.x, entity.y, entity.width, entity.height, entity.oldWidth, entity.oldHeight };
			pageValues.put(entity, values);
		}
		float ratioX = BookSetting.RESIZE_COUNT;
		float ratioY = BookSetting.RESIZE_COUNT;
		// Under FitScreen each axis has its own ratio: a 200×100 box with RESIZE_WIDTH 2 and
		// RESIZE_HEIGHT 1.5 becomes 400×150.
		if (WellavoSetting.FitScreen) {
			ratioX = BookSetting.RESIZE_WIDTH;
			ratioY = BookSetting.RESIZE_HEIGHT;
		}
		// The casts truncate, e.g. 33.3 × 1.5 = 49.95 becomes 49. x and y are written back as ints
		// and oldWidth/oldHeight as floats, while width and height are only returned and never
		// written to the entity.
		entity.x = (int) (values[0] * ratioX);
		entity.y = (int) (values[1] * ratioY);
		entity.oldWidth = values[4] * ratioX;
		entity.oldHeight = values[5] * ratioY;
		return new int[] { (int) (values[2] * ratioX), (int) (values[3] * ratioY) };
	}
}
