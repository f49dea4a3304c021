/*
 * One animator listener class serves several unrelated jobs, chosen by the kind fixed at
 * construction. Kind 0 finishes hiding a MessageRenderer and then notifies an optional
 * NonDismissActionButton. Kind 1 forwards start, cancel and end to an AnimatorCallback. Kind 2
 * drives a FadeState to its final fraction and reports the end through TransitionHelper. Kind 3
 * keeps an AnimatorHost's runningAnimators in step with the animators that are playing, and
 * callbacks a kind does not handle fall through to the empty AnimatorListenerAdapter methods.
 */
package app.inapp.view;

import viewsupport.AnimatorCallback;
import viewsupport.FadeState;
import viewsupport.TransitionHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import checks.ParamCheckKt;

import collection.AnimatorCollection;

import controller.NonDismissActionButton;

import transition.AnimatorHost;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * The first argument becomes target and the last becomes payload, so callers pass the
     * listener's receiver first and its extra object third.
     */
    public AnimatorCallbackAdapter(Object obj, int i, Object obj2) {
        this.kind = i;
        this.payload = obj2;
        this.target = obj;
    }

    /**
     * For kind 3 the host goes into payload and the collection into target, and both
     * onAnimationStart and onAnimationEnd rely on this placement when they cast.
     */
    public AnimatorCallbackAdapter(AnimatorHost animatorHost, AnimatorCollection animatorCollection) {
        this.kind = 3;
        this.payload = animatorHost;
        this.target = animatorCollection;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 1:
                ((AnimatorCallback) this.target).onStart();
                return;
            case 3:
                ((AnimatorHost) this.payload).runningAnimators.add(animator);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 1:
                ((AnimatorCallback) this.target).onCancel();
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                ParamCheckKt.checkParameter(animator, "animation");
                ((MessageRenderer) this.target).finishHide();
                NonDismissActionButton nonDismissActionButton = (NonDismissActionButton) this.payload;
                if (nonDismissActionButton != null) {
                    nonDismissActionButton.notifyFinished();
                    return;
                }
                return;
            case 1:
                ((AnimatorCallback) this.target).onEnd();
                return;
            case 2:
                FadeState fadeState = (FadeState) this.target;
                fadeState.impl.setFraction(1.0F);
                TransitionHelper.dispatchEnd((View) this.payload, fadeState);
                return;
            // Any kind other than 0, 1 or 2 lands here, so this branch assumes the kind 3 layout:
            // the finished animator leaves both the collection and the host's running set, undoing
            // the add made in onAnimationStart.
            default:
                ((AnimatorCollection) this.target).remove(animator);
                ((AnimatorHost) this.payload).runningAnimators.remove(animator);
                return;
        }
    }
}
