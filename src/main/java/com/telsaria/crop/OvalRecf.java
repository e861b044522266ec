/*
 * Holds one oval's bounding rectangle plus the four handle positions and touch boxes derived from
 * it. Each change through setRect, update or the updateScale methods recomputes the handle points
 * from the rectangle, then the touch boxes from the points, so all three stay in step. The gap
 * methods only report the width or height a symmetric resize would leave, which lets the caller
 * refuse the resize before applying it. setFaceRecf and the copy constructor copy the geometry so
 * a shape can be saved and restored.
 */
package com.telsaria.crop;

import android.graphics.PointF;
import android.graphics.RectF;

public class OvalRecf {

	private RectF rect;
	
	/**
	 * Top-left corners where the handle images are drawn. Each sits half scallerWidth before the
	 * midpoint of its edge.
	 */
	private PointF leftPoint;
	private PointF topPoint;
	private PointF rightPoint;
	private PointF bottomPoint;

	/**
	 * Touch boxes arrowSize wide and high, each starting at its matching handle point.
	 */
	private  RectF leftrect;
	private  RectF rightrect;
	private RectF bottomrect ;
	private RectF toprect ;

	/**
	 * ar sets the touch box size and sw the offset that centres handles on the edges. No geometry
	 * exists until setRect is called.
	 */
	public OvalRecf(float ar, int sw) {
		this.rect = new RectF();
		this.leftPoint = new PointF();
		this.topPoint = new PointF();
		this.rightPoint = new PointF();
		this.bottomPoint = new PointF();
		
		this.leftrect = new RectF();
		this.rightrect = new RectF();
		this.bottomrect = new RectF();
		this.toprect = new RectF();
		this.arrowSize = ar;
		scallerWidth = sw;
	}
	
	float arrowSize;
	
	public RectF getLeftrect() {
		return leftrect;
	}

	public RectF getRightrect() {
		return rightrect;
	}

	public RectF getToprect() {
		return toprect;
	}

	public RectF getBottomrect() {
		return bottomrect;
	}
	int scallerWidth ;
	/**
	 * Copies the shape, handle points and box size from cnew into this object's existing objects,
	 * but keeps its own scallerWidth. The boxes are then rebuilt from the copied points.
	 */
	public void setFaceRecf(OvalRecf cnew) {
		this.rect.set(cnew.rect);
		leftPoint.set(cnew.getLeftPoint());
		rightPoint.set(cnew.getRightPoint());
		topPoint.set(cnew.getTopPoint());
		bottomPoint.set(cnew.getBottomPoint());
		this.arrowSize =  cnew.arrowSize;
		
		updateAllCornerRect();
	}
	
	private void updateAllCornerRect(){
		setCornerRect(leftrect, leftPoint);
		setCornerRect(rightrect, rightPoint);
		setCornerRect(bottomrect, bottomPoint);
		setCornerRect(toprect, topPoint);
	}
	
	/**
	 * For example, point (30,280) with arrowSize 45 gives the box (30,280)-(75,325).
	 */
	private void setCornerRect( RectF corner , PointF point){
		corner.set(point.x, point.y,
				point.x + arrowSize,
				point.y + arrowSize);
		
	}
	/**
	 * Makes a deep copy with its own rect and points, so later edits to either object do not
	 * affect the other.
	 */
	public OvalRecf(OvalRecf cnew ) {
		this.rect = new RectF();
		this.leftPoint = new PointF();
		this.topPoint = new PointF();
		this.rightPoint = new PointF();
		this.bottomPoint = new PointF();
		
		this.leftrect = new RectF();
		this.rightrect = new RectF();
		this.bottomrect = new RectF();
		this.toprect = new RectF();
		
		this.rect.set(cnew.rect);
		leftPoint.set(cnew.getLeftPoint());
		rightPoint.set(cnew.getRightPoint());
		topPoint.set(cnew.getTopPoint());
		bottomPoint.set(cnew.getBottomPoint());
		this.arrowSize =  cnew.arrowSize;
		scallerWidth = cnew.scallerWidth;
		
		updateAllCornerRect();
	}

	public PointF getBottomPoint() {
		return bottomPoint;
	}

	public PointF getLeftPoint() {
		return leftPoint;
	}

	public RectF getRect() {
		return rect;
	}

	public PointF getRightPoint() {
		return rightPoint;
	}

	/**
	 * Get top point
	 */
	public PointF getTopPoint() {
		return topPoint;
	}

	/**
	 * These setters replace the point object but leave the touch boxes as they were; the next
	 * update recomputes both.
	 */
	public void setBottomPoint(PointF bp) {
		bottomPoint = bp;
	}

	public void setLeftPoint(PointF lp) {
		leftPoint = lp;
	}

	public void setRightPoint(PointF rp) {
		rightPoint = rp;
	}

	/**
	 * Keeps the given RectF itself, so later moves and resizes also change the caller's object.
	 */
	public void setRect(RectF rect) {
		this.rect = rect;
		updateArrows();
		updateAllCornerRect();
	}

	public void setTopPoint(PointF tp) {
		topPoint = tp;
	}

	public void update(float x, float y) {
		rect.left += x;
		rect.right += x;
		rect.bottom += y;
		rect.top += y;
		
		updateArrows();
		updateAllCornerRect();
	}
	
	/**
	 * Moves both sides toward the centre by s, keeping the centre fixed; a negative s widens the
	 * oval.
	 */
	public void updateScaleLeft(float s){
		rect.left += s;
		rect.right -= s;
    	 	
    	updateArrows();
    	updateAllCornerRect();
	}
	
	/**
	 * Returns the width that updateScaleLeft(s) would leave, which is right - left - 2s;
	 * gapRightAndLeft returns width + 2s.
	 */
	public float gapLeftAndRight(float s){
		return rect.right -s - (rect.left + s);
		
	}
	
	public float gapRightAndLeft(float s){
		return rect.right + s - (rect.left - s);
	}
	
	public float gapTopAndBottom(float s){
		return rect.bottom - s - (rect.top + s);
	}
	public float gapBottomAndTop(float s){
		return rect.bottom + s - (rect.top - s);
	}
	
public void updateScaleRight(float s){
	 //scale right
	 rect.left -= s;
	 rect.right += s;
	 updateArrows();
    	updateAllCornerRect();
}

public void updateScaleTop(float s){
	 //scale top
	 rect.top += s;
	 rect.bottom -= s;
	 updateArrows();
	updateAllCornerRect();
}

public void updateScaleBottom(float s){
	 //scale bottom
	 rect.top -= s;
	 rect.bottom += s;
	 updateArrows();
    	updateAllCornerRect();
}
	
	/**
	 * Replaces the point objects with new ones, so points fetched through the getters before a
	 * change no longer follow the oval.
	 */
	private void updateArrows(){
		topPoint = getTopXY(rect);
		leftPoint = getLeftXY(rect);
		rightPoint = getRightXY(rect);
		bottomPoint = getBottomXY(rect);
	}
	
	private PointF getLeftXY(RectF rect) {
		PointF point = new PointF();
		// For example, rect (50,100,250,500) with scallerWidth 40 gives the left point (30,280).
		point.set(rect.left - scallerWidth / 2f, rect.top + ((rect.bottom - rect.top)/2)  - scallerWidth / 2f);
		return point;
	}

	private PointF getRightXY(RectF rect) {
		PointF point = new PointF();
		point.set(rect.right  - scallerWidth / 2f, rect.top +  ((rect.bottom - rect.top)/2)  - scallerWidth / 2f);
		return point;
	}

	private PointF getTopXY(RectF rect) {
		PointF point = new PointF();
		point.set(rect.left + ((rect.right - rect.left)/2) - scallerWidth / 2f, rect.top - scallerWidth / 2f);
		return point;
	}

	private PointF getBottomXY(RectF rect) {
		PointF point = new PointF();
		point.set(rect.left + ((rect.right - rect.left)/2) - scallerWidth / 2f, rect.bottom  - scallerWidth / 2f);
		return point;
	}
}
