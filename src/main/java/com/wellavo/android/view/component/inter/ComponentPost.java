/*
 * Declares the single recyle method some components expose.
 */
package com.wellavo.android.view.component.inter;

public interface ComponentPost {
    public void recyle();
}
