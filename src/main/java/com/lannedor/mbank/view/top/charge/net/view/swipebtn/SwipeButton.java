/*
 * A swipe-to-confirm button: a track (trail) with a centred text and sub-text and a round button
 * at its start. Dragging the button past most of the track makes it active and tells the
 * OnStateChangeListener; released earlier, it slides back. toggleState flips the state from code,
 * moving the button to the end or back to the start. The three backgrounds are set by the host
 * (ChargeInternetSwipeView picks them by operator).
 */
package com.lannedor.mbank.view.top.charge.net.view.swipebtn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The sliding button starts at translation 0. It moves only under a drag or a state change, and
 * the text row stays fixed beneath it.
 */
public class SwipeButton extends FrameLayout {

    /**
     * Share of the free track the button must pass to become active.
     */
    private static final float ACTIVE_THRESHOLD = 0.85f;

    private View trail;
    private View slidingButton;
    private TextView textView;
    private TextView subTextView;
    private Drawable trailBackground;
    private Drawable buttonBackground;
    private Drawable slidingButtonBackground;
    private boolean active;
    private float initialX;
    private OnStateChangeListener onStateChangeListener;

    public SwipeButton(Context context) {
        super(context);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The track, text row and button are all 48 dp high, and the button is also 48 dp wide.
        // For example, a density of 3.0 gives 144 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);

        trail = new View(context);
        addView(trail, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        subTextView = new TextView(context);
        subTextView.setGravity(Gravity.CENTER);
        texts.addView(textView);
        texts.addView(subTextView);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.CENTER));

        slidingButton = new View(context);
        addView(slidingButton, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        // The listener is on the whole frame, so a press anywhere on the track starts a drag. The
        // drag is measured from where the finger went down, not from the button.
        setOnTouchListener(getTouchListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    private OnTouchListener getTouchListener() {
        return (v, event) -> {
            // Once active, touches are not consumed, so the button stays at the end. Only
            // toggleState brings it back.
            if (active) {
                return false;
            }
            // This is the free track: the frame's width minus the button's width. For example, 300
            // px − 96 px = 204 px, and with the 0.85 share the button must reach at least 173.4
            // px.
            float maxTranslation = getWidth() - slidingButton.getWidth();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = event.getX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The offset is clamped to 0…maxTranslation. Dragging left of the start point,
                    // or past the end, keeps the button inside the track.
                    float translation = Math.max(0, Math.min(maxTranslation, event.getX() - initialX));
                    slidingButton.setTranslationX(translation);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The maxTranslation > 0 check matters before layout, or when the frame is no
                    // wider than the button. Then the width is 0, and without the check 0 ≥ 0
                    // would count as a completed swipe.
                    if (maxTranslation > 0 && slidingButton.getTranslationX() >= maxTranslation * ACTIVE_THRESHOLD) {
                        setActive(true);
                    } else {
                        // The return to the start is animated. Activation in setActive jumps
                        // straight to the end instead.
                        slidingButton.animate().translationX(0).start();
                    }
                    return true;
                default:
                    return false;
            }
        };
    }

    private void setActive(boolean active) {
        this.active = active;
        // The end position is never below 0, so toggling on before layout leaves the button at its
        // start.
        float end = Math.max(0, getWidth() - slidingButton.getWidth());
        slidingButton.setTranslationX(active ? end : 0);
        // The backgrounds are swapped only when both are set. Until the host sets both, the button
        // keeps whatever background it had.
        if (buttonBackground != null && slidingButtonBackground != null) {
            slidingButton.setBackground(active ? buttonBackground : slidingButtonBackground);
        }
        if (onStateChangeListener != null) {
            // The listener is told on every call, including each toggleState from code, even when
            // the state does not change visually.
            onStateChangeListener.onStateChange(active);
        }
    }

    public void toggleState() {
        setActive(!active);
    }

    public boolean isActive() {
        return active;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setSubText(String subText) {
        subTextView.setText(subText);
        // A null or empty sub-text hides its view, so the main text is centred alone on the track.
        subTextView.setVisibility(subText == null || subText.isEmpty() ? GONE : VISIBLE);
    }

    public Drawable getTrailBackground() {
        return trailBackground;
    }

    public void setTrailBackground(Drawable trailBackground) {
        this.trailBackground = trailBackground;
        trail.setBackground(trailBackground);
    }

    public Drawable getButtonBackground() {
        return buttonBackground;
    }

    public void setButtonBackground(Drawable buttonBackground) {
        this.buttonBackground = buttonBackground;
        // The new background is applied now only if it matches the current state. Otherwise it
        // waits for the next setActive call.
        if (active) {
            slidingButton.setBackground(buttonBackground);
        }
    }

    public Drawable getSlidingButtonBackground() {
        return slidingButtonBackground;
    }

    public void setSlidingButtonBackground(Drawable slidingButtonBackground) {
        this.slidingButtonBackground = slidingButtonBackground;
        if (!active) {
            slidingButton.setBackground(slidingButtonBackground);
        }
    }
}
