/*
 * Resolves every file name against the app's external files directory, so saveBitmap and
 * getSquaredImage address the same file for one name. saveBitmap writes a JPEG at quality 90 and
 * reports success as a boolean, logging failures instead of throwing. getSquaredImage reads the
 * file back and throws when it is missing or cannot be decoded.
 */
package de.zenbeno.axa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.zenbeno.auto.util.ALog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores the report images as JPEG files in the app's external files directory, where mail apps can attach them.
 */
public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();

	public static File getFile(Context context, String fileName) {
		return new File(context.getExternalFilesDir(null), fileName);
	}

	public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(context, fileName));
			// Returns compress's own result. A file that cannot be opened raises
			// FileNotFoundException, which is an IOException and is caught below.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			ALog.e(TAG, "Could not save " + fileName, e);
			return false;
		} finally {
			// out stays null when opening failed, so there is nothing to close.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ALog.e(TAG, "Could not close " + fileName, e);
				}
			}
		}
	}

	/**
	 * Loads a saved image and crops it to a centred square.
	 */
	public static Bitmap getSquaredImage(Context context, String fileName) throws IOException {
		File file = getFile(context, fileName);
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			throw new IOException("Could not decode " + file.getPath());
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: 800×600 gives size 600 and a crop starting at x=100, y=0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		// createBitmap may return the source itself when the crop covers all of it, as for a
		// square image; recycling it then would destroy the result.
		if (square != bitmap) {
			bitmap.recycle();
		}
		return square;
	}
}
