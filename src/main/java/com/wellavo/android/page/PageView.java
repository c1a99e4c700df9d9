package com.wellavo.android.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.utils.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 与页切换有关的View
 *
 */
public abstract class PageView extends View {

	protected String curPageID;
	protected String newPageID;
	protected Bitmap curBitmap;
	protected Bitmap newBitmap;
	private Context mContext;

	public PageView(Context context) {
		super(context);
		mContext = context;
	}


	public abstract void play(String curPageID, String newPageID,
			boolean... dir);

	protected Bitmap getCurPageBitmap() {
		String path = ScreenUtils.getAppPath();
		path += "/pagesnap";
		// The entity ID follows "pagesnap" directly, so each page has its own snapshot file.
		path += BookController.getInstance().getViewPage().getEntity().getID();
		path += ".bmp";
		Bitmap bitmap = null;
		File file = new File(path);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(path);
		} else {
			// With no file yet, take the controller's cached snapshot and save it as PNG despite
			// the .bmp name. Any exception makes this return null; a file not fully written is
			// deleted, so that a later call takes the snapshot again.
			bitmap = BookController.getInstance().getCurrentSnapShotCashImage();
			try {
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						out);
				out.close();
				if (!written) {
					file.delete();
				}
			} catch (Exception e) {
				file.delete();
				bitmap = null;
			}
		}
		return bitmap;
	}

	public void rollBack() {
	}

	public void commit() {
		BookController.getInstance().loadPage(newPageID);
	}
}
