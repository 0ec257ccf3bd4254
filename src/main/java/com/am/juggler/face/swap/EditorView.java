/*
 * Shows a photo and lets the user pick two oval face regions, cut each one out, paste it at the
 * other's position, and then move, rotate and scale the pasted layers. The editMode flag divides
 * the work into two phases. While it is false, setImage runs the platform FaceDetector to place
 * two CropRect ovals, and touches drag their handles. Once cropFaces or cropAndMask has run,
 * editMode is true: the ovals become FaceItem layers that touches select and drag, pinches scale,
 * and setFaceRotation turns. The bitmaps and the view size are static, so every instance shares
 * them, and onMeasure must run before setImage for the crop sizes to make sense.
 */
package com.am.juggler.face.swap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class EditorView extends View {

	Context context;

	/**
	 * Drawn at the view origin; setImage replaces it, and when two faces are found it replaces it
	 * again with a cropped and rescaled copy, so crop ovals are always in this bitmap's pixel
	 * coordinates.
	 */
	static Bitmap image;
	int iconRes = R.drawable.ic_launcher;
	static Bitmap placeholder;

	float touchX, touchY;
	
	private ScaleGestureDetector scaleDetector;
	/**
	 * Pinch factor accumulated across gestures and clamped to [0.5, 2.0]; it is shared by all
	 * faces, so pinching a newly selected face sets that face to the running factor rather than
	 * starting from its own scale.
	 */
	private float scaleFactor = 1.f;

	ArrayList<FaceItem> faces;
	/**
	 * selectedIndex is the position in faces of the face hit by the last edit-mode ACTION_DOWN, or
	 * -1 when the touch missed every face; setFaceRotation, cropAndMask and getSelectedFace read
	 * it.
	 */
	int selectedIndex = -1, activeCropIndex = -1;
	static Bitmap verticalHandle;
	static Bitmap horizontalHandle;

	ArrayList<CropRect> cropRects;
	/**
	 * Written in onMeasure; they stay zero until the first measure pass, and setImage uses their
	 * ratio while ACTION_MOVE clamps face centres to them.
	 */
	static float viewWidth, viewHeight;
	/**
	 * False during the crop phase; cropFaces and cropAndMask set it to true, and reset leaves it
	 * unchanged.
	 */
	boolean editMode;

	public EditorView(Context context) {
		super(context);
		this.context = context;
		cropRects = new ArrayList<CropRect>();
		faces = new ArrayList<FaceItem>();
		image = BitmapFactory.decodeResource(context.getResources(), iconRes);
		placeholder = BitmapFactory.decodeResource(context.getResources(), iconRes);
		verticalHandle = BitmapFactory.decodeResource(context.getResources(), R.drawable.vertical_scroll);
		horizontalHandle = BitmapFactory.decodeResource(context.getResources(), R.drawable.horizontal_scroll);
		scaleDetector =  new ScaleGestureDetector(context, new ScaleListener());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image != null) {
			canvas.drawBitmap(image, 0, 0, null);
		}
		if (!editMode) {
			// Crop ovals with a drag handle on each side
			for (int index = 0; index < cropRects.size(); index++) {
				CropRect rect = cropRects.get(index);
				Paint mPaint = new Paint();
				mPaint.setColor(Color.RED);
				mPaint.setStyle(Style.STROKE);
				mPaint.setStrokeWidth(3);
				RectF r = new RectF(rect.left, rect.top, rect.right, rect.bottom);
				canvas.drawOval(r, mPaint);
				// Each handle bitmap is centred on the midpoint of one oval side by subtracting
				// half its width and height; these midpoints are also the hit targets used in
				// onTouchEvent.
				canvas.drawBitmap(horizontalHandle, rect.left - horizontalHandle.getWidth() / 2, (rect.top + rect.bottom)/2 - horizontalHandle.getHeight() / 2, null);
				canvas.drawBitmap(horizontalHandle, rect.right - horizontalHandle.getWidth() / 2, (rect.top + rect.bottom)/2 - horizontalHandle.getHeight() / 2, null);
				canvas.drawBitmap(verticalHandle, (rect.right + rect.left)/2 - verticalHandle.getWidth() / 2, rect.top - verticalHandle.getHeight() / 2, null);
				canvas.drawBitmap(verticalHandle, (rect.right + rect.left)/2 - verticalHandle.getWidth() / 2, rect.bottom - verticalHandle.getHeight() / 2, null);
			}
		} else {
			for (int index = 0; index < faces.size(); index++) {
				FaceItem face = faces.get(index);
				// save and restore keep each face's rotation and scale from leaking into the next
				// face; both transforms pivot on the face centre, so the bitmap, drawn centred
				// there, turns and grows in place.
				canvas.save();
				canvas.rotate(face.rotation,face.centerX,face.centerY);
				canvas.scale(face.scale, face.scale,face.centerX,face.centerY);
				canvas.drawBitmap(face.bitmap, (float)(face.centerX - face.bitmap.getWidth() * 0.5), (float)(face.centerY - face.bitmap.getHeight() * 0.5), face.paint);
				// The border is drawn inside the same transformed canvas, so it follows the face's
				// rotation and scale.
				if (face.selected) {
					canvas.drawRect((float)(face.centerX - face.bitmap.getWidth() * 0.5), (float)(face.centerY - face.bitmap.getHeight() * 0.5), (float)(face.centerX + face.bitmap.getWidth() * 0.5), (float)(face.centerY + face.bitmap.getHeight() * 0.5), face.borderPaint);
				}
				canvas.restore();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("check", "InstaView onMeasure() " + widthMeasureSpec  + "," + heightMeasureSpec);
		// The measure specs are ignored; the width is the screen width and the height is 80% of
		// the screen height from ScreenEditing, so a 1280-pixel-tall screen gives a height of
		// 1024.
		setMeasuredDimension(ScreenEditing.screenWidth, (int) (ScreenEditing.screenHeight * 0.8));
		viewWidth = ScreenEditing.screenWidth;
		viewHeight = (float)(ScreenEditing.screenHeight * 0.8);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the pinch detector before the switch, so scaling works while the
		// same events also drive dragging.
		scaleDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			if (!editMode){
				for (int index = 0; index < cropRects.size(); index++) {
					CropRect rect = cropRects.get(index);
					// A handle is hit when the touch lies within one handle-bitmap height of a
					// side midpoint; left, top, right and bottom are tested in that order and the
					// first match wins, and only if none match is a touch inside the bounding box
					// recorded.
					if (Math.sqrt(Math.pow(rect.left - touchX, 2) + Math.pow((rect.top + rect.bottom)/2 - touchY, 2)) <= horizontalHandle.getHeight()) {
						rect.leftHandle = true;
						rect.dragging = true;
					} else if(Math.sqrt(Math.pow((rect.left +rect.right)/2 - touchX, 2) + Math.pow(rect.top - touchY, 2)) <= horizontalHandle.getHeight()) {
						rect.topHandle = true;
						rect.dragging = true;
					} else if (Math.sqrt(Math.pow(rect.right - touchX, 2) + Math.pow((rect.top + rect.bottom)/2 - touchY, 2)) <= horizontalHandle.getHeight()) {
						rect.rightHandle = true;
						rect.dragging = true;
					} else if (Math.sqrt(Math.pow((rect.left +rect.right)/2 - touchX, 2) + Math.pow(rect.bottom - touchY, 2)) <= horizontalHandle.getHeight()) {
						rect.bottomHandle = true;
						rect.dragging = true;
					} else if ((touchX > rect.left && touchX < rect.right) && (touchY < rect.bottom && touchY > rect.top)) {
						rect.inside = true;
					}

				}
			} else {
				for (int index = 0; index < faces.size(); index++) {
					FaceItem face = faces.get(index);
					// The hit test uses the bitmap bounds multiplied by the face's scale but
					// ignores its rotation.
					face.selected = (touchX > (face.centerX - face.bitmap.getWidth() * face.scale * 0.5) && touchX < (face.centerX + face.bitmap.getWidth() * face.scale * 0.5)) 
							&& (touchY > (face.centerY - face.bitmap.getHeight() * face.scale * 0.5) && touchY < (face.centerY + face.bitmap.getHeight() * face.scale * 0.5));
					Log.d("FaceSwap", "selected " + face.selected);
					if (face.selected) {
						selectedIndex = index;
						for (int i = 0; i < faces.size(); i++) {
							if (i != selectedIndex) {
								faces.get(i).selected = false;
							}
						}
						// Returning here keeps the first face hit as the selection and skips
						// super.onTouchEvent.
						return true;
					}
				}
				// Reached only when the touch missed every face, and the loop has already cleared
				// every selected flag.
				selectedIndex = -1;
				Log.d("faceswap", "selected face " + selectedIndex);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!editMode) {
				for (int index = 0; index < cropRects.size(); index++) {
					CropRect rect = cropRects.get(index);
					// moveBy receives only the movement since the previous event, because touchX
					// and touchY are updated after each move below.
					rect.moveBy(event.getX() - touchX, event.getY() - touchY);
				}
				if (activeCropIndex != -1) {
					cropRects.get(activeCropIndex).moveBy(event.getX() - touchX, event.getY() - touchY);
				}
			} else {
				for (int index = 0; index < faces.size(); index++) {
					if (faces.get(index).selected) {
						Log.d("FaceSwap", "selected " + index);
						FaceItem face = faces.get(index);
						float dx = event.getX() - touchX;
						float dy = event.getY() - touchY;
						Log.d("FaceSwap", "dx " + dx + " dy " + dy);
						face.centerX += dx;
						face.centerY += dy;
						// Centres are clamped to the measured view; for example, a centre dragged
						// to x = -12 becomes 0.
						face.centerX = face.centerX < 0 ? 0 : face.centerX > viewWidth ? viewWidth : face.centerX;
						face.centerY = face.centerY < 0 ? 0 : face.centerY > viewHeight ? viewHeight : face.centerY;
					}
				}
			}
			touchX = event.getX();
			touchY = event.getY();
			invalidate();
			break;
		// Clearing every flag on release means the next ACTION_DOWN must hit a handle again before
		// anything can be dragged.
		case MotionEvent.ACTION_UP:
			if (!editMode) {
				for (int index = 0; index < cropRects.size(); index++) {
					CropRect rect = cropRects.get(index);
					rect.leftHandle = false;
					rect.topHandle = false;
					rect.rightHandle = false;
					rect.bottomHandle = false;
					rect.inside = false;	
					rect.dragging = false;
				}
			}
			touchX = event.getX();
			touchY = event.getY();
			invalidate();
			break;
		}
		// ACTION_DOWN has already returned true, which makes the view receive the MOVE and UP
		// events that reach this line.
		return super.onTouchEvent(event);

	}
	
	/**
	 * Sets an absolute angle in degrees, as used by Canvas.rotate in onDraw, rather than adding to
	 * the current rotation; it does nothing outside edit mode or when no face is selected.
	 */
	final void setFaceRotation(float rotation) {
		if (editMode && selectedIndex != -1) {
			faces.get(selectedIndex).rotation = rotation;
			invalidate();
		}
	}
	
	private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	    @Override
	    public boolean onScale(ScaleGestureDetector detector) {
	        // getScaleFactor is the ratio since the previous scale event, so the product is the
	        // total pinch; for example, 1.5 then 1.5 gives 2.25, which is clamped to 2.0.
	        scaleFactor *= detector.getScaleFactor();
	        scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 2.0f));
	        if (editMode) {
	        for (int index = 0; index < faces.size(); index++) {
				if (faces.get(index).selected) {
					faces.get(index).scale = scaleFactor;
					Log.d("FaceSwap", "scaleFactor " + scaleFactor);
					invalidate();
					break;
				}
	        }
	        }
	        return true;
	    }
	}

	void setImage(Bitmap image) {
		System.gc();
		EditorView.image = image;
		int height = image.getHeight();
		int width = image.getWidth();
		// The face detector needs an even width
		if (width % 2 != 0) {
			width -= 1;
		}
		// FaceDetector takes RGB_565 bitmaps; the image is drawn desaturated into this copy, and
		// when the width was made even its last column falls outside the canvas.
		Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new  Canvas(canvasBitmap);
	    Paint paint = new  Paint();
	    ColorMatrix colorMatrix = new  ColorMatrix();
	    colorMatrix.setSaturation(0);
	    ColorMatrixColorFilter colorMatrixFilter = new  ColorMatrixColorFilter(colorMatrix);
	    paint.setColorFilter(colorMatrixFilter);
	    c.drawBitmap(image, 0, 0, paint);
		// The array size caps detection at two faces.
		FaceDetector.Face[] mFaces = new FaceDetector.Face[2];
		FaceDetector mFaceDetector = new  FaceDetector(canvasBitmap.getWidth(),canvasBitmap.getHeight(), mFaces.length);
		int facesfound = mFaceDetector.findFaces(canvasBitmap, mFaces);
		System.gc();
		Log.d("FaceSwap", "No. of facedetected " + facesfound);
		if (facesfound >= 2) {
			FaceDetector.Face face = mFaces[0];
			PointF eyesMP0 = new PointF();
			face.getMidPoint(eyesMP0);
			float eyeDistance0 = face.eyesDistance();
			Log.d("FaceSwap", "eye distance " + eyeDistance0);
			float confidence = face.confidence();
			Log.d("FaceSwap", "face confidence  " + confidence);
			float midPoint0X = eyesMP0.x;
			float midPoint0Y = eyesMP0.y;

			face = mFaces[1];
			PointF eyesMP = new PointF();
			face.getMidPoint(eyesMP);
			float eyeDistance = face.eyesDistance();
			Log.d("FaceSwap", "eye distance " + eyeDistance);
			confidence = face.confidence();
			Log.d("FaceSwap", "face confidence  " + confidence);
			float midPointX = eyesMP.x;
			float midPointY = eyesMP.y;

			// Crop the image to the region around both faces
			float x = (midPoint0X < midPointX) ? midPoint0X - 2 * eyeDistance0 : midPointX - 2 * eyeDistance;
			// Worked example with eye midpoints (100,200) and (300,210), eye distances 40 and 50,
			// a 760-pixel-wide image and a 720x1024 view: x = 100 - 80 = 20, y = 120, the right
			// edge is 300 + 100 = 400, so w = 380.
			x = (x > 0) ? x : 0;
			float y = (midPoint0Y < midPointY) ? midPoint0Y - 2 * eyeDistance0 : midPointY - 2 * eyeDistance;
			y = (y > 0) ? y : 0;
			float w = (midPoint0X > midPointX) ? midPoint0X + 2 * eyeDistance0 : midPointX + 2 * eyeDistance;
			w = (w > image.getWidth()) ? image.getWidth() : w;
			w = w - x;
			// The crop keeps the view's aspect ratio, so it fills the view once scaled to the
			// image width; in the example h = 1024 * 380 / 720, about 540, cut short if it would
			// pass the image bottom.
			float h = viewHeight * w / viewWidth;
			h = (h + y < image.getHeight()) ? h : image.getHeight() - y;

			Matrix matrix = new Matrix();
			// Scaling the crop back up to the original image width; in the example scale = 760 /
			// 380 = 2.
			float scale = image.getWidth() / w;
			matrix.setScale(scale, scale);
			Log.d("FaceSwap", "original image old W " + image.getWidth() + " H " + height);
			Log.d("FaceSwap", "original image new X " + x + " Y " + y + " W " + w + " H " + h);
			EditorView.image = Bitmap.createBitmap(image, (int)x, (int)y, (int)w, (int)h, matrix, true);
			// Oval corners are moved into the new bitmap's coordinates by subtracting the crop
			// origin and multiplying by scale; each oval is 2 eye distances wide and 3.4 tall, so
			// in the example the first runs from 2 * (100 - 20 - 40) = 80 to 240 horizontally.
			CropRect rect = new CropRect(scale * (midPoint0X - x - eyeDistance0), scale * (midPoint0Y - y - 1.7f * eyeDistance0), scale * (midPoint0X - x + eyeDistance0), scale * (midPoint0Y - y + 1.7f * eyeDistance0));
			cropRects.add(rect);
			CropRect rect3 = new CropRect(scale * (midPointX - x - eyeDistance), scale * (midPointY - y - 1.7f * eyeDistance), scale * (midPointX - x + eyeDistance), scale * (midPointY - y + 1.7f * eyeDistance));
			cropRects.add(rect3);
			invalidate();
		} else if (facesfound==1){
			FaceDetector.Face face = mFaces[0];
			PointF eyesMP = new PointF();
			face.getMidPoint(eyesMP);
			float eyeDistance = face.eyesDistance();
			Log.d("FaceSwap", "eye distance " + eyeDistance);
			float confidence = face.confidence();
			Log.d("FaceSwap", "face confidence  " + confidence);
			float midPointX = eyesMP.x;
			float midPointY = eyesMP.y;
			CropRect rect = new CropRect(midPointX - eyeDistance, (float) (midPointY - eyeDistance*1.7), midPointX + eyeDistance, (float) (midPointY + eyeDistance*1.7));
			cropRects.add(rect);
			Log.d("faceswap", "view W " + viewWidth + " H " + viewHeight);
			Log.d("faceswap", "rectangle " + viewWidth * 0.1f + " " + image.getWidth() * 0.1f + " " + image.getHeight() * 0.45f + " " + viewHeight * 0.7f);
			// Default oval spanning 10%-45% of the width and 10%-70% of the height; a 1000x800
			// image gives (100,80) to (450,560).
			CropRect rect2 = new CropRect( image.getWidth() * 0.1f,  image.getHeight() * 0.1f,  image.getWidth() * 0.45f,  image.getHeight() * 0.7f);
			cropRects.add(rect2);
			invalidate();
		} else {
			// With no face found, two default ovals are placed side by side on the left and right
			// of the image.
			CropRect rect2 = new CropRect( image.getWidth() * 0.1f,  image.getHeight() * 0.1f,  image.getWidth() * 0.45f,  image.getHeight() * 0.7f);
			cropRects.add(rect2);
			CropRect rect3 = new CropRect( image.getWidth() * 0.6f,  image.getHeight() * 0.1f,  image.getWidth() * 0.9f,  image.getHeight() * 0.7f);
			cropRects.add(rect3);
			invalidate();
		}
	}

	/**
	 * Clears selection and crop ovals only; the faces list and editMode are left as they are.
	 */
	final void reset() {
		for (int index =0; index < faces.size(); index++) {
			faces.get(index).selected = false;
		}
		selectedIndex = -1;
		cropRects.clear();
		invalidate();
	}
	
	// Each face is cut from one oval and placed at the other oval's position
	final void cropFaces() {
		// In the crop phase, cropRects must hold at least two ovals, because indices 0 and 1 are
		// read directly.
		if (!editMode) {
			int x1, y1, w1, h1;
			// The crop origin is clamped to 0, and the size is shortened when the oval runs past
			// the right or bottom edge; for example, left 900 with width 200 on a 1000-wide image
			// gives w1 = 100.
			x1 = (int) cropRects.get(1).left > 0 ? (int) cropRects.get(1).left : 0;
			y1 = (int) cropRects.get(1).top > 0 ? (int) cropRects.get(1).top : 0;
			w1 = ((int) cropRects.get(1).left + cropRects.get(1).width()) <= image.getWidth() ? cropRects.get(1).width() : image.getWidth() - (int) cropRects.get(1).left;
			h1 = ((int) cropRects.get(1).top + cropRects.get(1).height()) <= image.getHeight() ? cropRects.get(1).height() : image.getHeight() - (int) cropRects.get(1).top;
			// The pixels under oval 1 become a face placed using oval 0's left and top, and the
			// reverse is done below, which is what swaps the two faces.
			FaceItem face0 = new FaceItem(maskBitmap(Bitmap.createBitmap(image,  x1, y1, w1, h1)), cropRects.get(0).left, cropRects.get(0).top);
			faces.add(face0);

			int x, y, w, h;
			x = (int) cropRects.get(0).left > 0 ? (int) cropRects.get(0).left : 0;
			y = (int) cropRects.get(0).top > 0 ? (int) cropRects.get(0).top : 0;
			w = ((int) cropRects.get(0).left + cropRects.get(0).width()) <= image.getWidth() ? cropRects.get(0).width() : image.getWidth() - (int) cropRects.get(0).left;
			h = ((int) cropRects.get(0).top + cropRects.get(0).height()) <= image.getHeight() ? cropRects.get(0).height() : image.getHeight() - (int) cropRects.get(0).top;
			FaceItem face1 = new FaceItem(maskBitmap(Bitmap.createBitmap(image,  x, y, w, h)), cropRects.get(1).left, cropRects.get(1).top);
			faces.add(face1);
			cropRects.clear();
		} else {
			Bitmap bitmap0 = faces.get(0).bitmap;
			// bitmap0 holds the old first face so it can still be given to the second face after
			// the first is replaced; Java evaluates the size arguments on the next line before the
			// assignment, so the second face keeps its own dimensions.
			faces.get(0).bitmap = Bitmap.createScaledBitmap(faces.get(1).bitmap, bitmap0.getWidth(), bitmap0.getHeight(), true);
			faces.get(1).bitmap = Bitmap.createScaledBitmap(bitmap0, faces.get(1).bitmap.getWidth(), faces.get(1).bitmap.getHeight(), true);
		}
		editMode = true;
		invalidate();
	}
	
	final void cropAndMask() {
		// Same two-oval cut and swap as cropFaces, with each cut-out also passed through
		// FaceMasks.applyMask.
		if (!editMode) {
			int x1, y1, w1, h1;
			x1 = (int) cropRects.get(1).left > 0 ? (int) cropRects.get(1).left : 0;
			y1 = (int) cropRects.get(1).top > 0 ? (int) cropRects.get(1).top : 0;
			w1 = ((int) cropRects.get(1).left + cropRects.get(1).width()) <= image.getWidth() ? cropRects.get(1).width() : image.getWidth() - (int) cropRects.get(1).left;
			h1 = ((int) cropRects.get(1).top + cropRects.get(1).height()) <= image.getHeight() ? cropRects.get(1).height() : image.getHeight() - (int) cropRects.get(1).top;
			Bitmap face = Bitmap.createBitmap(image,  x1, y1, w1, h1);
			FaceItem face0 = new FaceItem(FaceMasks.applyMask(maskBitmap(face)), cropRects.get(0).left, cropRects.get(0).top);
			faces.add(face0);

			int x, y, w, h;
			x = (int) cropRects.get(0).left > 0 ? (int) cropRects.get(0).left : 0;
			y = (int) cropRects.get(0).top > 0 ? (int) cropRects.get(0).top : 0;
			w = ((int) cropRects.get(0).left + cropRects.get(0).width()) <= image.getWidth() ? cropRects.get(0).width() : image.getWidth() - (int) cropRects.get(0).left;
			h = ((int) cropRects.get(0).top + cropRects.get(0).height()) <= image.getHeight() ? cropRects.get(0).height() : image.getHeight() - (int) cropRects.get(0).top;
			FaceItem face1 = new FaceItem(FaceMasks.applyMask(maskBitmap(Bitmap.createBitmap(image,  x, y, w, h))), cropRects.get(1).left, cropRects.get(1).top);
			faces.add(face1);
			cropRects.clear();
		} else {
			// In edit mode only the selected face is masked again; with no selection the user gets
			// a toast instead.
			if (selectedIndex != -1) {
				faces.get(selectedIndex).bitmap = FaceMasks.applyMask(faces.get(selectedIndex).bitmap);
			} else {
				Toast.makeText(context, "Please select face by touching it", Toast.LENGTH_LONG).show();
			}
		}
		editMode = true;
		invalidate();
	}

	// Keeps only the part of src covered by the face mask drawable
	private Bitmap maskBitmap(Bitmap src) {
		Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.facemask);
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		// The mask is decoded on every call and stretched to the source size; drawing the source
		// with SRC_IN then keeps source pixels only where the mask has alpha, which is why the
		// result uses ARGB_8888.
		mCanvas.drawBitmap(Bitmap.createScaledBitmap(mask, src.getWidth(), src.getHeight(), true), 0, 0, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		mCanvas.drawBitmap(src, 0, 0, paint);
		return result;
	}

	/**
	 * Returns -1 when no face is selected.
	 */
	int getSelectedFace() {
		return selectedIndex;
	}

	final boolean isEditMode() {
		return editMode;
	}
}
