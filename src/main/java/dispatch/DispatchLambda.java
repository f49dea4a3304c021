/*
 * Bundles many unrelated zero-argument callbacks into one Function0, where the integer kind picks
 * which body invoke runs against the two captured objects, first and second. The bodies do several
 * jobs: decode incoming FCM data messages and route them, record FCM token results, store user
 * attributes, and forward session ids and attribution data to event sinks. Others load a persisted
 * session flow, handle install-referrer service bindings, finish initialization, group log items
 * behind a debounce relay, and run Kotlin reflection lookups over descriptors, supertypes and type
 * projections. The caller must pair kind with objects of the types that branch casts to, because a
 * mismatch fails with ClassCastException only when invoke runs. All three fields are final, so an
 * instance runs the same body every time it is invoked.
 */
package dispatch;

import actions.KeyedAction;

import annotations.EntryFormatter;

import bridge.EventSink;

import callbacks.PayloadListener;

import collections.CollectionUtils;
import collections.EmptyListHolder;
import collections.EmptySetHolder;
import collections.Iterables;
import collections.ListUtils;
import collections.MapBuilders;
import collections.MapCapacity;

import common.KeyedValue;
import common.LazyMode;
import common.LazyRef;
import common.LazyValue;
import common.ReflectionError;

import delivery.SendPolicy;

import errors.UnmatchedBranchError;

import forwarding.AttributionForwarder;

import kotlin.jvm.functions.Function0;

import helpers.Lazies;
import helpers.Subscriptions;

import hooks.AttributionHook;
import hooks.SessionIdHook;

import ids.RandomIds;

import inapp.MessageChannelHolder;

import app.lambdas.MultiActionLambda;

import listeners.ListenerBridge;

import logging.LogItem;
import logging.LogManager;

import logs.Logger;

import messaging.DownstreamParcel;
import messaging.MessageHandler;
import messaging.MessageRouter;
import moshi.JsonReads;
import app.messaging.MessageSender;
import app.messaging.MessagingCallback;

import payloads.Payload;

import projections.ProjectionValue;
import projections.ProjectionVariance;

import referrals.ReferrerCallback;

import reflection.ArgumentTypeProvider;
import reflection.DeclarationContainer;
import reflection.FunctionImpl;
import reflection.PrivateFields;
import reflection.ReflectionLambdas;
import reflection.SignatureMapper;
import reflection.TypeImpl;
import reflection.TypeImplLambda;

import relay.Relay;

import relaying.DebounceRelay;

import runnables.IndexedRunnable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import sessions.SessionIdForwarder;

import startup.StartupComponent;

import strings.StringBuilders;

import support.AnalyticsComponentHolder;
import support.TypeUtils;

import com.google.android.gms.tasks.Task;

import text.StringChecks;
import text.StringEdits;

import time.TimeSpan;

import typing.RefinedTypeConstructor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.squareup.moshi.JsonAdapter;

import ir.dorravo.analytics.SessionIdListener;
import ir.dorravo.analytics.UserAttributesHolder;
import ir.dorravo.analytics.UserAttributesHolder_Provider;
import ir.dorravo.analytics.messaging.User;
import ir.dorravo.attribution.AttributionData;
import ir.dorravo.attribution.AttributionListener;
import ir.dorravo.attribution.AttributionStatus;
import ir.dorravo.attribution.AttributionStore;
import ir.dorravo.internal.CoreLifecycle_Provider;
import ir.dorravo.internal.JsonProvider;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.UserSessionFlow;
import ir.dorravo.internal.init.Initializer;
import ir.dorravo.notification.messages.downstream.InAppMessage;
import ir.dorravo.notification.messaging.ParcelParseException;
import ir.dorravo.notification.messaging.TrackNotification;
import ir.dorravo.notification.messaging.fcm.FcmTokenException;
import ir.dorravo.notification.ui.WebViewActivity;
import ir.dorravo.referrer.BazaarReferrerConnection;
import ir.dorravo.referrer.BazaarReferrerService;
import ir.dorravo.referrer.BazaarReferrerServiceProxy;
import ir.dorravo.referrer.MyketReferrerConnection;
import ir.dorravo.referrer.MyketReferrerService;
import ir.dorravo.referrer.MyketReferrerServiceProxy;
import ir.dorravo.referrer.ReferrerData;
import ir.dorravo.referrer.ReferrerResultHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.reflect.jvm.internal.impl.builtins.jvm.CloneableClassScope;
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInClassDescriptorFactory;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassOrPackageFragmentDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptorWithTypeParameters;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;
import kotlin.reflect.jvm.internal.impl.descriptors.ScopesHolderForClass;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ClassDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.ContextKt;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageScope;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaPackage;
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.ClassMapperLite;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.InlineClassesUtilsKt;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;
import kotlin.reflect.jvm.internal.impl.storage.StorageManager;
import kotlin.reflect.jvm.internal.impl.types.AbstractTypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.LazyWrappedType;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;
import kotlin.reflect.jvm.internal.impl.types.Variance;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefinerKt;
import kotlin.reflect.jvm.internal.impl.types.checker.NewCapturedTypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;

/**
 * Shared zero-argument lambda; {@code kind} selects which body {@link #invoke()} runs.
 */
public final class DispatchLambda extends Lambda implements Function0 {
    /**
     * Picks the branch in invoke. Values 0 through 27 each have their own body, and any other
     * value reaches the default, which appends an in-app message to a channel holder.
     */
    public final int kind;
    /**
     * First captured argument. Its runtime type depends on kind, for example a Task for kind 1, a
     * Thread for kind 9 or a binder for kind 18.
     */
    public final Object first;
    /**
     * Second captured argument. For kind 18 it holds the referrer connection while first holds the
     * binder, the reverse of the order kind 17 uses.
     */
    public final Object second;

    /**
     * General constructor. super(0) tells the Lambda base that the function takes no arguments,
     * which matches Function0.
     */
    public DispatchLambda(Object first, int kind, Object second) {
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Post-initialization constructor. It fixes kind 19 and stores the initializer as first and
     * the context as second, which is the order case 19 casts them in.
     */
    public DispatchLambda(StartupComponent player, Initializer initializer, Context context) {
        super(0);
        this.kind = 19;
        this.first = initializer;
        this.second = context;
    }

    /**
     * Each side-effect body returns Unit.INSTANCE. The reflection bodies return a computed type,
     * list, descriptor, scope or string, and kind 16 returns the loaded list.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Data takes this path: FCM data map, then per-key JSON decoding, then optional
            // nesting under t<type>, then a track_id, then reserialized JSON, then a parsed
            // downstream parcel whose messages reach the router's consumer.
            case 0: {
                FcmComponents managers = ((FcmMessagingHolder) first).messaging;
                Map fcmMessage = (Map) second;
                LazyValue anyTypeAdapter = managers.anyTypeProvider;
                Object fcmId = (String) fcmMessage.get("google.message_id");
                // A missing google.message_id is logged and replaced by Unit.INSTANCE, so the
                // track id built below embeds Unit's string form instead of failing.
                if (fcmId == null) {
                    LogManager.logger.info("Messaging", "incoming fcm notification message has no id");
                    fcmId = Unit.INSTANCE;
                }
                // values under t<digits> keys carry JSON and are decoded first
                JsonAdapter adapter = (JsonAdapter) anyTypeAdapter.getValue();
                Pattern pattern = Pattern.compile("t\\d+");
                // The map is sized from the input so it need not grow, and it is linked so entries
                // keep the input's iteration order.
                LinkedHashMap decoded = new LinkedHashMap<>(MapCapacity.capacityFor(fcmMessage.size()));
                HashMap payload = decoded;
                for (Map.Entry entry : (Set<Map.Entry>) fcmMessage.entrySet()) {
                    Object key = entry.getKey();
                    CharSequence input = (CharSequence) entry.getKey();
                    Object value;
                    // matches() needs the whole key to fit t followed by digits. So t3 holding
                    // {"a":1} is decoded into a map, while a key such as title is copied
                    // unchanged. If decoding yields null, the raw string is kept.
                    if (pattern.matcher(input).matches()) {
                        value = JsonReads.b(adapter, (String) entry.getValue());
                        if (value == null) {
                            value = entry.getValue();
                        }
                    } else {
                        value = entry.getValue();
                    }
                    payload.put(key, value);
                }
                JsonAdapter valueAdapter = (JsonAdapter) anyTypeAdapter.getValue();
                // Nesting only happens when a type key is present. Otherwise payload stays the
                // decoded map, with no nesting.
                if (decoded.keySet().contains("type")) {
                    Pattern typePattern = Pattern.compile("t\\d+");
                    HashMap typed = new HashMap<>();
                    payload = new HashMap<>();
                    for (Map.Entry entry : (Set<Map.Entry>) decoded.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        // Plain fields go into typed. t<digits> keys and message_id stay at the
                        // top level of payload. The type key itself is skipped here, but its value
                        // names the nested entry below.
                        if (!typePattern.matcher(key).matches() && (!key.equals("message_id") && !key.equals("type"))) {
                            if (value instanceof String) {
                                try {
                                    // Each remaining string value is tried as JSON. A null result
                                    // is turned into a NullPointerException so it takes the same
                                    // fallback as a parse error, which keeps the raw string.
                                    Object parsed = JsonReads.b(valueAdapter, (String) value);
                                    if (parsed == null) {
                                        throw new NullPointerException();
                                    }
                                    value = parsed;
                                } catch (Exception e) {
                                    // not JSON: the raw string is kept
                                }
                                typed.put(key, value);
                                continue;
                            }
                            typed.put(key, value);
                        } else if (!key.equals("type")) {
                            payload.put(key, value);
                        }
                    }
                    // For example, type 5, message_id m1 and a non-JSON title x produce
                    // {message_id: m1, t5: {title: x}}.
                    payload.put("t" + decoded.get("type"), typed);
                }
                String trackId = "FCMID_" + fcmId;
                // A track_id already in the message wins. Otherwise a copy gets FCMID_ plus the
                // FCM id, so id abc gives FCMID_abc.
                if (!payload.containsKey("track_id")) {
                    payload = new HashMap<>(payload);
                    payload.put("track_id", trackId == null ? RandomIds.generate(12) : trackId);
                }
                // The payload goes back to JSON so the message type adapter can parse the whole
                // structure in one pass. The same string is logged and included in any parse
                // error.
                String json = ((JsonAdapter) anyTypeAdapter.getValue()).toJson(payload);
                LogManager.logger.debug("Messaging", "FCM", "FCM Parcel Received", new KeyedValue("Parcel", json), new KeyedValue("FCM Id", fcmId), new KeyedValue("Sent Time", fcmMessage.get("google.sent_time")));
                DownstreamParcel downstreamParcel;
                try {
                    // keeps the checked catch below reachable for javac
                    if (false) {
                        throw (ParcelParseException) null;
                    }
                    // A parse exception and a null result are logged separately, but both leave
                    // the parcel null, so no message is routed.
                    downstreamParcel = (DownstreamParcel) JsonReads.b((JsonAdapter) managers.messageTypeProvider.getValue(), json);
                    if (downstreamParcel == null) {
                        throw new NullPointerException();
                    }
                } catch (ParcelParseException e) {
                    LogManager.logger.errorWithTags("Messaging", "FCM", "Could not parse received downstream parcel", e, new KeyedValue("Courier", "FCM"), new KeyedValue("Parcel", json));
                    downstreamParcel = null;
                } catch (NullPointerException e2) {
                    LogManager.logger.errorWithTags("Messaging", "FCM", "Downstream Parcel parsing returned null", e2, new KeyedValue("Courier", "FCM"), new KeyedValue("Message", json));
                    downstreamParcel = null;
                }
                if (downstreamParcel != null) {
                    MessageRouter messageRouter = managers.postOffice;
                    // Messages reach the router's consumer one at a time, in the order the parcel
                    // lists them.
                    for (MessageHandler message : (ArrayList<MessageHandler>) downstreamParcel.messages) {
                        messageRouter.messageConsumer.accept(message);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // The token store is written only for a successful non-null token that differs
                // from the stored one, so receiving an identical token again causes no write. A
                // failed task is logged wrapped in FcmTokenException, and a null token only logs a
                // warning.
                Task task = (Task) first;
                FcmTokenStore fcmTokenStore = (FcmTokenStore) second;
                if (task.getException() != null) {
                    Logger logger = LogManager.logger;
                    Exception exception = task.getException();
                    logger.exception("FCM", new FcmTokenException("Error receiving FCM token", exception));
                } else {
                    String tokenResult = (String) task.getResult();
                    if (tokenResult == null) {
                        Logger logger2 = LogManager.logger;
                        logger2.warn("FCM", "Null token received from FCM");
                    } else if (!fcmTokenStore.getToken().equals(tokenResult)) {
                        Logger logger2 = LogManager.logger;
                        logger2.info("FCM", "New FCM token received", new KeyedValue("Token", tokenResult), new KeyedValue("Old Token", fcmTokenStore.getToken()));
                        fcmTokenStore.updateToken(TokenState.GENERATED, tokenResult);
                    }
                }
                return Unit.INSTANCE;
            }
            case 2:
                // Looks up the annotation's fully qualified name among the module's built-in
                // classes and returns that class's default type.
                return ((LazyJavaResolverContext) first)
                        .getModule()
                        .getBuiltIns()
                        .getBuiltInClassByFqName(((JavaAnnotationDescriptor) second).getFqName())
                        .getDefaultType();
            case 3:
                // Default type qualifiers come from the resolver context combined with the
                // annotations of the class or package fragment in second.
                return ContextKt.computeNewDefaultTypeQualifiers((LazyJavaResolverContext) first, ((ClassOrPackageFragmentDescriptor) second).getAnnotations());
            case 4:
                // Same as kind 3, except the annotations are passed in directly.
                return ContextKt.computeNewDefaultTypeQualifiers((LazyJavaResolverContext) first, (Annotations) second);
            case 5:
                // Builds a package fragment from the resolver context stored in first's private
                // field c and the Java package in second.
                return new LazyJavaPackageFragment((LazyJavaResolverContext) PrivateFields.read(first, "c"), (JavaPackage) second);
            case 6:
                // Asks the context's finder for the class names it knows in the package of
                // second's ownerDescriptor field.
                return ((LazyJavaResolverContext) first).getComponents().getFinder()
                        .knownClassNamesInPackage(((LazyJavaPackageFragment) PrivateFields.read(second, "ownerDescriptor")).getFqName());
            case 7: {
                // Decodes the web form's JSON string into a String-keyed map and sends it as a
                // UserInputData tracking message, but only when the activity has a message id. It
                // then posts runnable kind 16 to the UI thread. Any exception, including a parse
                // failure, is logged and skips the remaining steps.
                WebViewActivity webViewActivity = (WebViewActivity) first;
                try {
                    JsonProvider jsonProvider = webViewActivity.moshi;
                    Map map = (Map) JsonReads.b(jsonProvider.adapter(TypeUtils.parameterizedType(Map.class, String.class)), (String) second);
                    String str = webViewActivity.messageId;
                    if (str != null) {
                        MessageSender messageSender = webViewActivity.messageSender;
                        messageSender.outbox.send(new TrackNotification("UserInputData", str, map), SendPolicy.WHENEVER, false);
                    }
                    webViewActivity.runOnUiThread(new IndexedRunnable(webViewActivity, 16));
                } catch (Exception e) {
                    LogManager.logger.error("Notification", "Error in sending WebView form message", e);
                }
                return Unit.INSTANCE;
            }
            case 8: {
                // The action runs only when its key equals the given string, and a null action is
                // skipped. Every path returns Unit.
                if (!((KeyedAction) first).key.equals((String) second)) {
                    return Unit.INSTANCE;
                }
                MultiActionLambda action = ((KeyedAction) first).action;
                if (action != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 9:
                // Passes silently only on the thread captured in first. On any other thread it
                // throws the AssertionError prepared in second.
                if (Intrinsics.areEqual(Thread.currentThread(), (Thread) first)) {
                    return Unit.INSTANCE;
                }
                throw (AssertionError) second;
            case 10:
                // Refines each supertype of the constructor in second with the refiner held by
                // first.
                return KotlinTypeRefinerKt.refineTypes(((RefinedTypeConstructor) first).refiner, (Iterable) ((AbstractTypeConstructor) second).getSupertypes());
            case 11:
                // Reads the private computation of the lazily wrapped type in second, runs it, and
                // refines the type it returns.
                return ((KotlinTypeRefiner) first).refineType((KotlinTypeMarker) ((kotlin.jvm.functions.Function0) PrivateFields.read(second, "computation")).invoke());
            case 12: {
                Iterable<UnwrappedType> supertypes = (Iterable) ((NewCapturedTypeConstructor) first).getSupertypes();
                KotlinTypeRefiner kotlinTypeRefiner = (KotlinTypeRefiner) second;
                // The list is sized from the supertypes, and the helper supplies 10 as the
                // fallback capacity. Each supertype is refined in iteration order.
                int capacity = Iterables.sizeOrDefault(supertypes, 10);
                ArrayList refined = new ArrayList<>(capacity);
                for (UnwrappedType type : supertypes) {
                    refined.add(type.refine(kotlinTypeRefiner));
                }
                return refined;
            }
            case 13: {
                // The attribute is written only when both the analytics component and the
                // attributes holder exist. areEqual treats two nulls as equal, so storing null
                // under an absent key changes nothing. The change signal fires only on a real
                // change, so setting the same value twice emits once.
                String key = (String) first;
                if (AnalyticsComponentHolder.get() != null) {
                    UserAttributesHolder userAttributesHolder = UserAttributesHolder_Provider.INSTANCE.get();
                    if (userAttributesHolder != null) {
                        LazyValue userLazy = userAttributesHolder.user;
                        if (!Intrinsics.areEqual(((User) userLazy.getValue()).attributes.get(key), second)) {
                            ((User) userLazy.getValue()).attributes.put(key, second);
                            userAttributesHolder.changeSignal.emit(Boolean.TRUE);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 14: {
                // Forwards the session id to the hook's sink. Nothing is sent while the sink is
                // null.
                SessionIdListener eventHandlers = (SessionIdListener) first;
                String sessionId = (String) second;
                SessionIdForwarder forwarder = (SessionIdForwarder) eventHandlers;
                EventSink builder = ((SessionIdHook) forwarder.hook).sink;
                if (builder != null) {
                    builder.send(sessionId);
                }
                return Unit.INSTANCE;
            }
            case 15: {
                AttributionListener state = (AttributionListener) first;
                // Reads attribution data through the store's delegated property at index 1 of
                // PROPERTIES. It sends a six-entry map to the hook's sink, with each null field
                // replaced by an empty string so the map has no null values. For example, a null
                // status gives attributionStatus "".
                AttributionData attributionData = (AttributionData) ((AttributionStore) second).attributionDataDelegate.getValue(AttributionStore.PROPERTIES[1]);
                AttributionForwarder forwarder = (AttributionForwarder) state;
                KeyedValue[] pairs = new KeyedValue[6];
                String str2 = attributionData.acquisitionAd;
                if (str2 == null) {
                    str2 = "";
                }
                pairs[0] = new KeyedValue("acquisitionAd", str2);
                String str3 = attributionData.acquisitionAdSet;
                if (str3 == null) {
                    str3 = "";
                }
                pairs[1] = new KeyedValue("acquisitionAdSet", str3);
                String str4 = attributionData.acquisitionCampaign;
                if (str4 == null) {
                    str4 = "";
                }
                pairs[2] = new KeyedValue("acquisitionCampaign", str4);
                String str5 = attributionData.acquisitionSource;
                if (str5 == null) {
                    str5 = "";
                }
                pairs[3] = new KeyedValue("acquisitionSource", str5);
                String str6 = attributionData.acquisitionSubId;
                if (str6 == null) {
                    str6 = "";
                }
                pairs[4] = new KeyedValue("acquisitionSubId", str6);
                AttributionStatus status = attributionData.attributionStatus;
                String name = status == null ? null : status.name();
                pairs[5] = new KeyedValue("attributionStatus", name == null ? "" : name);
                Map attr = MapBuilders.mapOf(pairs);
                EventSink builder = ((AttributionHook) forwarder.hook).sink;
                if (builder != null) {
                    builder.send(attr);
                }
                return Unit.INSTANCE;
            }
            case 16: {
                // Returns a mutable copy of the list saved under user_session_flow. A missing key,
                // a null decode or a decode error each return a new empty list, and only the error
                // is logged.
                SharedPreferences preferences = ((MetrixStorage) first).preferences;
                UserSessionFlow sessionFlow = (UserSessionFlow) second;
                String flowString = preferences.getString("user_session_flow", null);
                Object result = null;
                if (flowString != null) {
                    try {
                        List loadedList = (List) JsonReads.b((JsonAdapter) sessionFlow.adapterLazy.getValue(), flowString);
                        if (loadedList != null) {
                            result = CollectionUtils.toMutableList(loadedList);
                        }
                    } catch (Exception e3) {
                        LogManager.logger.exception("Utils", e3);
                        result = new ArrayList<>();
                    }
                    if (result != null) {
                        return result;
                    }
                }
                result = new ArrayList<>();
                return result;
            }
            case 17: {
                // A binder from the same process returns its local interface directly. Otherwise a
                // proxy marshals calls over the binder. A null binder stores a null service.
                // onConnected runs in all three cases.
                BazaarReferrerConnection connection = (BazaarReferrerConnection) first;
                IBinder binder = (IBinder) second;
                BazaarReferrerService service = null;
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.farsitel.bazaar.referrerprovider.ReferrerProviderService");
                    if (localInterface instanceof BazaarReferrerService) {
                        service = (BazaarReferrerService) localInterface;
                    } else {
                        service = new BazaarReferrerServiceProxy(binder);
                    }
                }
                connection.service = service;
                connection.onConnected.invoke();
                return Unit.INSTANCE;
            }
            case 18: {
                // Queries the install referrer through the binder in first, on behalf of the
                // connection in second. It reports success or failure to the listener and then
                // unbinds the connection.
                MyketReferrerConnection w2 = (MyketReferrerConnection) second;
                Context context = w2.context;
                IBinder binder = (IBinder) first;
                MyketReferrerService browserService;
                if (binder == null) {
                    browserService = null;
                } else {
                    IInterface localInterface = binder.queryLocalInterface("com.myket.installreferrer.IGetInstallReferrerService");
                    if (localInterface instanceof MyketReferrerService) {
                        browserService = (MyketReferrerService) localInterface;
                    } else {
                        browserService = new MyketReferrerServiceProxy(binder);
                    }
                }
                ReferrerData referrerData = null;
                Bundle response;
                try {
                    Bundle request = new Bundle();
                    request.putString("package_name", context.getPackageName());
                    // Any exception thrown while building or running the transaction is caught
                    // below and leaves the response null, which counts as a failure.
                    if (browserService != null) {
                        // transaction 1 of the install referrer service, sent over the raw binder
                        MyketReferrerServiceProxy proxy = (MyketReferrerServiceProxy) browserService;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.myket.installreferrer.IGetInstallReferrerService");
                            // writeInt(1) marks a non-null Bundle ahead of its contents. The reply
                            // uses the same convention: a nonzero int comes before a Bundle, and
                            // zero means no Bundle.
                            data.writeInt(1);
                            request.writeToParcel(data, 0);
                            proxy.remote.transact(1, data, reply, 0);
                            // readException rethrows an exception reported by the remote side
                            // before the reply is read.
                            reply.readException();
                            if (reply.readInt() != 0) {
                                response = (Bundle) Bundle.CREATOR.createFromParcel(reply);
                            } else {
                                response = null;
                            }
                        } finally {
                            // The finally block recycles both parcels even when transact or
                            // reading the reply throws.
                            reply.recycle();
                            data.recycle();
                        }
                    } else {
                        response = null;
                    }
                } catch (Exception e4) {
                    response = null;
                }
                // Success needs response_code 0. A missing code reads as the default 6, so it
                // fails, as does a missing install_referrer.
                if (response != null && response.getInt("response_code", 6) == 0) {
                    String referrerUrl = response.getString("install_referrer");
                    if (referrerUrl != null) {
                        // Both timestamps are in seconds, and a missing key reads as 0 through
                        // getLong's default.
                        referrerData = new ReferrerData(true, "MYKET", new TimeSpan(response.getLong("install_begin_timestamp_seconds"), TimeUnit.SECONDS), new TimeSpan(response.getLong("referrer_click_timestamp_seconds"), TimeUnit.SECONDS), referrerUrl);
                    }
                }
                // Success breaks out of the labeled block. onFailure runs only when no referrer
                // data was built and a listener exists. With a null listener, neither callback
                // runs.
                notified: {
                    if (referrerData != null) {
                        Object delivered = null;
                        ReferrerCallback callback = w2.listener;
                        if (callback != null) {
                            ((ReferrerResultHandler) callback.target).onSuccess(referrerData);
                            delivered = Unit.INSTANCE;
                        }
                        if (delivered != null) {
                            break notified;
                        }
                    }
                    ReferrerCallback callback = w2.listener;
                    if (callback != null) {
                        ((ReferrerResultHandler) callback.target).onFailure();
                    }
                }
                try {
                    // Unbinding follows the callback on every path, and any exception it throws is
                    // ignored.
                    context.unbindService(w2);
                } catch (Exception e6) {
                }
                return Unit.INSTANCE;
            }
            case 19: {
                // The order matters here. preInit completes before post-initialization runs, and
                // postInit completes only after postInitializeComponents returns. If that call
                // throws, postInit is never completed.
                CoreLifecycle_Provider provider = CoreLifecycle_Provider.INSTANCE;
                provider.get().preInit.complete();
                Logger logger3 = LogManager.logger;
                logger3.trace("Initialization", "Starting post initialization");
                ((Initializer) first).postInitializeComponents((Context) second);
                logger3.info("Initialization", "Metrix initialization complete");
                provider.get().postInit.complete();
                return Unit.INSTANCE;
            }
            case 20: {
                LogItem event = (LogItem) first;
                Logger logger4 = (Logger) second;
                // Items lacking either an aggregation key or a delay are ignored. The first item
                // for a key creates its pending list and a debounce relay using that item's delay
                // in milliseconds. A later item with a different delay reuses the existing relay,
                // so only the first delay takes effect.
                String key = event.aggregationKey;
                Long delay = event.aggregationDelay;
                if (key != null && delay != null) {
                    LinkedHashMap eventStore = (LinkedHashMap) logger4.pendingItems;
                    LinkedHashMap futureStore = (LinkedHashMap) logger4.relays;
                    if (!eventStore.containsKey(key)) {
                        eventStore.put(key, new ArrayList<>());
                    }
                    List storedList = (List) eventStore.get(key);
                    if (storedList != null) {
                        storedList.add(event);
                    }
                    if (!futureStore.containsKey(key)) {
                        Relay eventFuture = new DebounceRelay();
                        long longValue = delay;
                        eventFuture.debounce(new TimeSpan(longValue, TimeUnit.MILLISECONDS));
                        // The relay's subscriber is bound to this logger, the key and the first
                        // item, and is registered once, when the relay is created.
                        Subscriptions.subscribe(eventFuture, new String[0], new MessagingCallback(logger4, key, event, 3));
                        futureStore.put(key, eventFuture);
                    }
                    Relay storedEventFuture = (DebounceRelay) futureStore.get(key);
                    if (storedEventFuture != null) {
                        // Every item with this key appends to the pending list and then pulses the
                        // shared relay.
                        storedEventFuture.emit(Boolean.TRUE);
                    }
                }
                return Unit.INSTANCE;
            }
            case 21:
                ((PayloadListener) ((ListenerBridge) first).listener).onPayload((Payload) second);
                return Unit.INSTANCE;
            case 22: {
                // Finds the one function or constructor descriptor whose mapped JVM signature
                // equals the stored signature. The name <init> searches constructors, and any
                // other name searches functions with that name.
                FunctionImpl h2 = (FunctionImpl) first;
                DeclarationContainer container = h2.container;
                String name = (String) second;
                String signature = h2.signature;
                Collection collection;
                ArrayList list;
                if (name.equals("<init>")) {
                    collection = (Collection) CollectionUtils.toList((Iterable) container.constructorDescriptors());
                    list = new ArrayList<>();
                    for (Object item : (Iterable) collection) {
                        ConstructorDescriptor descriptor = (ConstructorDescriptor) item;
                        String descriptorSignature;
                        // A primary constructor of a multi-field value class maps to
                        // constructor-impl returning V. The V is swapped for the class descriptor,
                        // so constructor-impl(II)V becomes constructor-impl(II)Lpkg/Box; for class
                        // pkg/Box. Any other shape throws IllegalArgumentException.
                        if (descriptor.isPrimary()) {
                            ClassifierDescriptorWithTypeParameters containingDeclaration = descriptor.getContainingDeclaration();
                            if (InlineClassesUtilsKt.isMultiFieldValueClass(containingDeclaration)) {
                                String mapped = SignatureMapper.mapSignature(descriptor).asString();
                                if (!StringChecks.startsWith(mapped, "constructor-impl", false) || !StringChecks.endsWith(mapped, ")V", false)) {
                                    throw new IllegalArgumentException("Invalid signature of " + descriptor + ": " + mapped);
                                }
                                String withoutReturn = StringEdits.removeSuffix(mapped, "V");
                                ClassId classId = DescriptorUtilsKt.getClassId(descriptor.getContainingDeclaration());
                                descriptorSignature = withoutReturn + ClassMapperLite.mapClass(classId.asString());
                            } else {
                                descriptorSignature = SignatureMapper.mapSignature(descriptor).asString();
                            }
                        } else {
                            descriptorSignature = SignatureMapper.mapSignature(descriptor).asString();
                        }
                        if (Intrinsics.areEqual(descriptorSignature, signature)) {
                            list.add(item);
                        }
                    }
                } else {
                    Name functionName = Name.identifier(name);
                    collection = (Collection) container.functionsByName(functionName);
                    list = new ArrayList<>();
                    for (Object item : (Iterable) collection) {
                        if (Intrinsics.areEqual(SignatureMapper.mapSignature((FunctionDescriptor) item).asString(), signature)) {
                            list.add(item);
                        }
                    }
                }
                // Zero matches and several matches both fail. The error lists every candidate, one
                // per line, or notes that no members were found.
                if (list.size() != 1) {
                    String members = CollectionUtils.joinToString((Iterable) collection, "\n", null, null, ReflectionLambdas.RENDER_DESCRIPTOR, 30);
                    String message = StringBuilders.concat("Function '", name, "' (JVM signature: ", signature, ") not resolved in ").append(container)
                            .append(':').append(members.length() == 0 ? " no members found" : "\n".concat(members)).toString();
                    throw new ReflectionError(message, 3);
                }
                return (FunctionDescriptor) CollectionUtils.single(list);
            }
            case 23: {
                // A type without arguments returns the shared empty list. Star projections become
                // STAR, and every other argument is wrapped in a TypeImpl that keeps its variance.
                TypeImpl typeImpl = (TypeImpl) first;
                List<TypeProjection> arguments = typeImpl.type.getArguments();
                Object result;
                if (arguments.isEmpty()) {
                    result = EmptyListHolder.VALUE;
                } else {
                    // One lazily computed parameterized type is shared by all the argument
                    // providers.
                    LazyRef parameterizedType = Lazies.lazy(LazyMode.PUBLICATION, new TypeImplLambda(typeImpl, 0));
                    Function0 mutates = (Function0) second;
                    ArrayList projections = new ArrayList<>(Iterables.sizeOrDefault(arguments, 10));
                    int index = 0;
                    for (TypeProjection typeProjection : arguments) {
                        int next = index + 1;
                        // The index can only turn negative after Integer.MAX_VALUE elements, and
                        // the helper then throws. The throw null after it only ends the branch for
                        // the compiler.
                        if (index < 0) {
                            ListUtils.throwIndexOverflow();
                            throw null;
                        }
                        ProjectionValue projection;
                        if (typeProjection.isStarProjection()) {
                            projection = ProjectionValue.STAR;
                        } else {
                            KotlinType type = typeProjection.getType();
                            // An argument type provider is created only when second is non-null.
                            // Each provider receives the argument's position in the list.
                            ArgumentTypeProvider provider = mutates == null ? null : new ArgumentTypeProvider(typeImpl, index, parameterizedType);
                            TypeImpl argumentType = new TypeImpl(type, provider);
                            Variance projectionKind = typeProjection.getProjectionKind();
                            switch (projectionKind) {
                                case INVARIANT:
                                    projection = new ProjectionValue(ProjectionVariance.INVARIANT, argumentType);
                                    break;
                                case IN_VARIANCE:
                                    projection = new ProjectionValue(ProjectionVariance.IN, argumentType);
                                    break;
                                case OUT_VARIANCE:
                                    projection = new ProjectionValue(ProjectionVariance.OUT, argumentType);
                                    break;
                                default:
                                    throw new UnmatchedBranchError(3);
                            }
                        }
                        projections.add(projection);
                        index = next;
                    }
                    result = projections;
                }
                return result;
            }
            case 24: {
                // Renders @ followed by the canonical class name and then the entries joined by ",
                // " inside parentheses. An empty map still gives @pkg.Ann().
                Class annotationClass = (Class) first;
                Map args = (Map) second;
                StringBuilder builder2 = new StringBuilder();
                builder2.append('@');
                builder2.append(annotationClass.getCanonicalName());
                CollectionUtils.joinTo(args.entrySet(), builder2, ", ", "(", ")", EntryFormatter.INSTANCE, 48);
                return builder2.toString();
            }
            case 25: {
                // Builds the Cloneable descriptor as an abstract interface whose only supertype is
                // Any. Its containing declaration comes from the factory's module, and it is
                // initialized with a CloneableClassScope and an empty constructor set.
                JvmBuiltInClassDescriptorFactory factory = (JvmBuiltInClassDescriptorFactory) first;
                DeclarationDescriptor containingDeclaration = (DeclarationDescriptor) ((kotlin.jvm.functions.Function1) PrivateFields.read(factory, "computeContainingDeclaration")).invoke(PrivateFields.read(factory, "moduleDescriptor"));
                ClassDescriptorImpl classDescriptor = new ClassDescriptorImpl(containingDeclaration, (Name) PrivateFields.readStatic(JvmBuiltInClassDescriptorFactory.class, "CLONEABLE_NAME"), Modality.ABSTRACT, ClassKind.INTERFACE, (Collection) ListUtils.listOf(((kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor) PrivateFields.read(factory, "moduleDescriptor")).getBuiltIns().getAnyType()), SourceElement.NO_SOURCE, false, (StorageManager) second);
                classDescriptor.initialize(new CloneableClassScope((StorageManager) second, classDescriptor), EmptySetHolder.VALUE, null);
                return classDescriptor;
            }
            case 26: {
                // Copies the class descriptor under the containing class in second, using the
                // empty resolver cache.
                LazyJavaClassDescriptor lazyJavaClassDescriptor = (LazyJavaClassDescriptor) first;
                JavaResolverCache EMPTY2 = JavaResolverCache.EMPTY;
                return lazyJavaClassDescriptor.copy$descriptors_jvm(EMPTY2, (ClassDescriptor) second);
            }
            case 27: {
                // Runs the holder's private scope factory with the refiner in second to produce
                // the member scope.
                ScopesHolderForClass scopesHolderForClass = (ScopesHolderForClass) first;
                return (MemberScope) ((kotlin.jvm.functions.Function1) PrivateFields.read(scopesHolderForClass, "scopeFactory")).invoke((KotlinTypeRefiner) second);
            }
            default: {
                // Handles every kind outside 0 through 27 by appending the in-app message to the
                // holder's list.
                MessageChannelHolder holderOfState2 = (MessageChannelHolder) first;
                holderOfState2.messages.add((InAppMessage) second);
                return Unit.INSTANCE;
            }
        }
    }
}
