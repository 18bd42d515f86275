// Small working stand-in for the progress-views library's segmented ring: a ring of segments whose
// bright part turns with the clock each time the view is drawn (no callbacks or animators are scheduled).
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class CircleSegmentBar extends View {

    private static final int SEGMENTS = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int padding;
    private int size;
    private float backgroundWidth = 10, lineWidth = 10;
    private int startDegrees = -90;
    private int periodMillis;

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleViewPadding(int padding) { this.padding = padding; invalidate(); }

    public void setWidth(int size) { this.size = size; requestLayout(); }

    public void setWidthProgressBackground(float width) { backgroundWidth = width; invalidate(); }

    public void setWidthProgressBarLine(float width) { lineWidth = width; invalidate(); }

    public void setStartPositionInDegrees(com.natasa.progressviews.a.b position) {
        startDegrees = position.degrees;
        invalidate();
    }

    public void setProgressIndeterminateAnimation(int periodMillis) { this.periodMillis = periodMillis; invalidate(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size > 0) {
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        float inset = padding + Math.max(backgroundWidth, lineWidth) / 2;
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        oval.set(left + inset, top + inset, left + side - inset, top + side - inset);
        float turn = periodMillis > 0 ? 360f * (SystemClock.uptimeMillis() % periodMillis) / periodMillis : 0;
        float step = 360f / SEGMENTS;
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < SEGMENTS; i++) {
            boolean lit = i >= SEGMENTS - 3;
            paint.setStrokeWidth(lit ? lineWidth : backgroundWidth);
            paint.setColor(lit ? Color.rgb(33, 150, 243) : Color.LTGRAY);
            canvas.drawArc(oval, startDegrees + turn + i * step, step - 6, false, paint);
        }
    }
}
