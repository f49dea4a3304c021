package referrals;

/** Stand-in for the referrer result callback wrapper (a renamed library internal). */
public final class ReferrerCallback {
    public final Object target;

    public ReferrerCallback(Object target) {
        this.target = target;
    }
}
