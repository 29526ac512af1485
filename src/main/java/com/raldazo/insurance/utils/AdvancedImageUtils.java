/*
 * Image helpers built on BitmapFactory's two-pass decode: bounds are read first,
 * calculateInSampleSize picks a power-of-two downscale, and only then are pixels decoded.
 * Compressed bytes are held in memory and written by writeBytes, which creates missing parent
 * directories. Failures are printed and reported as "", a silent return or the unchanged input
 * rather than thrown.
 */
package com.raldazo.insurance.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers: gallery Uri to path, downsampling, JPEG compression and saving.
 */
public class AdvancedImageUtils {

	/**
	 * Decodes src downsampled to about reqWidth x reqHeight, then re-encodes it as JPEG with falling
	 * quality until it is at most maxBytes (or quality 10 is reached), and writes destDir + destName.
	 * @return the written path, or "" on failure
	 */
	public static String cycleCompressImgFile(String src, String destDir, String destName, int maxBytes,
			int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so
			// measuring a large file stays cheap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, options);
			// Non-positive bounds mean the file is missing or not a decodable image.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return "";
			}
			options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(src, options);
			if (bitmap == null) {
				return "";
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			// Example: if quality 100 gives 500 KB with maxBytes at 200 KB, it retries at 90, 80
			// and so on, stopping at the first size within the limit or at 10, which is written
			// even if still too large.
			while (out.size() > maxBytes && quality > 10) {
				quality -= 10;
				// reset discards the previous attempt so size() measures only the new encoding.
				out.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}
			// The bitmap was created by this call, so it is recycled once the last encoding is
			// done.
			bitmap.recycle();
			File dest = new File(destDir, destName);
			writeBytes(dest, out.toByteArray());
			return dest.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Turns a gallery pick (file, media or document Uri) into a file path.
	 * @return the path, or "" when it cannot be resolved
	 */
	public static String getAbsolutePathFromAblum(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		// file Uris already carry the path.
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Uri queryUri = uri;
		String selection = null;
		String[] selectionArgs = null;
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// The document id is split on ':' and its last part is queried as the _ID of an
			// external image.
			String[] parts = DocumentsContract.getDocumentId(uri).split(":");
			queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			selectionArgs = new String[] { parts[parts.length - 1] };
		}
		// Other content Uris are queried directly for the DATA column; a provider without it makes
		// getColumnIndexOrThrow throw, which is caught and gives "".
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(queryUri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				return path == null ? "" : path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so every return path releases the cursor.
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * Writes the bitmap as JPEG to dir + fileName, creating dir when needed.
	 */
	public static void saveBitmap(String dir, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail; the output size is not limited.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			writeBytes(new File(dir, fileName), out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downsamples the bitmap to about width x height (the screen size when either is not positive).
	 */
	public static Bitmap getImage(Context context, Bitmap bitmap, int width, int height) {
		if (width <= 0 || height <= 0) {
			width = SmartScreenTool.getScreenWidth(context);
			height = SmartScreenTool.getScreenHeight(context);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encoded to JPEG only so BitmapFactory can decode it again with inSampleSize, which
		// applies only during decoding; the input bitmap is not recycled and is returned when
		// decoding fails.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		byte[] bytes = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bitmap's own size is known, so no bounds pass is needed.
		options.inSampleSize = calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), width, height);
		Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		return result != null ? result : bitmap;
	}

	/**
	 * Largest power of two that keeps both sides at least the requested size.
	 */
	private static int calculateInSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
		int sample = 1;
		// A non-positive request means decoding at full size.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		// Example: 4000x3000 for 1000x700 doubles to 2 (2000x1500 fits), then 4 (1000x750 fits),
		// then stops since 500 < 1000, giving 4.
		while (srcWidth / (sample * 2) >= reqWidth && srcHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	private static void writeBytes(File dest, byte[] bytes) throws IOException {
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			// If the directory still does not exist, the FileOutputStream constructor throws
			// FileNotFoundException to the caller.
			parent.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(dest);
		try {
			fos.write(bytes);
			fos.flush();
		} finally {
			// close runs in finally so the file is released even when write fails; the exception
			// still reaches the caller.
			fos.close();
		}
	}
}
