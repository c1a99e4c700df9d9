package com.wellavo.android.view.subpage;

import com.wellavo.android.controller.EventDispatcher;

/**
 * The dispatcher the components use when WellavoSetting.isAdapterView is set; it gives the same
 * flings as EventDispatcher with a detector of its own, which page changes do not reset.
 */
public class CompositeEventDispatcher extends EventDispatcher {

	private static CompositeEventDispatcher compositeEventDispatcher;

	public static CompositeEventDispatcher getInstance() {
		if (compositeEventDispatcher == null)
			compositeEventDispatcher = new CompositeEventDispatcher();
		return compositeEventDispatcher;
	}
}
