/*
 * Reads the picture through the content resolver in two passes. The first pass learns only its
 * size, and the second decodes a subsampled copy. The copy is then scaled to the exact size asked
 * for. decode opens a fresh stream for each pass, because the bounds pass consumes the first
 * stream.
 */
package com.am.juggler.face.swap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picture at a requested size without decoding more pixels than it needs.
 */
final class BitmapLoader {
	/**
	 * Decodes with the largest power-of-two sample size that keeps the picture at least width by
	 * height, then scales it to exactly width by height. Returns null when the Uri can't be opened
	 * or doesn't decode.
	 */
	static Bitmap loadBitmap(Context context, Uri uri, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight get filled here. A Uri that fails to open or decode leaves
		// no positive size, so the check below returns null.
		options.inJustDecodeBounds = true;
		decode(context, uri, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Example: a 1000 x 940 picture asked at 500 x 470 gives 1000/2 = 500 and 940/2 = 470,
		// which meets the size, so the sample becomes 2. The next halving gives 1000/4 = 250,
		// below 500, so the loop stops at 2.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height)
			options.inSampleSize *= 2;
		Bitmap sampled = decode(context, uri, options);
		if (sampled == null)
			return null;
		// The final scale forces exactly width by height, whatever the aspect ratio, with
		// filtering on.
		return Bitmap.createScaledBitmap(sampled, width, height, true);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
