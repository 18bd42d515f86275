// Small working stand-in for the progress-views library's segmented ring: a ring of segments whose
// bright part turns with the clock each time the view is drawn (no callbacks or animators are scheduled).
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;

public class CircleSegmentBar extends RingView {

    private static final int SEGMENTS = 12;

    private int padding;
    private int startDegrees = -90;
    private int periodMillis;

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleViewPadding(int padding) { this.padding = padding; invalidate(); }

    public void setStartPositionInDegrees(com.natasa.progressviews.a.b position) {
        startDegrees = position.degrees;
        invalidate();
    }

    public void setProgressIndeterminateAnimation(int periodMillis) { this.periodMillis = periodMillis; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        placeOval(padding);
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
