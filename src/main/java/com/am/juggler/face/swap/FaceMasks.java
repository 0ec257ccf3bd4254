/*
 * Builds the flip with a Matrix and leaves the input bitmap untouched.
 */
package com.am.juggler.face.swap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The flip applied to a cut-out face.
 */
final class FaceMasks {
	/**
	 * Returns a new bitmap, the face mirrored left to right, so applying it twice flips it back.
	 */
	static Bitmap applyMask(Bitmap face) {
		Matrix mirror = new Matrix();
		// An x scale of -1 mirrors the image, and createBitmap keeps the result the same size.
		mirror.setScale(-1, 1);
		return Bitmap.createBitmap(face, 0, 0, face.getWidth(), face.getHeight(), mirror, true);
	}
}
