/*
 * Shows a bitmap with one movable, resizable oval over it and cuts the oval's area out with a soft
 * edge. setImageBitmap must run first, because it stores the image and builds the oval centred on
 * it; until then drawing, touch handling and the crop getters have no oval to work on. On
 * touch-down a handle or the oval body is picked. Each move then restores the snapshot taken on
 * down and applies the whole drag offset again, so changes do not pile up. getCropDrawImage copies
 * the oval's bounds out of the image, fades them through a radial-gradient mask sized by blurSize,
 * and places the result at its original spot on a transparent bitmap the size of the image.
 */
package com.telsaria.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.imagepick.BitmapUtils;
import com.calbetia.blur.background.R;

public class OvalCropView extends ImageView{

	
	/**
	 * Ovals shown over the image. Only the first NUMBER_OF_RECT_DRAW entries are drawn and
	 * hit-tested, and the crop getters read only entry 0.
	 */
	private OvalRecf []recDraw;
	float blurSize;
	/**
	 * Stays 0 until setImageBitmap, so drawing and touch loops do nothing before an image is set.
	 */
	private int NUMBER_OF_RECT_DRAW = 0;

	public Bitmap myBitmap;
	/**
	 * Smallest width or height, in pixels, that a handle drag may leave the oval; any drag that
	 * would leave less is refused.
	 */
	float maxGap = 30;
	/**
	 * Index into recDraw of the oval being dragged, or -1 when none. It is set on down and cleared
	 * on up.
	 */
	int touchedRecfIndex = -1;
	
	int ovalSizeX = 0;
	int ovalSizeY = 0;
	
	/**
	 * Copy of the touched oval taken on down; every move starts again from it.
	 */
	OvalRecf temp ;
	Matrix saveMatrix;

	public OvalCropView(Context context, AttributeSet attrs) {
		super(context, attrs);

		bitmap = BitmapUtils.decodeSampledBitmapFromResource(context, R.drawable.ic_launcher, 300, 300);
		xArrowBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.scroller);
		yArrowBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.scroller);
		
		mode = Mode.NONE;

		// White 4px outline that onDraw uses for the ovals.
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(4);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(myBitmap != null){
			canvas.drawBitmap(myBitmap, 0, 0, null);
		}

		// Each handle bitmap is drawn from a point set half a handle width before its edge
		// midpoint, so it is centred on the edge when the handle image is as tall as it is wide.
		for (int i = 0; i < NUMBER_OF_RECT_DRAW; i++) {
				OvalRecf rec = recDraw[i];
				canvas.drawOval(rec.getRect(), paint);
				canvas.drawBitmap(xArrowBitmap, rec.getLeftPoint().x,
						rec.getLeftPoint().y, null);
				canvas.drawBitmap(xArrowBitmap, rec.getRightPoint().x,
						rec.getRightPoint().y, null);

				canvas.drawBitmap(yArrowBitmap, rec.getTopPoint().x,
						rec.getTopPoint().y, null);
				canvas.drawBitmap(yArrowBitmap, rec.getBottomPoint().x,
						rec.getBottomPoint().y, null);
		}
	}
	
	
	/**
	 * setImageBitmap overwrites these half-sizes with a third of the image's sides, so a value set
	 * before it does not last.
	 */
	public void setOvalSizeX(int x){
		ovalSizeX	= x;
	}
	public void setOvalSizeY(int y){
		ovalSizeY	= y;
	}

	Paint paint;

	float fx, fy;

	public enum Mode {
		NONE, MOVE, SCALE_RIGHT, SCALE_LEFT, SCALE_TOP, SCALE_BOTTOM,MoveBitmap,ScaleBitmap
	}

	Mode mode;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			fx = event.getX();
			fy = event.getY();
			// Ovals are tested in order. Within each one, the left, right, top and bottom handles
			// are checked before the body, so a handle wins where it overlaps the body. The body
			// test uses the bounding rectangle, so its corners outside the ellipse still start a
			// move. The first hit ends the loop.
			for (int i = 0; i < NUMBER_OF_RECT_DRAW; i++) {
				OvalRecf currentRece = recDraw[i];

				if (currentRece.getLeftrect().contains(fx, fy)) {
					touchedRecfIndex = i;
					 temp = new OvalRecf(recDraw[touchedRecfIndex]);
					mode = Mode.SCALE_LEFT;
					break;
				}
				if (currentRece.getRightrect().contains(fx, fy)) {
					touchedRecfIndex = i;
					 temp = new OvalRecf(recDraw[touchedRecfIndex]);
					mode = Mode.SCALE_RIGHT;
					break;
				}

				if (currentRece.getToprect().contains(fx, fy)) {
					touchedRecfIndex = i;
					 temp = new OvalRecf(recDraw[touchedRecfIndex]);
					mode = Mode.SCALE_TOP;
					break;
				}

				if (currentRece.getBottomrect().contains(fx, fy)) {
					touchedRecfIndex = i;
					 temp = new OvalRecf(recDraw[touchedRecfIndex]);
					mode = Mode.SCALE_BOTTOM;
					break;
				}
				if (currentRece.getRect().contains(fx, fy)) {
					touchedRecfIndex = i;
					mode = Mode.MOVE;
					 temp = new OvalRecf(recDraw[touchedRecfIndex]);
					break;
				}
			}
			break;
		// Lifting one of several fingers stops the drag, but the oval stays selected until the
		// last finger lifts.
		case MotionEvent.ACTION_POINTER_UP:
			mode = Mode.NONE;
			break;
		case MotionEvent.ACTION_UP:
			mode = Mode.NONE;
			touchedRecfIndex = -1;
			break;


		case MotionEvent.ACTION_MOVE:

			// Offsets are measured from the down point, not from the last move. That is why each
			// branch resets to temp before applying them.
			float s = event.getX() - fx;
			float y = event.getY() - fy;

			if (touchedRecfIndex > -1) {
				if (mode == Mode.MOVE) {
					// move rect;
					recDraw[touchedRecfIndex].setFaceRecf(temp);
					recDraw[touchedRecfIndex].update(s, y);
				} else if (mode == Mode.SCALE_LEFT) {
					// scale left
					recDraw[touchedRecfIndex].setFaceRecf(temp);
					// Checks the width the change would leave. For a 200px wide oval dragged 90px
					// right, 200 - 2*90 = 20, which is under maxGap, so the last accepted shape is
					// put back instead.
					float wi = recDraw[touchedRecfIndex].gapLeftAndRight(s);
					if(wi > maxGap){
					recDraw[touchedRecfIndex].setFaceRecf(temp);
					recDraw[touchedRecfIndex].updateScaleLeft(s);
					// Remembered so that a later refused move falls back to this shape rather than
					// to the down state.
					lastUpdatedRect = new OvalRecf(recDraw[touchedRecfIndex]);
					}else{
						recDraw[touchedRecfIndex].setFaceRecf(lastUpdatedRect);
					}
					

				} else if (mode == Mode.SCALE_RIGHT) {
					// scale right
					recDraw[touchedRecfIndex].setFaceRecf(temp);
					
					// A drag on the right handle by s widens both sides by s, so the check uses
					// width + 2s; a leftward drag (negative s) narrows the oval.
					float wi = recDraw[touchedRecfIndex]
							.gapRightAndLeft(s);
					if(wi > maxGap){
					recDraw[touchedRecfIndex].setFaceRecf(temp);
					recDraw[touchedRecfIndex].updateScaleRight(s);
					lastUpdatedRect = new OvalRecf(recDraw[touchedRecfIndex]);
					}else{
						recDraw[touchedRecfIndex].setFaceRecf(lastUpdatedRect);
					}

				} else if (mode == Mode.SCALE_TOP) {
					// scale top
					recDraw[touchedRecfIndex].setFaceRecf(temp);
					// For the top handle, a downward drag shrinks the height by 2y about the
					// centre.
					float wi = recDraw[touchedRecfIndex]
							.gapTopAndBottom(y);
					if(wi > maxGap){
					recDraw[touchedRecfIndex].setFaceRecf(temp);
					recDraw[touchedRecfIndex].updateScaleTop(y);
					lastUpdatedRect = new OvalRecf(recDraw[touchedRecfIndex]);
					}else{
						recDraw[touchedRecfIndex].setFaceRecf(lastUpdatedRect);
					}	
				} else if (mode == Mode.SCALE_BOTTOM) {
					// scale bottom
					recDraw[touchedRecfIndex].setFaceRecf(temp);
					// For the bottom handle, a downward drag grows the height by 2y about the
					// centre.
					float wi = recDraw[touchedRecfIndex]
							.gapBottomAndTop(y);
					if(wi > maxGap){
					recDraw[touchedRecfIndex].setFaceRecf(temp);
					recDraw[touchedRecfIndex].updateScaleBottom(y);
					lastUpdatedRect = new OvalRecf(recDraw[touchedRecfIndex]);
					}else{
						recDraw[touchedRecfIndex].setFaceRecf(lastUpdatedRect);
					}
				}
			
			}
			break;
		}
		// Redraws after every event and consumes it, so this view keeps receiving the rest of the
		// gesture.
		invalidate();
		return true;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		 // Half-sizes of a third of each side give an oval spanning the middle two thirds. For
		 // example, a 300x600 image gets bounds (50,100)-(250,500).
		 ovalSizeX = bitmap.getWidth()/3;
		 ovalSizeY = bitmap.getHeight()/3;
		
		// Each bitmap drops the ovals of the one before, so the block below always runs.
		NUMBER_OF_RECT_DRAW = 0;
		recDraw = new OvalRecf[NUMBER_OF_RECT_DRAW];
		
		// create the single oval centred on the bitmap
		if (NUMBER_OF_RECT_DRAW == 0) {		
			NUMBER_OF_RECT_DRAW = 1;
			recDraw = new OvalRecf[1];
			RectF r = new RectF();
			
			r.set(bitmap.getWidth()/2 - ovalSizeX , bitmap.getHeight()/2 - ovalSizeY, bitmap.getWidth()/2 + ovalSizeX, bitmap.getHeight()/2 + ovalSizeY);
			// Touch boxes are 5px larger than the handle image, whose width also sets the handle
			// offset.
			OvalRecf rect = new OvalRecf(xArrowBitmap.getWidth() + 5,
					xArrowBitmap.getWidth());
			rect.setRect(r);
			recDraw[0] = rect;
		}
		
		myBitmap = bitmap;
		invalidate();
	}
	OvalRecf lastUpdatedRect;
	Bitmap xArrowBitmap;
	Bitmap yArrowBitmap;
	Bitmap bitmap;

	public void setBlurSize(float size) {
		this.blurSize = size;
	}

	/**
	 * Returns a copy of the bitmap with a soft oval edge. The bitmap is first squashed into a
	 * height-by-height square so the circular gradient fits it. It is then masked and stretched
	 * back to its own size, which turns the circle into an ellipse matching the crop.
	 */
	public Bitmap getCroppedCicleFeatherBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		 bitmap = scaleBitmap(bitmap,
				 height,
				 height);
		 int triW = bitmap
				.getWidth();
		 int triH = bitmap
				.getHeight();
		 int triSide = Math.max(triW, triH);
		
		 int cx=0;
		 int cy=0;
		 
		 cx=cy= triSide/2;
		
		// The gradient is opaque white from the centre to 60% of the radius triSide / blurSize,
		// then fades to transparent at that radius. With blurSize 2 and a 200px square, the fade
		// runs from 60px to 100px out; a larger blurSize shrinks the area that is kept.
		RadialGradient mRadialGradient = new RadialGradient(cx , cy
				, triSide / blurSize,
				new int[] { 0xFFFFFFFF, 0xFFFFFFFF, 0x00FFFFFF }, new float[] {
						0.0f, 0.6f, 1f }, Shader.TileMode.CLAMP);

		Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(rounded);
		Paint mRoundedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Rect mRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		final RectF mPaddingRect = new RectF(0, 0, mRect.width(), mRect.height());

		mRoundedPaint.setAntiAlias(true);
		mRoundedPaint.setDither(false);
		mRoundedPaint.setFilterBitmap(false);

		mCanvas.drawARGB(0, 0, 0, 0);

		mRoundedPaint.setShader(mRadialGradient);
		mCanvas.drawOval(mPaddingRect,
				mRoundedPaint);

		// SRC_IN keeps the image only where the gradient oval was drawn, taking the oval's alpha,
		// so the fade becomes the image's transparency.
		mRoundedPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));
		mCanvas.drawBitmap(bitmap, mRect, mRect, mRoundedPaint);

		bitmap = rounded;

		 bitmap = scaleBitmap(bitmap,
				 width,
				 height);
		return bitmap;
	}
	
	/**
	 * Uses the same masking as the feathered version, but with a hard-edged oval the size of the
	 * bitmap and no square rescale.
	 */
	public Bitmap getCroppedCicleBitmap(Bitmap bitmap) {
		 int triW = bitmap
					.getWidth();
			 int triH = bitmap
					.getHeight();
		Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(rounded);
		Paint mRoundedPaint = new Paint();

		Rect mRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		final RectF mPaddingRect = new RectF(0, 0, triW, triH);

		mRoundedPaint.setAntiAlias(true);
		mRoundedPaint.setDither(true);
		mRoundedPaint.setFilterBitmap(true);
		mRoundedPaint.setStyle(Paint.Style.FILL);

		mCanvas.drawOval(mPaddingRect,
				mRoundedPaint);

		mRoundedPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));
		mCanvas.drawBitmap(bitmap, mRect, mRect, mRoundedPaint);

		return rounded;
	}

	/**
	 * Copies the oval's bounds from myBitmap, which onDraw paints unscaled at the origin, so view
	 * and image coordinates match. The bounds are truncated to whole pixels.
	 */
	public Bitmap getCropCircleImage(RectF rec) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);

		Rect src = new Rect((int) rec.left,(int) rec.top,(int) rec.right,(int) rec.bottom);
		Rect dst = new Rect(0, 0,(int) rec.width(),(int) rec.height());

		Bitmap bitmap = Bitmap.createBitmap((int)rec.width(),
				(int) rec.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(myBitmap, src, dst, paint);
		
		return getCroppedCicleFeatherBitmap(bitmap);
	}
	
	

	/**
	 * Draws the bitmap through a scale matrix into a new ARGB bitmap of the wanted size, with
	 * filtering. The two ratios may differ, so the aspect ratio is not kept.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
			int wantedHeight) {
		Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Matrix m = new Matrix();
		m.setScale((float) wantedWidth / bitmap.getWidth(),
				(float) wantedHeight / bitmap.getHeight(), 0, 0);
		canvas.setMatrix(m);
		canvas.drawBitmap(bitmap, 0, 0,new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}

	/**
	 * Reads recDraw[0] and myBitmap, so setImageBitmap must have run. The feathered crop is drawn
	 * at the oval's top-left, so it keeps its position and everything around it stays transparent.
	 */
	public Bitmap getCropDrawImage() {

		Bitmap crp = getCropCircleImage(recDraw[0].getRect());

		Bitmap bitmap1 = Bitmap.createBitmap(myBitmap.getWidth(), myBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap1);
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setAntiAlias(true);
		
		p.setStyle(Paint.Style.FILL_AND_STROKE);

		c.drawBitmap(crp,
				recDraw[0].getRect().left,
				recDraw[0].getRect().top, p);
			return 		bitmap1;
	}

	
	
	
}
