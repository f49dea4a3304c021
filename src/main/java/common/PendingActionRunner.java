/*
 * Acts as an animation listener for the ActionBarContextView kept in target. A start calls
 * ActionBarContextView.a on it and clears active, and a cancel sets active. An end clears the
 * view's P field and calls b with count only when no cancel followed the start.
 */
package common;

import anim.AnimationListener;

import androidx.appcompat.widget.ActionBarContextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

import kotlin.reflect.jvm.internal.impl.types.SimpleType;

public final class PendingActionRunner implements AnimationListener {
    public boolean active = false;
    public int count;
    public Object target;

    public PendingActionRunner() {
    }

    @Override
    public void onCancel() {
        this.active = true;
    }

    @Override
    public void onStart() {
        ActionBarContextView.a((ActionBarContextView) this.target);
        this.active = false;
    }

    @Override
    public void onEnd() {
        // For start, cancel, end the view is left as it is, while for start, end, P is cleared and
        // b receives count.
        if (!this.active) {
            ActionBarContextView actionBarContextView = (ActionBarContextView) this.target;
            actionBarContextView.P = null;
            ActionBarContextView.b(actionBarContextView, this.count);
        }
    }

    public PendingActionRunner(MessageDigest messageDigest, int i) {
        ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        this.target = messageDigest;
        this.count = i;
    }

    public PendingActionRunner(SimpleType simpleType, int i, boolean z) {
        this.target = simpleType;
        this.count = i;
        this.active = z;
    }
}
