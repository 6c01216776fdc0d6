/*
 * Stand-in for the spinning-wheel view library (served by no registry here), written from its callers:
 * a wheel of coloured slices, one for each item of android:entries, with a pointer at the top.
 * rotate() turns it step by step, slowing down, and then reports the item under the pointer.
 */
package com.adefruandta.spinningwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class SpinningWheelView extends View {

    public interface OnRotationListener {
        void onRotation();

        void onStopRotation(Object item);
    }

    private static final int[] COLORS = {0xFFC62828, 0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A};

    private final CharSequence[] items;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();
    // how far slice 0 has turned clockwise from the pointer, in degrees
    private float angle;
    private OnRotationListener listener;

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = array.getTextArray(0);
        array.recycle();
        items = entries == null ? new CharSequence[0] : entries;
    }

    public void setOnRotationListener(OnRotationListener listener) {
        this.listener = listener;
    }

    // Turns for duration ms, a step every interval ms; the steps shrink from maxAngle degrees to none.
    public void rotate(final float maxAngle, final long duration, final long interval) {
        handler.postDelayed(new Runnable() {
            private long elapsed;

            @Override
            public void run() {
                elapsed += interval;
                angle = (angle + maxAngle * (1f - (float) elapsed / duration)) % 360f;
                invalidate();
                if (listener != null) {
                    listener.onRotation();
                }
                if (elapsed < duration) {
                    handler.postDelayed(this, interval);
                } else if (listener != null) {
                    listener.onStopRotation(itemAtPointer());
                }
            }
        }, interval);
    }

    private Object itemAtPointer() {
        float sweep = 360f / items.length;
        float fromPointer = (360f - angle) % 360f;
        return items[(int) (fromPointer / sweep) % items.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) * 0.9f;
        float sweep = 360f / items.length;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 7);
        for (int i = 0; i < items.length; i++) {
            float start = angle - 90 + i * sweep;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            paint.setColor(Color.WHITE);
            canvas.drawText(items[i].toString(), cx + (float) Math.cos(middle) * radius * 0.62f,
                    cy + (float) Math.sin(middle) * radius * 0.62f, paint);
        }
        float tip = radius / 8;
        pointer.reset();
        pointer.moveTo(cx - tip, cy - radius - tip);
        pointer.lineTo(cx + tip, cy - radius - tip);
        pointer.lineTo(cx, cy - radius + tip);
        pointer.close();
        paint.setColor(Color.BLACK);
        canvas.drawPath(pointer, paint);
    }
}
