/*
 * One point of a vertical timeline: a marker drawable with a line above it (start line) and a
 * line below it (end line). The line type says where the point sits: 0 in the middle (both lines),
 * 1 first (no start line), 2 last (no end line), 3 alone (no lines). setStartLine and setEndLine
 * set a line's colour and the type, setMarker the drawable.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lannedor.mbank.R;

/**
 * Draws the lines and marker itself in onDraw and has no child views.
 */
public class TimelineItemView extends View {

    public static final int LINE_NORMAL = 0;
    public static final int LINE_START = 1;
    public static final int LINE_END = 2;
    public static final int LINE_ONLY_ONE = 3;

    private final Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    /**
     * One line type is shared by both lines, so setStartLine and setEndLine each overwrite it and
     * the last call wins; a value outside 0 to 3 draws neither line.
     */
    private int lineType = LINE_NORMAL;
    private final int markerSize;
    private final float lineWidth;

    public TimelineItemView(Context context) {
        this(context, null);
    }

    public TimelineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The sizes are given in dp and scaled by display density; at density 3 the marker is 60
        // px and each line is 6 px wide.
        float density = context.getResources().getDisplayMetrics().density;
        markerSize = (int) (20 * density);
        lineWidth = 2 * density;
        // Both lines start grey until setStartLine or setEndLine gives them their own colour.
        int lineColor = ContextCompat.getColor(context, R.color.grey_500);
        startPaint.setColor(lineColor);
        startPaint.setStrokeWidth(lineWidth);
        endPaint.setColor(lineColor);
        endPaint.setStrokeWidth(lineWidth);
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public void setStartLine(int color, int lineType) {
        startPaint.setColor(color);
        initLine(lineType);
    }

    public void setEndLine(int color, int lineType) {
        endPaint.setColor(color);
        initLine(lineType);
    }

    /**
     * Changes only the type and redraws, so both line colours are kept.
     */
    public void initLine(int lineType) {
        this.lineType = lineType;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for one marker of width and two of height, plus padding, and resolveSize lets the
        // parent's spec cap or replace that; at density 2 with no padding this is 40 by 80 px.
        int width = resolveSize(markerSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(markerSize * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Each line stops at the marker's edge. With a height of 80 and a marker of 40, the start
        // line runs from 0 to 20 and the end line from 60 to 80.
        float half = markerSize / 2f;
        boolean drawStart = lineType == LINE_NORMAL || lineType == LINE_END;
        boolean drawEnd = lineType == LINE_NORMAL || lineType == LINE_START;
        if (drawStart) {
            canvas.drawLine(centerX, 0, centerX, centerY - half, startPaint);
        }
        if (drawEnd) {
            canvas.drawLine(centerX, centerY + half, centerX, getHeight(), endPaint);
        }
        if (marker != null) {
            // The bounds are set again on every draw, so the marker always fills a markerSize
            // square at the centre whatever its own size; the int casts drop any half pixel.
            marker.setBounds((int) (centerX - half), (int) (centerY - half), (int) (centerX + half), (int) (centerY + half));
            marker.draw(canvas);
        }
    }
}
