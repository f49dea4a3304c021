/*
 * Circular reveal animations that show a view (growing from its centre) or hide it (shrinking
 * to its centre, then GONE). A view that is not laid out yet changes visibility at once.
 */
package com.lannedor.mbank.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

public class AnimationUtil {

    private AnimationUtil() {
    }

    public static void showViewWithRevealEffect(View view) {
        if (view == null) return;
        if (!view.isAttachedToWindow() || view.getWidth() == 0) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        float radius = (float) Math.hypot(view.getWidth() / 2.0, view.getHeight() / 2.0);
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth() / 2, view.getHeight() / 2, 0, radius);
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    public static void hideViewWithRevealEffect(View view) {
        hideViewWithRevealEffect(view, null);
    }

    /**
     * listener, when given, hears the end of the animation after the view is GONE.
     */
    public static void hideViewWithRevealEffect(View view, AnimatorListenerAdapter listener) {
        if (view == null) return;
        if (!view.isAttachedToWindow() || view.getWidth() == 0) {
            view.setVisibility(View.GONE);
            if (listener != null) listener.onAnimationEnd(null);
            return;
        }
        float radius = (float) Math.hypot(view.getWidth() / 2.0, view.getHeight() / 2.0);
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth() / 2, view.getHeight() / 2, radius, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                if (listener != null) listener.onAnimationEnd(animation);
            }
        });
        animator.start();
    }
}
