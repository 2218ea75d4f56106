/*
 * Lays out tab title views in a row and draws a colored indicator bar under the selected one, plus
 * a full-width bottom border. setScrollPosition stores the selected index and a fractional offset
 * toward the next tab. onDraw then slides the bar's edges and blends its color between the two
 * tabs. Colors come from a custom TabColorizer when one is set, otherwise from IndicatorColors,
 * which cycles through a color array.
 */
package com.quavonia.shamra.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.quavonia.shamra.R;

class TabIndicatorStrip extends LinearLayout {

    private final Paint indicatorPaint;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final int bottomBorderHeight;

    private final int foregroundColor;
    private final IndicatorColors defaultColors;
    private SlidingTabLayout.TabColorizer indicatorColors;

    private int selectedPosition;
    private float positionOffset;


    TabIndicatorStrip(Context context) {
        this(context, null);
    }

    TabIndicatorStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and this turns drawing back on.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorForeground,
                outValue, true);
        // Uses the theme foreground color at about 15% alpha: 0.15 * 255 = 38.25, which the byte
        // cast makes 38.
        foregroundColor = withAlpha(outValue.data, (byte)(0.15f * 255));

        defaultColors = new IndicatorColors();
        defaultColors.setColors(0xFF33B5E5);

        bottomBorderHeight = (int) (0 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(foregroundColor);

        // Converts 3 dp to pixels, so a density of 2.0 gives 6 px.
        selectedIndicatorThickness = (int) (3 * density);
        indicatorPaint = new Paint();
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * position is the tab the bar starts from, and positionOffset is how far it has moved toward
     * the next one, where 0 means exactly on position.
     */
    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        indicatorColors = tabColorizer;
        invalidate();
    }

    /**
     * Drops any custom colorizer so these colors apply. At least one color is needed, because
     * lookups take position modulo the array length.
     */
    void setSelectedIndicatorColors(int... colors) {
        indicatorColors = null;
        defaultColors.setColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = indicatorColors != null ? indicatorColors : defaultColors;

        if (childCount > 0) {
            // selectedPosition must be a valid child index. With no children, only the border is
            // drawn.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            if (positionOffset > 0f && selectedPosition < getChildCount() - 1) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is weighted by positionOffset. At an offset of 0.25, a current red
                    // of 200 and a next red of 0 give 0 * 0.25 + 200 * 0.75 = 150.
                    color = blendColors(nextColor, color, positionOffset);
                }

                View nextTitle = getChildAt(selectedPosition + 1);
                // Each edge moves linearly toward the next tab's edge, so a left of 0, a next left
                // of 100 and an offset of 0.5 give 50.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, indicatorPaint);
        }
        canvas.drawRect(0, height - bottomBorderHeight, getWidth(), height, bottomBorderPaint);
    }

    /**
     * Color.rgb makes the result fully opaque, so any alpha in the inputs is dropped.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Repeats its colors by position, so with 2 colors tab 3 gets colors[1].
     */
    private static class IndicatorColors implements SlidingTabLayout.TabColorizer {

        private int[] colors;

        void setColors(int... colors) {
            this.colors = colors;
        }

        @Override
        public final int getIndicatorColor(int position) {
            return colors[position % colors.length];
        }

    }
}
