package com.wellavo.android.book.entity;

/**
 * A GIF component; IsPlayOnetime plays it through once.
 */
public class GifComponentEntity extends ComponentEntity {
	public boolean IsPlayOnetime;

	public boolean isIsPlayOnetime() {
		return IsPlayOnetime;
	}
}
