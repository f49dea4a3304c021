/*
 * Function object that builds semaphore segments: a(p0, p1) reads p0 as a long id and returns a
 * new SemaphoreSegment linked to the previous segment p1.
 */
package rc;

public final class e_2 extends jb.h_2 implements ib.c_2 {
    /**
     * Shared singleton, so callers reuse one instance.
     */
    public static final e_2 S = new e_2(2, h_2.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public e_2(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object a(Object p0, Object p1) {
        // A p0 that is not a Number throws ClassCastException.
        long p0LongValue = ((Number) p0).longValue();
        SemaphoreSegment semaphoreSegment = (SemaphoreSegment) p1;
        int i = h_2.a;
        return new SemaphoreSegment(p0LongValue, semaphoreSegment, 0);
    }
}
