/*
 * Page-switch view whose play call only stores the optional direction flag and ignores both page
 * IDs.
 */
package com.wellavo.android.page;

import android.content.Context;

public class WindPage extends PageView{

	private boolean mDir = true;
	
	public WindPage(Context context) {
		super(context);
	}

	@Override
	public void play(String curPageID, String newPageID, boolean... dir) {
		// Without a flag, the last stored direction stays, which starts as true.
		if(dir.length > 0){
			mDir = dir[0];
		}
	}
}
