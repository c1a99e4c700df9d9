package com.wellavo.android.core.utils;

import android.content.Context;
import android.util.Log;

import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the book's files by their path inside the book: from the app's assets under book/, or
 * from BookSetting.BOOK_PATH on storage. A file that can't be opened gives null.
 */
public class FileUtils {
	private static final String ASSET_BOOK = "book/";
	private static FileUtils instance;

	public static FileUtils getInstance() {
		if (instance == null)
			instance = new FileUtils();
		return instance;
	}

	/** From storage, under BookSetting.BOOK_PATH. */
	public InputStream getFileInputStream(String path) {
		try {
			return new FileInputStream(BookSetting.BOOK_PATH + path);
		} catch (Exception e) {
			Log.e("wellavo", "no file " + path, e);
			return null;
		}
	}

	/** From the app's assets, under book/. */
	public InputStream getFileInputStream(Context context, String path) {
		try {
			return context.getAssets().open(ASSET_BOOK + path);
		} catch (Exception e) {
			Log.e("wellavo", "no asset " + path, e);
			return null;
		}
	}

	/** From where the book is read, as WellavoSetting.IsResourceSD says. */
	public InputStream getBookInputStream(Context context, String path) {
		return WellavoSetting.IsResourceSD ? getFileInputStream(path) : getFileInputStream(context, path);
	}

	/** The app's private copy of a book file (see copyFileToData). */
	public File getDataFile(Context context, String fileName) {
		return new File(context.getFilesDir(), fileName);
	}

	/**
	 * Copies a book file to the app's private files, for viewers that need a real file.
	 */
	public boolean copyFileToData(Context context, String fileName) {
		InputStream in = getBookInputStream(context, fileName);
		if (in == null)
			return false;
		File file = getDataFile(context, fileName);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("wellavo", "copyFileToData " + fileName, e);
			return false;
		}
	}
}
