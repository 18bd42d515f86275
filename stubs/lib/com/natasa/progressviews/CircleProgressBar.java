// Small working stand-in for the progress-views library's circular bar: a ring, a progress arc from
// the top and a text in the middle, drawn with Canvas.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CircleProgressBar extends RingView {

    private float progress;
    private String text = "";
    private int ringColor = Color.LTGRAY, progressColor = Color.BLUE, textColor = Color.BLACK;
    private int textSize = 30;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) { this.progress = progress; invalidate(); }

    public float getProgress() { return progress; }

    public void setText(String text) { this.text = text; invalidate(); }

    public String getText() { return text; }

    public void setTextColor(int color) { textColor = color; invalidate(); }

    public void setTextSize(int size) { textSize = size; invalidate(); }

    /**
     * Unlike View.setBackgroundColor, this only recolours the ring drawn in onDraw and leaves the
     * view's own background unchanged.
     */
    @Override
    public void setBackgroundColor(int color) { ringColor = color; invalidate(); }

    public void setProgressColor(int color) { progressColor = color; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        placeOval(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(backgroundWidth);
        paint.setColor(ringColor);
        canvas.drawOval(oval, paint);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(progressColor);
        canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(progress, 100)) / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
