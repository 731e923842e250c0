// Stand-in for the Baidu map SDK's MapView: a plain view group keeping a centre and zoom, drawing overlay markers and popups, with drag, pinch and tap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	/**
	 * Centre in Web Mercator metres.
	 */
	double centreX, centreY;
	private float zoom = 12f;
	boolean clickEnabled = true;
	private MapController controller = new MapController(this);
	private Projection projection = new Projection(this);
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private ScaleGestureDetector scaler;
	private int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean moved, pinched;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFF2EFE9);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setZoomLevel(zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2)));
				return true;
			}
		});
		// 北京
		setCentre(new GeoPoint(39915000, 116404000));
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return Projection.toGeoPoint(centreX, centreY);
	}

	public float getZoomLevel() {
		return zoom;
	}

	public Projection getProjection() {
		return projection;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * These three are empty in this stub, unlike the SDK's MapView, which pauses, resumes and
	 * frees its map engine in them.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDouble("MapView.centreX", centreX);
		outState.putDouble("MapView.centreY", centreY);
		outState.putFloat("MapView.zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		centreX = savedInstanceState.getDouble("MapView.centreX", centreX);
		centreY = savedInstanceState.getDouble("MapView.centreY", centreY);
		setZoomLevel(savedInstanceState.getFloat("MapView.zoom", zoom));
	}

	void setCentre(GeoPoint point) {
		centreX = Projection.mercatorX(point);
		centreY = Projection.mercatorY(point);
		refresh();
	}

	void setZoomLevel(float level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		refresh();
	}

	/**
	 * 每级缩放比例尺减半，18 级时 1 米/像素
	 */
	double metresPerPixel() {
		return Math.pow(2, 18 - zoom);
	}

	void addPopup(View view, GeoPoint point, int yOffset) {
		addView(view, new PopupParams(point, yOffset));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point at = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			PopupParams params = (PopupParams) child.getLayoutParams();
			projection.toPixels(params.point, at);
			int left = at.x - child.getMeasuredWidth() / 2;
			int bottom = at.y - params.yOffset;
			child.layout(left, bottom - child.getMeasuredHeight(), left + child.getMeasuredWidth(), bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
	}

	/**
	 * Runs after any OnTouchListener that returns false, so the app's listener and the map's own
	 * drag and tap both see every touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			pinched = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch is neither a drag nor a tap.
			pinched = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pinched && (moved || Math.hypot(x - downX, y - downY) > touchSlop)) {
				moved = true;
				double mpp = metresPerPixel();
				centreX -= (x - lastX) * mpp;
				centreY += (y - lastY) * mpp;
				lastX = x;
				lastY = y;
				refresh();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && !pinched && clickEnabled) {
				tap((int) x, (int) y);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * A marker under the point answers the tap (the top overlay first); otherwise every overlay
	 * hears of a tap on the map.
	 */
	private void tap(int x, int y) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).tapItem(x, y, this)) {
				return;
			}
		}
		GeoPoint point = projection.fromPixels(x, y);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.tapElsewhere(point, this);
		}
	}

	static class PopupParams extends ViewGroup.LayoutParams {
		GeoPoint point;
		int yOffset;

		PopupParams(GeoPoint point, int yOffset) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.point = point;
			this.yOffset = yOffset;
		}
	}
}
