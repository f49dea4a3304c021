package app.notification;

import builders.NotificationBuilderCaptures;

import app.channel.ChannelCallbacks;
import app.dispatch.TaskLambda;
import app.lambdas.MultiActionLambda;

import android.app.Notification;

import flow.ListCollector;

import ir.dorravo.notification.messages.downstream.NotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * One lambda class whose behaviour is chosen by caseIndex. Each case expects a different input
 * type, and a wrong input fails at its cast.
 */
public final class NotificationBuildFunction extends runtime.BaseLambda implements functions.OneArgFunction {
    public final int caseIndex;
    public final NotificationBuilderCaptures state;

    public NotificationBuildFunction(NotificationBuilderCaptures state, int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            switch (this.caseIndex) {
                case 0:
                    {
                        // The size must equal the number of steps assigned below. An unfilled slot
                        // would stay null.
                        BuildStep[] steps = new BuildStep[18];
                        Notification.Builder builder = (Notification.Builder) input;
                        Intrinsics.checkNotNullParameter(builder, "builder");
                        // Each step wraps a NotificationBuilderBlock case over the same builder.
                        // The block case numbers do not follow array order.
                        BuildStep actionIntent = new BuildStep(FailureReason.ACTION_INTENT, null, new NotificationBuilderBlock(this.state, builder, 9));
                        BuildStep dismissIntent = new BuildStep(FailureReason.DISMISS_INTENT, null, new NotificationBuilderBlock(this.state, builder, 10));
                        BuildStep backgroundImage = new BuildStep(FailureReason.BACKGROUND_IMAGE, null, new NotificationBuilderBlock(this.state, builder, 11));
                        BuildStep content = new BuildStep(FailureReason.CONTENT, null, new NotificationBuilderBlock(this.state, builder, 12));
                        BuildStep bigContent = new BuildStep(FailureReason.BIG_CONTENT, null, new NotificationBuilderBlock(this.state, builder, 13));
                        BuildStep image = new BuildStep(FailureReason.IMAGE, null, new NotificationBuilderBlock(this.state, builder, 14));
                        // Small icon is the only step with a fallback block (case 15). Every other
                        // step passes null.
                        BuildStep smallIcon = new BuildStep(FailureReason.SMALL_ICON, new NotificationBuilderBlock(this.state, builder, 15), new NotificationBuilderBlock(this.state, builder, 16));
                        BuildStep icon = new BuildStep(FailureReason.ICON, null, new NotificationBuilderBlock(this.state, builder, 17));
                        // The dialog icon step uses MultiActionLambda over the captured state, so
                        // it does not get the builder.
                        BuildStep dialogIcon = new BuildStep(FailureReason.DIALOG_ICON, null, new MultiActionLambda(this.state, 7));
                        BuildStep buttons = new BuildStep(FailureReason.BUTTONS, null, new NotificationBuilderBlock(this.state, builder, 0));
                        BuildStep ticker = new BuildStep(FailureReason.TICKER, null, new NotificationBuilderBlock(this.state, builder, 1));
                        BuildStep autoCancel = new BuildStep(FailureReason.AUTO_CANCEL, null, new NotificationBuilderBlock(this.state, builder, 2));
                        BuildStep onGoing = new BuildStep(FailureReason.ON_GOING, null, new NotificationBuilderBlock(this.state, builder, 3));
                        BuildStep channelId = new BuildStep(FailureReason.CHANNEL_ID, null, new NotificationBuilderBlock(this.state, builder, 4));
                        BuildStep led = new BuildStep(FailureReason.LED, null, new NotificationBuilderBlock(this.state, builder, 5));
                        BuildStep sound = new BuildStep(FailureReason.SOUND, null, new NotificationBuilderBlock(this.state, builder, 6));
                        BuildStep badge = new BuildStep(FailureReason.BADGE, null, new NotificationBuilderBlock(this.state, builder, 7));
                        BuildStep priority = new BuildStep(FailureReason.PRIORITY, null, new NotificationBuilderBlock(this.state, builder, 8));
                        // Array position, not the block case number, sets the order in which steps
                        // enter the flow.
                        steps[0] = actionIntent;
                        steps[1] = dismissIntent;
                        steps[2] = backgroundImage;
                        steps[3] = content;
                        steps[4] = bigContent;
                        steps[5] = image;
                        steps[6] = smallIcon;
                        steps[7] = icon;
                        steps[8] = dialogIcon;
                        steps[9] = buttons;
                        steps[10] = ticker;
                        steps[11] = autoCancel;
                        steps[12] = onGoing;
                        steps[13] = channelId;
                        steps[14] = led;
                        steps[15] = sound;
                        steps[16] = badge;
                        steps[17] = priority;
                        List list = (List) collections.ArraysUtil.asList(steps);
                        flow.SourceFlow stepSource = new flow.SourceFlow((List) list);
                        // Case 7 of this class runs each step through runStep. A null result
                        // becomes an error flow carrying the abort exception.
                        StepMapper prefetchLambda = new StepMapper(new NotificationBuildFunction(this.state, 7), 1);
                        checks.ObjectChecks.verifyPositive(2, "prefetch");
                        reactive.FlowSource prefetched;
                        // A source that can hand over its value directly skips the concat path. A
                        // null value gives an empty flow; otherwise the mapper is applied to that
                        // single value.
                        if ((Object) stepSource instanceof fusion.ScalarSource) {
                            Object result = ((fusion.ScalarSource) (Object) stepSource).call();
                            prefetched = result == null ? flow.EmptyFlow.INSTANCE : new flow.ScalarMapFlow(result, prefetchLambda);
                        } else {
                            // Steps are mapped in list order, and errors are reported immediately,
                            // not deferred to the end.
                            prefetched = new flow.ConcatMapFlow(stepSource, prefetchLambda, modes.ErrorTiming.IMMEDIATE);
                        }
                        // Case 8 answers whether an error is anything other than the shared abort
                        // exception.
                        StepMapper capacityLambda = new StepMapper(new NotificationBuildFunction(this.state, 8), 2);
                        flow.MapOperator mapped = new flow.MapOperator(prefetched, capacityLambda, 0);
                        checks.ObjectChecks.verifyPositive(16, "capacityHint");
                        ListCollector hinted = new ListCollector(mapped);
                        lambdas.DispatchLambda dispatch = new lambdas.DispatchLambda(builder, 1, this.state);
                        ChannelCallbacks callbacks = new ChannelCallbacks(dispatch, 21);
                        return new operators.SingleOperator(hinted, callbacks, 0);
                    }
                case 1:
                    {
                        // Case 1 wraps a single error through combineErrors, so it has the same
                        // form as failures built from several errors.
                        Throwable error = (Throwable) input;
                        Intrinsics.checkNotNullParameter(error, "it");
                        return reactive.NotificationResult.failure(NotificationBuilderCaptures.combineErrors(this.state, collections.ListsKt.listOfSingle(error)));
                    }
                case 2:
                    {
                        Notification.Builder builder = (Notification.Builder) input;
                        Intrinsics.checkNotNullParameter(builder, "builder");
                        // Case 2 runs the finalize step on the builder.
                        FailureReason step = FailureReason.FINALIZE;
                        NotificationBuilderCaptures captures = this.state;
                        NotificationTask task = new NotificationTask(this.state, 0, builder);
                        reactive.NotificationResult result = captures.runStep(step, new sources.SourceSingle(task, 4), null);
                        reactive.NotificationResult finalized;
                        // A null from runStep here is fatal: the build fails rather than going on
                        // without finalize.
                        if (result != null) {
                            NotificationBuildFunction finalizeFunction = new NotificationBuildFunction(this.state, 1);
                            ChannelCallbacks callbacks = new ChannelCallbacks(finalizeFunction, 22);
                            finalized = new operators.SingleOperator(result, callbacks, 3);
                        } else {
                            finalized = reactive.NotificationResult.failure(new IllegalStateException("Cannot continue notification building due to failure in finalize step "));
                        }
                        return finalized;
                    }
                case 3:
                    {
                        Throwable error = (Throwable) input;
                        Intrinsics.checkNotNullParameter(error, "it");
                        return reactive.NotificationResult.failure(NotificationBuilderCaptures.combineErrors(this.state, collections.ListsKt.listOfSingle(error)));
                    }
                case 4:
                    {
                        Notification notification = (Notification) input;
                        Intrinsics.checkNotNullParameter(notification, "notification");
                        // Case 4 runs the sound download for an already built notification.
                        FailureReason step = FailureReason.SOUND_DOWNLOAD;
                        NotificationBuilderCaptures captures = this.state;
                        NotificationTask task = new NotificationTask(this.state, 1, notification);
                        reactive.NotificationResult result = captures.runStep(step, new sources.SourceSingle(task, 2), null);
                        reactive.NotificationResult downloaded;
                        if (result != null) {
                            NotificationBuildFunction downloadFunction = new NotificationBuildFunction(this.state, 3);
                            ChannelCallbacks callbacks = new ChannelCallbacks(downloadFunction, 23);
                            operators.SingleOperator mapped = new operators.SingleOperator(result, callbacks, 3);
                            TaskLambda taskLambda = new TaskLambda(notification, 5);
                            ChannelCallbacks callbacks2 = new ChannelCallbacks(taskLambda, 24);
                            downloaded = new operators.SingleOperator(mapped, callbacks2, 1);
                        } else {
                            // Unlike finalize, a null from runStep here lets the notification
                            // through unchanged.
                            downloaded = reactive.NotificationResult.success(notification);
                        }
                        return downloaded;
                    }
                case 5:
                    {
                        Notification notification = (Notification) input;
                        NotificationBuilderCaptures captures = this.state;
                        // Case 5 logs skipped steps. One skipped step is named in the message, two
                        // or more get a count plus a list of names, and none logs nothing.
                        if (((ArrayList) captures.skippedSteps).size() == 1) {
                            logging.AnalyticsLogger logger = analytics.AnalyticsHolder.logger;
                            String message = ((FailureReason) ((ArrayList) captures.skippedSteps).get(0)).name().toLowerCase();
                            Intrinsics.checkNotNullExpressionValue(message, "toLowerCase(...)");
                            String text = "Skipped notification build '" + message + "' step due to too many failures";
                            logattributes.LogAttribute[] attributes = new logattributes.LogAttribute[1];
                            String messageId = ((NotificationMessage) captures.message).messageId;
                            attributes[0] = new logattributes.LogAttribute("Message Id", messageId);
                            logger.logWithAttributes("Notification", text, attributes);
                        } else if (!((ArrayList) captures.skippedSteps).isEmpty()) {
                            logging.AnalyticsLogger logger = analytics.AnalyticsHolder.logger;
                            String summary = "Skipped " + ((ArrayList) captures.skippedSteps).size() + " notification build steps due to too many failures";
                            String messageId = ((NotificationMessage) captures.message).messageId;
                            logattributes.LogAttribute messageAttribute = new logattributes.LogAttribute("Message Id", messageId);
                            ArrayList steps = (ArrayList) captures.skippedSteps;
                            ArrayList names = new ArrayList<>(collections.IterableUtilsKt.sizeOrDefault(steps, 10));
                            for (FailureReason reason : (ArrayList<FailureReason>) steps) {
                                String name = reason.name();
                                Locale locale = Locale.ROOT;
                                Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                                String lower = name.toLowerCase(locale);
                                Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                                names.add(lower);
                            }
                            logger.logWithAttributes("Notification", summary, messageAttribute, new logattributes.LogAttribute("Skipped Steps", names));
                        }
                        return Unit.INSTANCE;
                    }
                case 6:
                    // Case 6 ignores the Unit it receives and yields the shared abort exception.
                    Intrinsics.checkNotNullParameter((Unit) input, "it");
                    return (Exception) this.state.abortException;
                case 7:
                    {
                        // Case 7 runs one BuildStep: its action is the first source and its
                        // fallback, if present, the second.
                        BuildStep step = (BuildStep) input;
                        Intrinsics.checkNotNullParameter(step, "step");
                        FailureReason type = step.type;
                        MultiActionLambda lambda = new MultiActionLambda(step, 5);
                        sources.SourceSingle first = new sources.SourceSingle(new adapters.CallableAdapter(lambda, 5), 0);
                        functions.NoArgFunction fallback = step.fallback;
                        sources.SourceSingle second = fallback != null ? new sources.SourceSingle(new adapters.CallableAdapter(fallback, 5), 0) : null;
                        NotificationBuilderCaptures captures = this.state;
                        reactive.NotificationResult result = captures.runStep(type, first, second);
                        reactive.FlowSource stepResult;
                        // A result that can turn itself into a flow does so; otherwise it is
                        // wrapped in a SourceFlow.
                        if (result != null) {
                            NotificationBuildFunction stepFunction = new NotificationBuildFunction(this.state, 6);
                            ChannelCallbacks callbacks = new ChannelCallbacks(stepFunction, 25);
                            operators.SingleOperator chained = new operators.SingleOperator(result, callbacks, 1);
                            mappers.SelectorFunction mapper = new mappers.SelectorFunction(17);
                            operators.SingleOperator mappedResult = new operators.SingleOperator(chained, mapper, 2);
                            stepResult = (Object) mappedResult instanceof fusion.FlowConvertible ? ((fusion.FlowConvertible) (Object) mappedResult).toFlow() : new flow.SourceFlow(mappedResult);
                        } else {
                            // A null result aborts this step's flow with the shared abort
                            // exception, and requireNonNull fails if that exception was never set.
                            Exception abortError = (Exception) captures.abortException;
                            checks.ObjectChecks.requireNonNull(abortError, "item is null");
                            stepResult = new flow.ErrorFlow(abortError);
                        }
                        return stepResult;
                    }
                default:
                    {
                        // Default (case 8): true for every error except the one equal to the
                        // shared abort exception.
                        Exception error = (Exception) input;
                        Intrinsics.checkNotNullParameter(error, "it");
                        return !error.equals((Exception) this.state.abortException);
                    }
            }
        } catch (Throwable e) {
            // Rethrows the caught Throwable unchanged, checked ones included, without wrapping it.
            throw rethrow(e);
        }
    }

    /**
     * The cast to T is erased at run time, so any Throwable is thrown as is. The RuntimeException
     * return type only lets callers write "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
