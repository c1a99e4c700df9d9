package com.wellavo.android.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes the book's images by source id, sized for the view showing them.
 */
public class BitmapUtils {

	/** The image scaled to size[0] x size[1]. */
	public static Bitmap getBitMap(String sourceID, Context context, int[] size) {
		return getBitMap(sourceID, context, size[0], size[1]);
	}

	/** The image scaled to width x height, or null when it can't be read. */
	public static Bitmap getBitMap(String sourceID, Context context, int width, int height) {
		int[] size = getBitmapSizeBySourceID(context, sourceID);
		if (size[0] <= 0 || size[1] <= 0 || width <= 0 || height <= 0)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// decode no larger than needed: halve while both sides stay at least the asked size
		options.inSampleSize = 1;
		while (size[0] / (options.inSampleSize * 2) >= width && size[1] / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = decode(context, sourceID, options);
		if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height))
			return bitmap;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}

	/** The image scaled to fit inside maxWidth x maxHeight, its aspect kept. */
	public static Bitmap getWrapBitmapBySourceID(Context context, String sourceID, int maxWidth, int maxHeight) {
		int[] size = getBitmapSizeBySourceID(context, sourceID);
		if (size[0] <= 0 || size[1] <= 0)
			return null;
		float scale = Math.min((float) maxWidth / size[0], (float) maxHeight / size[1]);
		return getBitMap(sourceID, context, Math.max(1, Math.round(size[0] * scale)), Math.max(1, Math.round(size[1] * scale)));
	}

	/** The image's own width and height; 0, 0 when it can't be read. */
	public static int[] getBitmapSizeBySourceID(Context context, String sourceID) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(context, sourceID, options);
		return new int[] { Math.max(options.outWidth, 0), Math.max(options.outHeight, 0) };
	}

	private static Bitmap decode(Context context, String sourceID, BitmapFactory.Options options) {
		if (sourceID == null)
			return null;
		InputStream in = FileUtils.getInstance().getBookInputStream(context, sourceID.trim());
		if (in == null)
			return null;
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (OutOfMemoryError e) {
			Log.e("wellavo", "decode " + sourceID, e);
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Decodes the stream with the options and closes it, or null when there is no stream or it
	 * can't be decoded. If memory runs out, the options keep inSampleSize 2 and the image is read
	 * again from its start.
	 */
	public static Bitmap decodeStream(InputStream is, BitmapFactory.Options options) {
		if (is == null)
			return null;
		Bitmap bitmap = null;
		// Marked at the start, so that the retry reads the image again from there.
		BufferedInputStream in = new BufferedInputStream(is);
		in.mark(Integer.MAX_VALUE);
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			options.inSampleSize = 2;
			try {
				in.reset();
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} catch (IOException e2) {
			}
		}
		try {
			in.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public static void recycleBitmaps(ArrayList<Bitmap> bitmaps) {
		if (bitmaps == null)
			return;
		for (Bitmap bitmap : bitmaps) {
			recycleBitmap(bitmap);
		}
	}
}
