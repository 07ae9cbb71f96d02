/*
 * Keeps one progress value that callers set and read back; each set triggers a redraw, and onDraw
 * turns the value into the arc's sweep.
 */
package com.quadebex.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quadebex.R;

/**
 * Draws the countdown's progress, in ms out of 5000, as an arc from the top, clockwise.
 */
public class CircleBar extends View {

    private static final float MAX_PROGRESS = 5000f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 8 dp converted to pixels, e.g. 16 px at density 2.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke, because the stroke is centred on the oval's edge;
        // this keeps it inside the view so it is not clipped.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The sweep is 360 * progress / 5000 degrees: 2500 gives 180, and 5000 or more draws the
        // full circle.
        canvas.drawArc(oval, -90, 360 * progress / MAX_PROGRESS, false, paint);
    }
}
