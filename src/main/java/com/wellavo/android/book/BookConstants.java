/*
 * Holds one class-name string constant for the image component.
 */
package com.wellavo.android.book;

public class BookConstants {

	public static final String IMAGECOMPONENT_CLASSNAME = "com.wellavo.flex.components.objects.wellavoImage::WellavoLocalImageComponent";
}
