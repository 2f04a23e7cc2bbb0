// Stand-in for the TickView library's TickView: a green circle, filled
// with a white tick when checked.
package com.github.chengang.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final int color;
    private boolean checked;

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = Color.rgb(0x4C, 0xAF, 0x50);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Redraws at once in the new state with no animation, whereas the library's TickView
        // animates the tick in; the colours are fixed here rather than read from XML attributes.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        float stroke = Math.max(2f, Math.min(w, h) / 16);
        float r = Math.min(w, h) / 2 - stroke;
        if (r <= 0) {
            return;
        }
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, r, paint);
        if (checked) {
            tick.reset();
            tick.moveTo(cx - r * 0.45f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tick.lineTo(cx + r * 0.5f, cy - r * 0.3f);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(tick, paint);
        }
    }
}
