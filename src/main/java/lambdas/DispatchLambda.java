/*
 * Packs many unrelated single-argument callbacks into one class. The index chosen at construction
 * picks the switch branch that invoke runs, and first and second carry the values that branch
 * captured. invoke casts its argument and both captured values to the types that branch expects,
 * so a mismatched instance fails with ClassCastException. The branches cover notification build
 * results, reflection member lookup and type-qualifier expansion, in-app message display, future
 * completion, config and user-id responses, parcel send failures, persisting queued messages and
 * log aggregation. Several branches finish a TaskCallback with success or retry and return Unit.
 */
package lambdas;

import builders.NotificationBuilderCaptures;

import app.notification.NotificationController;
import app.notification.NotificationStorage;

import results.NotificationResult;

import logging.LogAttribute;

import collections.IterableUtilsKt;
import collections.IterablesKt;
import collections.ListsKt;

import android.app.Notification;
import android.content.SharedPreferences;

import com.squareup.moshi.JsonWriter;

import core.TaskCallback;

import coroutines.DeferredResult;

import functions.UnaryFunction;

import futures.ResultCompleter;

import ir.dorravo.AutomationUserIdState;
import ir.dorravo.internal.messaging.message.Message;
import ir.dorravo.internal.messaging.message.StoredMessage;
import ir.dorravo.network.UserIdCaptureResponseModel;
import ir.dorravo.notification.messages.downstream.InAppMessage;
import ir.dorravo.notification.messages.downstream.NotificationMessage;
import ir.dorravo.notification.tasks.GetInAppMessagesTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.JavaTypeQualifiersByElementType;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassMemberScope;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.AbstractSignatureParts;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeArgumentMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeParameterMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeSystemContext;

import logs.AnalyticsHolder;
import logs.LogAggregate;

import parcels.MessageParcel;
import parcels.ParcelSender;

import messaging.MessageIdEntry;
import messaging.QueueEntry;
import messaging.StoredMessageEntry;

import common.TypeQualifierInfo;

import text.StringUtils;

import app.dispatch3.InAppMessageControllerFactory;

public final class DispatchLambda extends Lambda implements UnaryFunction {
    // Selects which lambda body invoke() runs; first and second hold its captured values.
    public final int index;
    public final Object first;
    public final Object second;

    /**
     * super(1) declares arity one, matching invoke's single parameter. An index outside 0 to 12
     * runs the default notification branch.
     */
    public DispatchLambda(Object first, int index, Object second) {
        super(1);
        this.index = index;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes index to 10, the parcel-failure branch. The sender argument is not kept; only the
     * parcel and the callback are captured.
     */
    public DispatchLambda(ParcelSender sender, MessageParcel parcel, TaskCallback callback) {
        super(1);
        this.index = 10;
        this.first = parcel;
        this.second = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (index) {
            case 0: {
                String it = (String) obj;
                ((ir.dorravo.notification.messages.downstream.a_2) first).a.g((JsonWriter) second, it);
                return Unit.INSTANCE;
            }
            case 1: {
                // obj is the list of errors collected while building. An empty list yields success
                // wrapping the captured builder; otherwise the result is a failure carrying
                // second's captures extended with those errors.
                List buildErrors = (List) obj;
                return buildErrors.isEmpty()
                        ? NotificationResult.success((Notification.Builder) first)
                        : NotificationResult.failure(NotificationBuilderCaptures.withErrors((NotificationBuilderCaptures) second, buildErrors));
            }
            case 2: {
                Name accessorName = (Name) obj;
                LazyJavaClassMemberScope scope = (LazyJavaClassMemberScope) second;
                SimpleFunctionDescriptor descriptor = (SimpleFunctionDescriptor) first;
                // If the captured descriptor already has the requested name, it is the only
                // candidate. Otherwise the methods found by that name in the scope are
                // concatenated with those found in its supertypes.
                return Intrinsics.areEqual(descriptor.getName(), accessorName)
                        ? (Collection) ListsKt.listOf(descriptor)
                        : IterablesKt.plus(LazyJavaClassMemberScope._access$searchMethodsByNameWithoutBuiltinMagic(scope, accessorName), (Iterable) LazyJavaClassMemberScope._access$searchMethodsInSupertypesWithoutBuiltinMagic(scope, accessorName));
            }
            case 3: {
                List<InAppMessage> inAppMessages = (List<InAppMessage>) obj;
                AnalyticsHolder.logger.debug("InApp", "There is " + inAppMessages.size() + " in app message to show");
                // Each message is shown through the factory's controller, and the callback
                // succeeds only after the loop ends. An empty list therefore succeeds at once
                // without touching the factory.
                for (InAppMessage inAppMessage : inAppMessages) {
                    InAppMessageControllerFactory inAppMessageControllerFactory = ((GetInAppMessagesTask) second).R;
                    if (inAppMessageControllerFactory != null) {
                        inAppMessageControllerFactory.getController().show(inAppMessage);
                    } else {
                        // The factory field is unset: the helper throws here, and throw null only
                        // marks the branch as ending for the compiler.
                        Intrinsics.throwUninitializedPropertyAccessException("inAppMessageCtrlFactory");
                        throw null;
                    }
                }
                ((TaskCallback) first).success();
                return Unit.INSTANCE;
            }
            case 4: {
                // Forwards obj to forceWarning together with the type held by the captured
                // qualifier info.
                return ((AbstractSignatureParts) first).forceWarning(obj, ((TypeQualifierInfo) second).type);
            }
            case 5: {
                TypeQualifierInfo info = (TypeQualifierInfo) obj;
                JavaTypeQualifiersByElementType qualifiers = info.qualifiers;
                KotlinTypeMarker kotlinType = info.type;
                AbstractSignatureParts signatureParts = (AbstractSignatureParts) first;
                TypeSystemContext context = (TypeSystemContext) second;
                // When raw type arguments are to be skipped and the type is raw, no argument infos
                // are produced at all.
                if (signatureParts.getSkipRawTypeArguments() && kotlinType != null && context.isRawType(kotlinType)) {
                    return null;
                }
                if (kotlinType == null) {
                    return null;
                }
                // A missing constructor or parameter list also yields null rather than an empty
                // list.
                TypeConstructorMarker typeConstructor = context.typeConstructor(kotlinType);
                if (typeConstructor == null) {
                    return null;
                }
                List<TypeParameterMarker> parameters = context.getParameters(typeConstructor);
                if (parameters == null) {
                    return null;
                }
                Iterable<TypeParameterMarker> typeParameters = parameters;
                Iterable<TypeArgumentMarker> typeArguments = context.getArguments(kotlinType);
                Iterator<TypeParameterMarker> typeParametersIterator = typeParameters.iterator();
                Iterator<TypeArgumentMarker> typeArgumentsIterator = typeArguments.iterator();
                // The capacity is the smaller of the two sizes, with 10 assumed for an iterable
                // that is not a Collection.
                ArrayList arrayList = new ArrayList(Math.min(IterableUtilsKt.collectionSizeOrDefault(typeParameters, 10), IterableUtilsKt.collectionSizeOrDefault(typeArguments, 10)));
                // Parameters and arguments are paired by position, and pairing stops at the
                // shorter side. For example, Map<String, *> yields (String, merged qualifiers, K)
                // and (null, parent qualifiers, V).
                while (typeParametersIterator.hasNext() && typeArgumentsIterator.hasNext()) {
                    TypeParameterMarker typeParameterMarker = typeParametersIterator.next();
                    TypeArgumentMarker typeArgumentMarker = typeArgumentsIterator.next();
                    TypeQualifierInfo typeQualifierInfo;
                    // A star projection has no concrete type, so it gets a null type and keeps the
                    // enclosing qualifiers unmerged.
                    if (context.isStarProjection(typeArgumentMarker)) {
                        typeQualifierInfo = new TypeQualifierInfo(null, qualifiers, typeParameterMarker);
                    } else {
                        KotlinTypeMarker argumentType = context.getType(typeArgumentMarker);
                        typeQualifierInfo = new TypeQualifierInfo(argumentType, AbstractSignatureParts._access$extractAndMergeDefaultQualifiers(signatureParts, argumentType, qualifiers), typeParameterMarker);
                    }
                    arrayList.add(typeQualifierInfo);
                }
                return arrayList;
            }
            case 6: {
                Throwable error = (Throwable) obj;
                ResultCompleter completer = (ResultCompleter) first;
                // A null error means the deferred finished normally, so its completed value is
                // copied into the completer. A CancellationException cancels the completer rather
                // than failing it, and any other throwable becomes its exception.
                if (error != null) {
                    if (error instanceof CancellationException) {
                        completer.setCancelled();
                    } else {
                        completer.setException(error);
                    }
                } else {
                    completer.set(((DeferredResult) second).getCompleted());
                }
                return Unit.INSTANCE;
            }
            case 7: {
                int intValue = ((Number) obj).intValue();
                // Maps a position to a key through the captured list, then looks that key up in
                // the map. For example, with keys [a, b] and map {b=5}, obj 1 gives "5", while obj
                // 0 gives "null" because String.valueOf renders a missing value as that text. A
                // position outside the list throws IndexOutOfBoundsException.
                return String.valueOf(((LinkedHashMap) first).get(((List) second).get(intValue)));
            }
            case 8: {
                Map<String, Object> configs = (Map<String, Object>) obj;
                AnalyticsHolder.logger.info(
                        "Config",
                        "New SDK config was retrieved successfully.",
                        new LogAttribute("Config", configs)
                );
                ((ir.dorravo.internal.i_2) first).c.putAll(configs);
                ((TaskCallback) second).success();
                return Unit.INSTANCE;
            }
            case 9: {
                TaskCallback callback = (TaskCallback) second;
                ir.dorravo.c_2 userIdManager = (ir.dorravo.c_2) first;
                ir.dorravo.internal.b_2 stateRegistry = userIdManager.f;
                UserIdCaptureResponseModel response = (UserIdCaptureResponseModel) obj;
                // An unsuccessful response only requests a retry and stores nothing.
                if (response.a) {
                    String userId = response.b;
                    // A missing user id requests a retry, but processing continues with an empty
                    // string stored in its place.
                    if (userId == null) {
                        callback.retry();
                        userId = "";
                    }
                    userIdManager.k.p(userId, ir.dorravo.c_2.m[3]);
                    String secondaryId = response.c;
                    // A missing secondary id requests a retry only when c() returns a non-blank
                    // value; in either case an empty string is stored.
                    if (secondaryId == null) {
                        if (!StringUtils.isBlank(userIdManager.c())) {
                            callback.retry();
                        }
                        secondaryId = "";
                    }
                    userIdManager.j.p(secondaryId, ir.dorravo.c_2.m[2]);
                    stateRegistry.c.a();
                    // The recorded state is EMPTY when b() returns an empty string and VALUED
                    // otherwise, and its enum name is what gets passed on.
                    AutomationUserIdState state = userIdManager.b().length() == 0 ? AutomationUserIdState.EMPTY : AutomationUserIdState.VALUED;
                    stateRegistry.d.N(state.name());
                    callback.success();
                } else {
                    callback.retry();
                }
                return Unit.INSTANCE;
            }
            case 10: {
                Throwable error = (Throwable) obj;
                MessageParcel parcel = (MessageParcel) first;
                // obj must be a non-null Throwable, because its localized message is read for the
                // log. The warning records how many events the parcel held before the callback is
                // asked to retry.
                AnalyticsHolder.logger.warn(
                        "Messaging",
                        "Parcel sending failed, scheduling a retry",
                        error,
                        new LogAttribute("Event Count", parcel.events.size()),
                        new LogAttribute("Cause", error.getLocalizedMessage()));
                ((TaskCallback) second).retry();
                return Unit.INSTANCE;
            }
            case 11: {
                List changes = (ArrayList) first;
                ir.dorravo.internal.messaging.message.a_2 store = (ir.dorravo.internal.messaging.message.a_2) second;
                // Nothing is written, and the list is left alone, when there are no pending
                // changes.
                if (!changes.isEmpty()) {
                    AnalyticsHolder.logger.trace(
                            "EventStore",
                            "Persisting " + changes.size() + " changes in message store"
                    );
                    SharedPreferences.Editor edit = store.b.edit();
                    for (QueueEntry queueEntry : (ArrayList<QueueEntry>) changes) {
                        // Stored-message entries are serialized through store.c.f and written
                        // under storedMessage.a.b. Message-id entries remove their key, and any
                        // other entry type is skipped.
                        if (queueEntry instanceof StoredMessageEntry) {
                            StoredMessage storedMessage = ((StoredMessageEntry) queueEntry).storedMessage;
                            String serialized = store.c.f(storedMessage);
                            edit.putString(storedMessage.a.b, serialized).apply();
                        } else if (queueEntry instanceof MessageIdEntry) {
                            edit.remove(((MessageIdEntry) queueEntry).messageId);
                        }
                    }
                    edit.apply();
                    // first is the same list on every call, so clearing it after the write keeps
                    // these changes from being persisted again next time.
                    changes.clear();
                }
                return Unit.INSTANCE;
            }
            case 12: {
                LogAggregate aggregate = (LogAggregate) obj;
                // Rewrites the aggregated log text with the number of ignored items and the
                // message type from first.a. It then attaches the pending count looked up in
                // second.f by that same type.
                aggregate.message = "Ignoring " + aggregate.items.size() + " messages with type " + ((Message) first).a + ", too many messages of this type are already pending";
                aggregate.addData(((ir.dorravo.internal.messaging.message.a_2) second).f.get(((Message) first).a), "Pending Count");
                return Unit.INSTANCE;
            }
            default: {
                // Runs for index 13 and any other unmatched value. After the trace, each
                // delayed-notification entry's key is passed to its store's f. The message is then
                // handed to the controller, and display's result is returned.
                NotificationMessage message = (NotificationMessage) obj;
                NotificationStorage storage = (NotificationStorage) first;
                AnalyticsHolder.logger.trace("Notification", "Removing stored delayed notification");
                ((ir.dorravo.internal.l) storage.delayedNotification.store).f((String) storage.delayedNotification.key);
                ((ir.dorravo.internal.l) storage.delayedNotificationInfo.store).f((String) storage.delayedNotificationInfo.key);
                return ((NotificationController) second).display(message);
            }
        }
    }
}
