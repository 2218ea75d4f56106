/*
 * Lets callers ask for a scroll to an edge that runs after the next layout pass, once child widths
 * are known. scheduleScroll stores a pending action and onLayout performs it. The action is
 * dropped after one run unless repeat is true.
 */
package com.quavonia.shamra.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScroller extends HorizontalScrollView {

    private PendingScroll pendingScroll;

    public HorizontalScroller(Context context) {
        super(context);
    }

    public HorizontalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void scrollToEdgeOnLayout(int direction) {
        scheduleScroll(direction, false);
    }

    public void scheduleScroll(final int direction, final boolean repeat) {
        pendingScroll = new PendingScroll() {
            @Override
            public void perform() {
                fullScroll(direction);
                if (!repeat)
                    pendingScroll = null;
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The scroll runs only after super.onLayout has placed the children. With repeat true it
        // runs on every layout until another schedule call replaces it.
        if (pendingScroll != null)
            pendingScroll.perform();
    }

    private interface PendingScroll {
        public void perform();
    }

}
