/*
 * Draws a dashed line through the middle of the view, either horizontal or vertical. Dash length,
 * gap, stroke width, color and orientation come from attributes. The defaults are 5, 5 and 3
 * pixels, opaque black and horizontal.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lannedor.mbank.R;

public class DividerView extends View {

    public static int ORIENTATION_HORIZONTAL = 0;

    public static int ORIENTATION_VERTICAL = 1;

    private int orientation;

    private Paint mPaint;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);
        int gap;
        int line;
        int width;
        int color;

        try {
            gap = attributes.getDimensionPixelSize(0, 5);
            line = attributes.getDimensionPixelSize(1, 5);
            width = attributes.getDimensionPixelSize(2, 3);
            color = attributes.getColor(3, 0xff000000);
            orientation = attributes.getInt(4, ORIENTATION_HORIZONTAL);
        } finally {
            attributes.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setStrokeWidth(width);
        mPaint.setPathEffect(new DashPathEffect(new float[]{line, gap}, 0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Any orientation other than 0 draws vertically. A height of 10 puts the horizontal line
        // at y 5.
        if (orientation == ORIENTATION_HORIZONTAL) {
            float position = getHeight() * .5f;

            canvas.drawLine(0, position, getWidth(), position, mPaint);
        } else {
            float position = getWidth() * .5f;

            canvas.drawLine(position, 0, position, getHeight(), mPaint);
        }
    }
}
