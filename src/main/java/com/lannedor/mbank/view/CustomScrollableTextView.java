/*
 * Renders a single line of text that can slide horizontally inside its own bounds, and passes
 * every new text through PersianText before display. When scrollable, onDraw skips the normal
 * TextView drawing. It measures the text once after each text or size change and draws it at
 * scrollOffset. If the text is wider than the view, it starts AutoScrollTask, which moves
 * scrollOffset on a background thread and requests redraws with postInvalidate. On an overflowing
 * view, a touch stops the auto scroll and dragging moves the text. A short tap is passed up the
 * parent chain, then auto scrolling restarts. The UI thread and the task share scrollOffset,
 * scrollLimit, scrollStopped and autoScrollRunning as plain fields.
 */
package com.lannedor.mbank.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.util.DimenUtil;
import com.lannedor.persiantext.PersianText;

public class CustomScrollableTextView extends AppCompatTextView {
    /**
     * Guard flag that is true only during the conversion inside onTextChanged.
     */
    public boolean convertingText;
    public boolean scrollable = false;
    /**
     * Set whenever the text or text size changes. The next scrollable onDraw recomputes
     * textBaselineY, scrollLimit and scrollOffset, then clears it.
     */
    public boolean needsRecalc = true;
    public float textBaselineY = 0;
    public boolean leftToRight = false;
    public float variableTextSize;

    /**
     * X position where the text is drawn. Once the text overflows, dragging and auto scrolling
     * keep it between scrollLimit and getPaddingLeft().
     */
    public int scrollOffset;
    /**
     * Smallest x offset: view width minus text width and right padding. A negative value means the
     * text overflows.
     */
    public int scrollLimit;
    public ScrollableTVGravity scrollGravity;
    public Paint borderPaint = null;

    public Rect borderRect = null;
    public boolean overflowing = false;
    public float lastTouchX;
    public long touchDownTime = 0;
    /**
     * Cleared while a tap is re-dispatched to ancestors, so events that reach this view again fall
     * through to the default handling.
     */
    public boolean touchEnabled = true;
    public boolean autoScrollRunning = false;
    /**
     * The scroll loops check this on every step; setting it to true ends the current
     * AutoScrollTask run.
     */
    public boolean scrollStopped = false;
    /**
     * Pixels per dp. The step delays are divided by it, so denser screens sleep less per one-pixel
     * step.
     */
    public float scrollSpeed = 1;

    public CustomScrollableTextView(Context context) {
        super(context);
        convertingText = false;
    }

    /**
     * Starts a background scroll run unless one is flagged as running. The thread pool executor
     * lets it run alongside other AsyncTasks rather than queueing on the serial default.
     */
    @SuppressLint("NewApi")
    public void startAutoScroll() {
        if (autoScrollRunning)
            return;

        // For example, at density 2 this gives 2, so the forward delay is 32/2 = 16 ms per pixel
        // and the return delay is 12/2 = 6 ms.
        scrollSpeed = DimenUtil.dp2pixel(getContext(), 1);

        autoScrollRunning = true;
        new AutoScrollTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public float getVariableTextSize() {
        return variableTextSize;
    }

    public CustomScrollableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CustomScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads the styleable attributes, applies the font and paint flags, and sets the text again.
     * Nothing is done in the layout editor.
     */
    public void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        // The text is captured before setup so it can be set again once scrollable is known.
        // onTextChanged then converts it in the matching mode and marks the measurements stale.
        final String text = getText().toString();

        // get attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomScrollableTextView);
        final int N = attributes.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = attributes.getIndex(i);
            // Attribute indexes are matched directly: 4 is read as a dimension, 1 and 3 as
            // booleans, and 2 as an index into the ScrollableTVGravity values.
            if (attr == 4)
                variableTextSize = attributes.getDimension(attr, 0);
            else if (attr == 1) {
                if (attributes.hasValue(attr))
                    leftToRight = attributes.getBoolean(attr, false);
            } else if (attr == 2) {
                if (attributes.hasValue(attr))
                    scrollGravity = ScrollableTVGravity.values()[attributes.getInt(attr, 0)];
            } else if (attr == 3)
                scrollable = attributes.getBoolean(attr, false);
        }

        // The integer at index 0 indexes FontType.values(). An absent value gives 0, the first
        // constant; an out-of-range value throws ArrayIndexOutOfBoundsException.
        final FontType font = FontType.values()[attributes.getInt(0, 0)];
        attributes.recycle();

        setFontType(font);

        // Adds subpixel positioning, anti-aliasing and kerning to the paint that onDraw also
        // passes to drawText.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        setText(text);
    }

    /**
     * A non-scrollable view draws as a normal TextView. A scrollable one draws the whole text
     * itself in one drawText call, so the base class's line layout does not apply.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (!scrollable) {
            super.onDraw(canvas);
            return;
        }

        if (needsRecalc) {
            needsRecalc = false;

            String text = getText().toString();

            // get the bounding of the text to find out where to draw it
            Rect textBounds = new Rect();
            getPaint().getTextBounds(text, 0, text.length(), textBounds);

            // Centres the text bounds vertically and lifts the text by the part below the
            // baseline. Example: height 100, bounds height 30 and bottom 6 give 100 - 35 - 6 = 59.
            textBaselineY = getMeasuredHeight() - (getMeasuredHeight() - textBounds.height()) / 2 - Math.abs(textBounds.bottom);

            // Example: width 300, text 400 wide and right padding 10 give -110, so the text
            // overflows by 110 pixels. A 200-wide text gives 90.
            scrollLimit = getMeasuredWidth() - (textBounds.right - textBounds.left + getPaddingRight());

            // Overflowing text starts at the left padding in left-to-right mode; otherwise it
            // starts at scrollLimit so its right part shows first. Auto scrolling then begins.
            if (scrollLimit < 0) {
                overflowing = true;

                if (leftToRight)
                    scrollOffset = getPaddingLeft();
                else
                    scrollOffset = scrollLimit;

                scrollStopped = false;
                startAutoScroll();
            } else {
                overflowing = false;
                // Text that fits is aligned by the view gravity or scrollGravity. With neither
                // left nor right it is centred: a limit of 90 gives an offset of 45.
                if ((getGravity() & Gravity.RIGHT) == Gravity.RIGHT || scrollGravity == ScrollableTVGravity.RIGHT)
                    scrollOffset = scrollLimit;
                else if ((getGravity() & Gravity.LEFT) == Gravity.LEFT || scrollGravity == ScrollableTVGravity.LEFT)
                    scrollOffset = getPaddingLeft();
                else
                    scrollOffset = scrollLimit / 2;
            }
        }

        // Set again on each draw because the paint is shared and the current text color can change
        // with state.
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(getText().toString(), scrollOffset, textBaselineY, getPaint());

        if (borderPaint != null) {
            // The rectangle is allocated once and reused. It is inset by one pixel so the right
            // and bottom strokes fall inside the view.
            if (borderRect == null)
                borderRect = new Rect();

            borderRect.top = 0;
            borderRect.left = 0;
            borderRect.right = getMeasuredWidth() - 1;
            borderRect.bottom = getMeasuredHeight() - 1;

            canvas.drawRect(borderRect, borderPaint);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // convert the text once; setText calls back into this method
        if (!convertingText) {
            convertingText = true;
            CharSequence converted;

            // A scrollable view gets getTextForDraw output because it bypasses normal text layout;
            // other views get getText output.
            if (scrollable) {
                converted = PersianText.Instance.getTextForDraw(text.toString());
            } else {
                converted = PersianText.Instance.getText(text.toString());
            }

            setText(converted);
            convertingText = false;
        }


        // Runs on every change, including the converted text set above, so the next draw
        // remeasures.
        needsRecalc = true;
    }

    /**
     * Only an overflowing view with touch enabled handles gestures itself: down stops auto
     * scrolling, move drags the text and up or cancel restarts auto scrolling. All other cases go to the
     * base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!overflowing || !touchEnabled)
            return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The background loop stops at its next check of this flag.
                scrollStopped = true;

                lastTouchX = event.getX();
                touchDownTime = SystemClock.uptimeMillis();

                return true;
            case MotionEvent.ACTION_UP:
                // a short touch: pass it on to the parent views
                // until one of them handles it
                if (SystemClock.uptimeMillis() - touchDownTime <= 300 && getParent() != null && getParent() instanceof View) {
                    View parent;
                    // Dispatching to an ancestor can route the events back to this view. With
                    // touchEnabled false, they go to super.onTouchEvent instead of re-entering
                    // this branch.
                    touchEnabled = false;

                    // Walks up through View ancestors and stops at the first one that reports
                    // handling either the synthetic down event or the original up event.
                    for (ViewParent t = getParent(); t instanceof View; t = t.getParent()) {
                        parent = (View) t;

                        int parentLocation[] = new int[2];
                        parent.getLocationOnScreen(parentLocation);

                        // Converts the screen position to the ancestor's coordinates. For example,
                        // raw x 500 with the ancestor at screen x 100 gives 400.
                        int pX = (int) (event.getRawX() - parentLocation[0]);
                        int pY = (int) (event.getRawY() - parentLocation[1]);

                        boolean downHandled = parent.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, pX, pY, event.getMetaState()));
                        MotionEvent upEvent = MotionEvent.obtain(event);
                        upEvent.setLocation(pX, pY);
                        boolean upHandled = parent.dispatchTouchEvent(upEvent);
                        upEvent.recycle();
                        if (downHandled || upHandled)
                            break;
                    }

                    touchEnabled = true;
                }

                // Scrolling resumes whether or not a tap was forwarded. startAutoScroll returns at
                // once if a run is still flagged.
                scrollStopped = false;
                startAutoScroll();
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollStopped = false;
                startAutoScroll();
                return true;
            case MotionEvent.ACTION_MOVE:
                float currentTouchX = event.getX();

                // Drag distance since the previous event; moving the finger right moves the text
                // right.
                float delta = currentTouchX - lastTouchX;
                lastTouchX = currentTouchX;

                scrollOffset = (int) (scrollOffset + delta);

                // Clamps to the range scrollLimit to getPaddingLeft(). For example, an offset of
                // -50 dragged by +80 gives 30, which is clamped to a left padding of 8.
                if (scrollOffset > getPaddingLeft())
                    scrollOffset = getPaddingLeft();
                else if (scrollOffset < scrollLimit)
                    scrollOffset = scrollLimit;

                postInvalidate();

                return true;
        }

        return super.onTouchEvent(event);
    }

    public void setFontType(FontType font) {
        setTypeface(MBankApplication.getTypeFace(font));
    }

    /**
     * Only redraws. needsRecalc is left unchanged, so scrollOffset keeps its current value until
     * the text or size changes.
     */
    public void setLeftToRight(boolean value) {
        leftToRight = value;
        postInvalidate();
    }

    public void setScrollable(boolean value) {
        scrollable = value;
        postInvalidate();
    }

    /**
     * A size change alters the text bounds, so the next draw remeasures.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        needsRecalc = true;
    }

    public void setVariableTextSize(float variableTextSize) {
        this.variableTextSize = variableTextSize;
    }

    /**
     * Marks the measurements stale for the unit-based overload, as above.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        needsRecalc = true;
    }

    /**
     * One background scroll cycle. It waits one second, moves the text one pixel per step to the
     * far end, pauses two seconds, returns faster through scrollStep, then stops. Each step
     * changes scrollOffset and requests a redraw from the worker thread.
     */
    public class AutoScrollTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Marks the run as active until onPostExecute clears it.
            autoScrollRunning = true;

            // redraw once before scrolling starts
            postInvalidate();

            // Also ends when ACTION_DOWN sets scrollStopped, or when scrollStep finishes and sets
            // it.
            while (!scrollStopped) {
                if (leftToRight) {
                    // Left-to-right text starts at the left padding and moves left, by decreasing
                    // the offset, towards scrollLimit.
                    scrollOffset--;

                    if (scrollOffset < scrollLimit) {
                        scrollOffset = scrollLimit;
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }

                        scrollStep();
                    }

                    postInvalidate();

                    try {
                        // Delay per pixel is 32 ms divided by pixels per dp, and the cast
                        // truncates: 32/3 gives 10.
                        Thread.sleep((long) (32f / scrollSpeed));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                } else {
                    // Right-to-left text starts at scrollLimit and moves right towards the left
                    // padding.
                    scrollOffset++;

                    if (scrollOffset > getPaddingLeft()) {
                        scrollOffset = getPaddingLeft();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }

                        scrollStep();
                    }

                    postInvalidate();

                    try {
                        Thread.sleep((long) (32f / scrollSpeed));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            return null;
        }

        /**
         * Moves the text back the other way at 12 ms per pixel, divided by scrollSpeed, until the
         * start position is reached. It then sets scrollStopped, so the outer loop ends after this
         * single round trip.
         */
        public void scrollStep() {
            while (!scrollStopped) {
                if (leftToRight) {
                    scrollOffset++;

                    if (scrollOffset > getPaddingLeft()) {
                        scrollOffset = getPaddingLeft();
                        postInvalidate();
                        break;
                    }

                    postInvalidate();

                    try {
                        Thread.sleep((long) (12f / scrollSpeed));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                } else {
                    scrollOffset--;

                    if (scrollOffset < scrollLimit) {
                        scrollOffset = scrollLimit;
                        postInvalidate();
                        break;
                    }

                    postInvalidate();

                    try {
                        Thread.sleep((long) (12f / scrollSpeed));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            scrollStopped = true;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, so the next startAutoScroll can
            // launch a new run.
            autoScrollRunning = false;
            super.onPostExecute(result);
        }
    }
}
