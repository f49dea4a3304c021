package util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

/** Stand-in for the SDK's animator helper (a renamed library internal): fades a view's background from one color to another. */
public final class AnimatorUtil {
    private AnimatorUtil() {
    }

    public static ValueAnimator createAnimator(View view, int fromColor, int toColor, android.animation.Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(1000L);
        animator.addUpdateListener(a -> view.setBackgroundColor((Integer) a.getAnimatedValue()));
        if (listener != null)
            animator.addListener(listener);
        return animator;
    }
}
