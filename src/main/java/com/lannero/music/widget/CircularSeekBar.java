/*
 * Custom view whose single angle field drives the drawing: onDraw paints a gray ring, an arc from
 * twelve o'clock sweeping that angle, and a dot at its end. Two writers set the angle,
 * movePointByCurrentProgress from progress over maxProgress and onTouchEvent from the finger, and
 * the dragging flag stops the first from overriding a finger. The setters alone do not redraw.
 */
package com.lannero.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A ring showing progress clockwise from the top, with a point a finger can drag. */
public class CircularSeekBar extends View {
    public interface OnMovedByFingerListener {
        void onMovedByFinger(CircularSeekBar view, int newProgress, int action);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float stroke = 3 * getResources().getDisplayMetrics().density;
    private final RectF oval = new RectF();
    private int maxProgress;
    private int progress;
    private float angle;
    private boolean dragging;
    private OnMovedByFingerListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(stroke);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** Puts the point at the progress, unless a finger holds it. */
    public void movePointByCurrentProgress() {
        if (!dragging) {
            // Example: progress 50 of 200 gives 90 degrees, the three o'clock spot; a max of 0
            // puts the point at the top instead of dividing by zero.
            angle = maxProgress > 0 ? 360f * progress / maxProgress : 0;
            invalidate();
        }
    }

    public void setMovedByFingerListener(OnMovedByFingerListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - 2 * stroke;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFFE0473D);
        canvas.drawArc(oval, -90, angle, false, paint);
        paint.setStyle(Paint.Style.FILL);
        double a = Math.toRadians(angle);
        // Sine and cosine swap from the usual order because the angle counts from the top: at 90
        // degrees the dot sits at (cx + r, cy).
        canvas.drawCircle(cx + r * (float) Math.sin(a), cy - r * (float) Math.cos(a), 2 * stroke, paint);
    }

    /** A drag starts near the ring; MOVE reports the progress under the finger, UP the final one. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = getHeight() / 2f - event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only touches beyond 70% of the radius start a drag; returning false near the center
            // means the view receives no more events from that gesture.
            dragging = Math.hypot(dx, dy) > radius() * 0.7;
            return dragging;
        }
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            dragging = false;
            return true;
        }
        // atan2(dx, dy), with dy pointing up, gives the clockwise angle from the top in -180 to
        // 180; a finger left of center gives -90, stored as 270.
        float degrees = (float) Math.toDegrees(Math.atan2(dx, dy));
        angle = degrees < 0 ? degrees + 360 : degrees;
        dragging = action == MotionEvent.ACTION_MOVE;
        invalidate();
        if (listener != null) {
            // Truncated: a max of 200 at 270 degrees reports 150.
            listener.onMovedByFinger(this, (int) (maxProgress * angle / 360), action);
        }
        return true;
    }
}
