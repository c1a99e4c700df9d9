package com.wellavo.android.view.component.zoom;

/**
 * Implemented by objects that must release held resources explicitly.
 */
public interface IDisposable {
    /**
     * Cleans up internal members
     */
	public void dispose();
}
