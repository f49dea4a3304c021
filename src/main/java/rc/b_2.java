/*
 * Adapts the cancellable continuation K for use by the owner L. Continuation calls are forwarded
 * to K unchanged. The two resume paths, b and d, also clear L's field through c_2.g, either after
 * a successful attempt or before resuming.
 */
package rc;

import C.o1_2;

import continuation.H0_2;
import continuation.k;
import continuation.l;
import continuation.m_2;

import kotlin.Unit;

import nc.s_2;

public final class b_2 implements k, H0_2 {
    public final c_2 L;
    public final m_2 K;

    public b_2(c_2 owner, m_2 delegate) {
        this.L = owner;
        this.K = delegate;
    }

    @Override
    public final void a(s_2 segment, int index) {
        K.a(segment, index);
    }

    @Override
    public final a0.a_2 b(Object value, ib.d_2 continuation) {
        Unit unit = (Unit) value;
        c_2 mutex = L;
        l wrapper = new l(mutex, this);
        // D receives a wrapper that holds both L and this adapter.
        a0.a_2 result = K.D(unit, wrapper);
        // A null result leaves L's field unchanged.
        if (result != null) {
            c_2.g.set(mutex, null);
        }
        return result;
    }

    @Override
    public final void d(Object value, ib.d_2 continuation) {
        Unit unit = (Unit) value;
        // Cleared unconditionally before K is resumed.
        c_2.g.set(L, null);
        c_2 mutex = L;
        o1_2 handler = new o1_2(mutex, this);
        m_2 cancellable = K;
        l wrapper = new l(handler, 0);
        // K resumes with its own resume mode M, wrapped around an o1_2 handler.
        int resumeMode = cancellable.M;
        cancellable.A(unit, resumeMode, wrapper);
    }

    @Override
    public final Ya.h_2 getContext() {
        return K.O;
    }

    @Override
    public final void j(Object obj) {
        K.j(obj);
    }

    @Override
    public final void resumeWith(Object obj) {
        K.resumeWith(obj);
    }
}
