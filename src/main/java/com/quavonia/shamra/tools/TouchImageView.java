package com.quavonia.shamra.tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image is fitted into the view and can be zoomed with two fingers and moved with
 * one while zoomed. A single tap still counts as a click. Zoom 1 is the fitted image; zoom runs
 * from MIN_ZOOM to MAX_ZOOM.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;

    private Matrix imageMatrix;
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
                factor = newZoom / zoom;
                zoom = newZoom;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > MIN_ZOOM) {
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        fitImage();
    }

    /**
     * Values outside MIN_ZOOM..MAX_ZOOM are clamped, so setZoom(0) shows the fitted image. The zoom
     * is centred in the view.
     */
    public void setZoom(float scale) {
        fitImage();
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
        imageMatrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        fixTranslation();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set an image before init has run.
        if (imageMatrix != null)
            fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * While zoomed, a pager around this view scrolls only once the image edge is reached.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = getImageBounds();
        if (bounds == null || zoom <= MIN_ZOOM)
            return false;
        if (direction < 0)
            return bounds.left < -1f;
        return bounds.right > getWidth() + 1f;
    }

    /**
     * Scales the image to fit inside the view, centred, and resets the zoom to 1.
     */
    private void fitImage() {
        zoom = MIN_ZOOM;
        imageMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            imageMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return null;
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Keeps the image from leaving a gap at an edge: a side smaller than the view is centred, a
     * larger one may not move past the view's border.
     */
    private void fixTranslation() {
        RectF bounds = getImageBounds();
        if (bounds != null) {
            float dx = getFix(bounds.left, bounds.right, getWidth());
            float dy = getFix(bounds.top, bounds.bottom, getHeight());
            imageMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(imageMatrix);
    }

    private static float getFix(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize)
            return (viewSize - size) / 2f - start;
        if (start > 0)
            return -start;
        if (end < viewSize)
            return viewSize - end;
        return 0;
    }
}
