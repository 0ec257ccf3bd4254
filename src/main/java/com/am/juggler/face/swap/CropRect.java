/*
 * The editor's touch code sets the flags and then calls moveBy with each drag step. width and
 * height truncate the float edges to whole pixels.
 */
package com.am.juggler.face.swap;

/**
 * The bounding box of one face oval in the editor. The flags tell which handle, or the inside,
 * the current touch holds; moveBy moves only that part.
 */
final class CropRect {
	float left, top, right, bottom;
	boolean leftHandle, topHandle, rightHandle, bottomHandle, inside, dragging;

	CropRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	int width() {
		return (int) (right - left);
	}

	int height() {
		return (int) (bottom - top);
	}

	/**
	 * With inside set, all four edges shift and the box keeps its size. A single handle flag moves
	 * only that edge, which resizes the box.
	 */
	void moveBy(float dx, float dy) {
		if (leftHandle || inside)
			left += dx;
		if (rightHandle || inside)
			right += dx;
		if (topHandle || inside)
			top += dy;
		if (bottomHandle || inside)
			bottom += dy;
	}
}
