package anim;

import android.view.animation.Interpolator;

/** Stand-in for the SDK's ease-out interpolator (a renamed library internal; kind 0 is the one the popup uses): a cubic ease out. */
public final class EaseInterpolator implements Interpolator {
    public final int kind;

    public EaseInterpolator(int kind) {
        this.kind = kind;
    }

    @Override
    public float getInterpolation(float t) {
        float u = 1.0f - t;
        return 1.0f - u * u * u;
    }
}
