/*
 * Draws one circle, filled or outlined, centred in the view, and sizes the view to fit it. The
 * constructor reads radius, colour and fill from layout attributes into fields and builds one
 * Paint from them. onMeasure asks for the diameter plus padding plus twice the stroke width, and
 * onDraw paints the circle with that Paint. The setters update the fields and the shared Paint, so
 * later draws use the new values.
 */
package com.zennera.wheresmystaff.lib_external.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zennera.wheresmystaff.R;

public class CircleView extends View {

    private static final String TAG = CircleView.class.getSimpleName();
    private static final int DEFAULT_COLOR = Color.parseColor("#FF0000");
    private int color;
    protected boolean filled;
    protected Paint paint;
    protected float radius;
    /**
     * Stroke width in pixels. It is added twice to the measured size and taken off the drawn
     * radius, so it is part of both sizing and drawing.
     */
    protected float strokeWidth = 3f;


    public CircleView(Context context, AttributeSet atts) {
        this(context, atts, -1);
    }

    public CircleView(Context conf, AttributeSet attrs, int defStyle) {
        super(conf, attrs, defStyle);
        this.color = DEFAULT_COLOR;
        filled = true;
        // Without attributes the radius stays 0, and the colour and fill keep the defaults set
        // just above.
        if (attrs != null) {
            TypedArray array = conf.obtainStyledAttributes(attrs, R.styleable.CircleView);
            try {
                // Index 2 of the styleable array is read as a pixel size, 20 if absent. Index 0 is
                // read as the colour and index 1 as the fill flag. Recycling in the finally block
                // returns the array even if a read throws.
                radius = array.getDimensionPixelSize(2, 20);
                color = array.getInt(0, color);
                filled = array.getBoolean(1, true);
            } finally {
                array.recycle();
            }
        }

        // The Paint is built after the attributes are read, so it takes their colour and fill.
        // STROKE draws only the outline, at the 3-pixel width.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    protected int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // When the size is unconstrained or AT_MOST, the size is the diameter plus vertical
            // padding plus one stroke on each side. For example, radius 20, no padding and stroke
            // 3 give 40 + 6 = 46. AT_MOST then caps this at the parent's size.
            result = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + (int) (2 * strokeWidth);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    protected int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Same sum as the height, using horizontal padding instead.
            result = (int) (radius * 2) + getPaddingLeft() + getPaddingRight()
                    + (int) (2 * strokeWidth);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public int getColor() {
        return color;
    }

    public float getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The centre is half the laid-out size, shifted in whole pixels, so an odd width of 47
        // gives 23.
        float cx = getWidth() >> 1;
        float cy = getHeight() >> 1;
        // The stroke width is subtracted, for example 20 - 3 = 17, which keeps an outline inside
        // the measured box.
        float radius = this.radius - strokeWidth;
        canvas.drawCircle(cx, cy, radius, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }


}
