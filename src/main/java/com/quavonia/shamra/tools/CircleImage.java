/*
 * Drawing is clipped rather than the bitmap being reshaped: onSizeChanged stores a circular path
 * for the current size, and each onDraw applies it before the normal image drawing.
 */
package com.quavonia.shamra.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image inside the largest circle centred in the view.
 */
public class CircleImage extends ImageView {

    private final Path clipPath = new Path();

    public CircleImage(Context context) {
        super(context);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The radius is half the shorter side, so a 200x120 view gets centre (100,60) and radius
        // 60, touching top and bottom.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count stops the clip from affecting later drawing.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
