/*
 * One-argument function whose behaviour is fixed by kind, which each constructor sets. Kind 0 maps
 * an error from a notification build step to a failure result and records stats on the way. Kind 1
 * refines a Kotlin type constructor and returns a SimpleType or null. The four shared fields
 * change meaning with the kind, so a reader must match them to the constructor that was used.
 */
package app.notification;

import builders.NotificationBuilderCaptures;

import ir.dorravo.notification.messages.downstream.NotificationMessage;
import ir.dorravo.notification.push.NotificationStepTimeoutException;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.TypeAttributes;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;
import kotlin.jvm.internal.Intrinsics;

public final class StepFunction extends runtime.BaseLambda implements functions.OneArgFunction {
    public final int kind;
    public final Object state;
    public final Object step;
    public final Object timing;
    public final boolean enabled;

    /**
     * For kind 1, state holds the type constructor, step holds the argument list, timing holds the
     * attributes, and enabled is passed as simpleType's boolean argument.
     */
    public StepFunction(TypeAttributes attributes, TypeConstructor constructor, List list, boolean enabled) {
        super(1);
        this.kind = 1;
        this.state = constructor;
        this.step = list;
        this.timing = attributes;
        this.enabled = enabled;
    }

    /**
     * For kind 0, state holds the builder captures, step holds the failure reason, and timing
     * holds the step's timeout duration.
     */
    public StepFunction(boolean enabled, NotificationBuilderCaptures state, FailureReason step, durations.Duration timing) {
        super(1);
        this.kind = 0;
        this.enabled = enabled;
        this.state = state;
        this.step = step;
        this.timing = timing;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0:
                FailureReason reason = (FailureReason) this.step;
                NotificationBuilderCaptures captures = (NotificationBuilderCaptures) this.state;
                Throwable error = (Throwable) input;
                Intrinsics.checkNotNullParameter(error, "it");
                sources.SourceSingle result;
                // When enabled is set, the incoming error is dropped and the result carries
                // captures.abortException; no stats are recorded.
                if (this.enabled) {
                    result = reactive.NotificationResult.failure((Exception) captures.abortException);
                } else {
                    ((NotificationStats) captures.errorHandler).incrementReasonCount((NotificationMessage) captures.message, reason);
                    // Only a TimeoutException is replaced. For a reason printing as FETCH_ICON,
                    // the message reads "Notification step 'fetch_icon' timed out after " followed
                    // by the duration's description. Locale.ROOT keeps the lowercasing independent
                    // of the device language.
                    if (error instanceof TimeoutException) {
                        String reasonName = reason.toString();
                        Locale locale = Locale.ROOT;
                        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                        String lower = reasonName.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                        String message = "Notification step '" + lower + "' timed out after " + ((durations.Duration) this.timing).describe();
                        Intrinsics.checkNotNullParameter(message, "message");
                        // The new exception has no cause, so the original timeout is not chained.
                        // Any other error type passes through unchanged.
                        error = new NotificationStepTimeoutException(message, null);
                    }
                    result = reactive.NotificationResult.failure(error);
                }
                return result;
            default:
                KotlinTypeRefiner refiner = (KotlinTypeRefiner) input;
                Intrinsics.checkNotNullParameter(refiner, "refiner");
                KotlinTypeFactory factory = KotlinTypeFactory.INSTANCE;
                TypeConstructor constructor = (TypeConstructor) this.state;
                List list = (List) this.step;
                // A null refinement gives a null result for the whole call.
                typerefine.RefinedConstructorResult refined = KotlinTypeFactory._access$refineConstructor(factory, constructor, refiner, list);
                SimpleType type;
                if (refined == null) {
                    type = null;
                } else {
                    // A ready expanded type is returned as is. Otherwise a simple type is built
                    // from the refined constructor with the stored attributes, the arguments and
                    // the refiner.
                    type = refined.expandedType;
                    if (type == null) {
                        TypeAttributes attributes = (TypeAttributes) this.timing;
                        TypeConstructor typeConstructor = refined.refinedConstructor;
                        // Reaching this point requires the refined constructor to be non-null, and
                        // the check enforces that.
                        Intrinsics.checkNotNull(typeConstructor);
                        type = KotlinTypeFactory.simpleType(attributes, typeConstructor, list, this.enabled, refiner);
                    }
                }
                return type;
        }
    }
}
