/*
 * Cubic ease-out: at half the duration d, it already covers 87.5% of the change c.
 */
package com.wellavo.android.view.component.zoom.easing;

public class Cubic {
    
    public static float easeOut(float t, float b, float c, float d) {
        return c * ((t = t / d - 1) * t * t + 1) + b;
    }
    
}
