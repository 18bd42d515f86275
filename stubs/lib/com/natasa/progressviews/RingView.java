// What the progress views' two stand-ins share: the ring's size, its two stroke widths and the square
// oval it is drawn in.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

abstract class RingView extends View {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF oval = new RectF();
    private int size;
    float backgroundWidth = 10, lineWidth = 10;

    RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidth(int size) { this.size = size; requestLayout(); }

    public void setWidthProgressBackground(float width) { backgroundWidth = width; invalidate(); }

    public void setWidthProgressBarLine(float width) { lineWidth = width; invalidate(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size > 0) {
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Fits the oval to the centred square, inset by the padding and half the wider stroke. */
    void placeOval(float padding) {
        float side = Math.min(getWidth(), getHeight());
        float inset = padding + Math.max(backgroundWidth, lineWidth) / 2;
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        oval.set(left + inset, top + inset, left + side - inset, top + side - inset);
    }
}
