/*
 * paint filters the bitmap when it is drawn scaled or rotated. borderPaint is set once here as a 3
 * px yellow stroke.
 */
package com.am.juggler.face.swap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A cut-out face placed in the editor. It is drawn centred on (centerX, centerY), rotated and
 * scaled about that point.
 */
final class FaceItem {
	Bitmap bitmap;
	float centerX, centerY;
	float rotation = 0;
	float scale = 1;
	boolean selected;
	final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	final Paint borderPaint = new Paint();

	/**
	 * Places the face with its top-left corner at (left, top).
	 */
	FaceItem(Bitmap bitmap, float left, float top) {
		this.bitmap = bitmap;
		// Example: a 112 x 144 bitmap placed at (32, 24) gets centre (88, 96). Dividing by 2f
		// keeps the half pixel of odd sizes.
		centerX = left + bitmap.getWidth() / 2f;
		centerY = top + bitmap.getHeight() / 2f;
		borderPaint.setColor(Color.YELLOW);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
	}
}
