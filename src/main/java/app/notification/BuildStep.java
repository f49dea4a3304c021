/*
 * Immutable holder that pairs a failure reason with an optional fallback and an action; only the
 * reason is checked for null, and the action is stored cast to a Kotlin Lambda.
 */
package app.notification;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class BuildStep {
    public final FailureReason type;
    public final functions.NoArgFunction fallback;
    public final Lambda action;

    public BuildStep(FailureReason type, NotificationBuilderBlock fallback, functions.NoArgFunction action) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.fallback = fallback;
        this.action = (Lambda) action;
    }
}
