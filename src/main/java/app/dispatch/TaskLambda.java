/*
 * Packs many unrelated one-argument callbacks into a single Function1. Each instance holds one
 * captured object and a kind number. invoke casts both the captured object and the argument to the
 * types that kind expects, then runs that kind's body. Several kinds delegate to Kotlin reflection
 * internals: member filters, descriptor and scope builders, and type lookups. The others log
 * errors, clean expired cache files, send session and user data, handle a tracker location, record
 * a timestamp, register JSON adapters and flush pending preference edits. A mismatch between kind
 * and captured type shows up as a ClassCastException when invoke runs, not at construction.
 */
package app.dispatch;

import V0.T;

import android.app.Notification;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.squareup.moshi.L_2;
import com.squareup.moshi.M_2;
import com.squareup.moshi.P_2;

import delivery.DeliveryPolicy;

import ir.dorravo.analytics.messaging.Session;
import ir.dorravo.analytics.messaging.User;
import ir.dorravo.attribution.s_2;
import ir.dorravo.attribution.u_2;
import ir.dorravo.notification.messaging.MessageHandlingException;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;

import app.notification.NotificationErrorsJsonAdapter;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;
import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaClass;
import kotlin.reflect.jvm.internal.impl.load.java.NullabilityAnnotationStatesImpl;
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.ContextKt;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaAnnotations;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaTypeParameterResolver;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.ClassDeclaredMemberIndex;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassMemberScope;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaTypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotation;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaLoadingKt;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaTypeParameter;
import kotlin.reflect.jvm.internal.impl.load.kotlin.AbstractBinaryClassAnnotationAndConstantLoader;
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.FqNamesUtilKt;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.AbstractDeserializedPackageFragmentProvider;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassDeserializer;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.DeserializationComponents;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.builtins.BuiltInsPackageFragmentImpl;
import kotlin.reflect.jvm.internal.impl.types.IntersectionTypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.TypeParameterUpperBoundEraser;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;
import kotlin.reflect.jvm.internal.impl.util.TypeRegistry;
import kotlin.reflect.jvm.internal.impl.utils.SmartSet;
import kotlin.text.MatcherMatchResult;

import logger.AnalyticsLogger;

import logging.AnalyticsHolder;
import logging.LogEntry;

import lambdas.FunctionHolder;

import prefs.MonitorConfig;

import profile.Gender;

import result.Done;

import time.Duration;

import app.util.DurationFactory;
import util.ThreadGuard;

// One Function1 implementation whose body is selected by kind.
public final class TaskLambda extends Lambda implements Function1 {
    /**
     * Selects the branch of invoke. Values 0 to 28 each have their own case, and any other value
     * runs the preference-flush branch at default.
     */
    public final int kind;
    /**
     * The single object the selected branch works on. Its required type depends on kind, and a
     * wrong pairing fails only when invoke casts it.
     */
    public final Object captured;
    /**
     * Fixes kind to 13, so invoking this instance ignores its Boolean argument and runs the
     * wrapped action. The action must be a Lambda, because the cast happens here.
     */
    public TaskLambda(Function0 action) {
        super(1);
        this.kind = 13;
        this.captured = (Lambda) action;
    }
    /**
     * General constructor. The caller must pair kind with a captured object of the type that case
     * casts to.
     */
    public TaskLambda(Object captured, int kind) {
        super(1);
        this.kind = kind;
        this.captured = captured;
    }
    @Override
    public final Object invoke(Object p) {
        int kind = this.kind;
        Object captured = this.captured;
        switch (kind) {
            case 0: {
                Method method = (Method) p;

                ReflectJavaClass rjc = (ReflectJavaClass) captured;
                // Keeps a method only if it is not compiler-synthetic. For an enum class, the
                // method must also not be the values/valueOf accessor as judged by the class. The
                // boolean is boxed as the Function1 result.
                return (!method.isSynthetic()
                        && (!rjc.isEnum() || !ReflectJavaClass._access$isEnumValuesOrValueOf(rjc, method)));
            }
            case 1: {
                Throwable th = (Throwable) p;
                Intrinsics.checkNotNullParameter(th, "it");
                AnalyticsLogger logger = AnalyticsHolder.logger;
                String str = "Unhandled error occurred while handling message t";
                FunctionHolder messageDTO = (FunctionHolder) captured;
                String name = messageDTO.name;
                // Wraps the failure in MessageHandlingException so the logged cause keeps the
                // original throwable. The message ends with the captured holder's name.
                logger.error("Messaging", new MessageHandlingException(str + name, th));
                return Unit.INSTANCE;
            }
            case 2: {
                FqName fqName = (FqName) p;
                Intrinsics.checkNotNull(fqName);
                // Picks the entry of the captured states whose key is the most specific match for
                // this name.
                return FqNamesUtilKt.findValueForMostSpecificFqname(fqName,
                        ((NullabilityAnnotationStatesImpl) captured).getStates());
            }
            case 3: {
                JavaAnnotation javaAnnotation = (JavaAnnotation) p;
                Intrinsics.checkNotNullParameter(javaAnnotation, "annotation");
                JavaAnnotationMapper javaAnnotationMapper = JavaAnnotationMapper.INSTANCE;
                LazyJavaAnnotations lazyJavaAnnotations = (LazyJavaAnnotations) captured;
                // The annotation is mapped in the context of the captured container's K and M
                // fields.
                return javaAnnotationMapper.mapOrResolveJavaAnnotation(javaAnnotation, lazyJavaAnnotations.K, lazyJavaAnnotations.M);
            }
            case 4: {
                JavaTypeParameter javaTypeParameter = (JavaTypeParameter) p;
                Intrinsics.checkNotNullParameter(javaTypeParameter, "typeParameter");
                LazyJavaTypeParameterResolver lazyJavaTypeParameterResolver = (LazyJavaTypeParameterResolver) captured;
                // Looks up the type parameter in map d. A parameter that is not in the map yields
                // null instead of a descriptor.
                Number index = (Integer) lazyJavaTypeParameterResolver.d.get(javaTypeParameter);
                // The descriptor index is c plus the map index: c = 2 with a map index of 1 gives
                // index 3. The context is a child context carrying default qualifiers from b's
                // annotations.
                return index != null ? new LazyJavaTypeParameterDescriptor(
                        ContextKt.copyWithNewDefaultTypeQualifiers(ContextKt.child(lazyJavaTypeParameterResolver.a, lazyJavaTypeParameterResolver),
                                lazyJavaTypeParameterResolver.b.getAnnotations()),
                        javaTypeParameter, lazyJavaTypeParameterResolver.c + index.intValue(), lazyJavaTypeParameterResolver.b
                ) : null;
            }
            case 5: {
                // The argument is only null-checked. The result is the captured notification,
                // whatever was passed.
                Intrinsics.checkNotNullParameter((Notification) p, "it");
                return (Notification) captured;
            }
            case 6: {
                Throwable th = (Throwable) p;

                Intrinsics.checkNotNullParameter(th, "error");
                AnalyticsLogger logger = AnalyticsHolder.logger;
                // Reports under tag Notification with the captured string attached as Action Data,
                // so the failing action can be identified.
                logger.reportError("Notification", "Notification Action", th, new Pair("Action Data", (String) captured));
                return Unit.INSTANCE;
            }
            case 7: {
                JavaMethod javaMethod = (JavaMethod) p;

                Intrinsics.checkNotNullParameter(javaMethod, "m");
                // The method passes only if the captured index's b filter accepts it and it is not
                // an Object method declared in an interface. b is evaluated first, and the
                // interface test is skipped when b rejects.
                return ((Boolean) ((ClassDeclaredMemberIndex) captured).b.invoke(
                        javaMethod)).booleanValue() && !JavaLoadingKt.isObjectMethodInInterface(
                        javaMethod);
            }
            case 8: {
                KotlinTypeRefiner kotlinTypeRefiner = (KotlinTypeRefiner) p;

                Intrinsics.checkNotNullParameter(kotlinTypeRefiner, "it");
                LazyJavaClassDescriptor lazyJavaClassDescriptor = (LazyJavaClassDescriptor) captured;
                // Builds a fresh member scope for each refiner from the captured descriptor. The
                // fourth argument is true exactly when the descriptor's field T is non-null.
                return new LazyJavaClassMemberScope(
                        lazyJavaClassDescriptor.U, lazyJavaClassDescriptor, lazyJavaClassDescriptor.getJClass(),
                        lazyJavaClassDescriptor.T != null, lazyJavaClassDescriptor.b0
                );
            }
            case 9: {
                CallableDescriptor callableDescriptor = (CallableMemberDescriptor) p;

                Intrinsics.checkNotNullParameter(callableDescriptor, "it");
                // Takes the parameter at the captured parameter's index in the given callable. A
                // callable with fewer parameters throws IndexOutOfBoundsException.
                ValueParameterDescriptor parameter =
                        (ValueParameterDescriptor) callableDescriptor.getValueParameters().get(
                                ((ValueParameterDescriptor) captured).getIndex());
                KotlinType kotlinType = parameter.getType();
                Intrinsics.checkNotNullExpressionValue(kotlinType, "getType(...)");
                return kotlinType;
            }
            case 10: {
                KotlinJvmBinaryClass kotlinJvmBinaryClass = (KotlinJvmBinaryClass) p;

                Intrinsics.checkNotNullParameter(kotlinJvmBinaryClass, "kotlinClass");
                // Delegates through the generated access method to the captured loader.
                return AbstractBinaryClassAnnotationAndConstantLoader._access$loadAnnotationsAndInitializers(
                        (AbstractBinaryClassAnnotationAndConstantLoader) captured, kotlinJvmBinaryClass);
            }
            case 11: {
                File file = (File) p;
                Duration duration = (Duration) captured;
                Intrinsics.checkNotNullParameter(file, "directory");
                // A missing directory is skipped and still yields Done.INSTANCE.
                if (file.exists()) {
                    File[] allFiles = file.listFiles();
                    ArrayList expiredCaches = new ArrayList();
                    // listFiles returns null when the path is not a listable directory, and this
                    // check turns that into an exception.
                    Intrinsics.checkNotNull(allFiles);
                    int length2 = allFiles.length;
                    for (int j = 0; j < length2; j++) {
                        File cacheFile = allFiles[j];
                        long diffMillis = new Date().getTime() - cacheFile.lastModified();
                        // Whole days come from integer division: a file modified 3.5 days ago
                        // gives 302400000 ms / 86400000 = 3.
                        long diffDays = diffMillis / 86400000;
                        // With a duration of 3 days, that file qualifies because 3 >= 3. A file
                        // modified 2.9 days ago gives 2 and is kept.
                        if (diffDays >= duration.unit.toDays(duration.value)) {
                            expiredCaches.add(cacheFile);
                            cacheFile.delete();
                        }
                    }
                    // Logging happens only when at least one file qualified, with the count, the
                    // directory and the duration as data.
                    if (!expiredCaches.isEmpty()) {
                        AnalyticsLogger logger = AnalyticsHolder.logger;
                        logger.info("Utils", "Cache cleared", new Pair("Size", String.valueOf(expiredCaches.size())), new Pair("Dir", file.toString()), new Pair("expire date", duration.toString()));
                        Iterator it = expiredCaches.iterator();
                        while (it.hasNext()) {
                            ((File) it.next()).delete();
                        }
                    }
                }
                return Done.INSTANCE;
            }
            case 12: {
                Intrinsics.checkNotNull(p);
                ((SmartSet) captured).add(p);
                return Unit.INSTANCE;
            }
            case 13: {
                ((Boolean) p).getClass();
                ((Function0) (Lambda) captured).invoke();
                return Unit.INSTANCE;
            }
            case 14: {
                ModuleDescriptor moduleDescriptor = (ModuleDescriptor) p;

                Intrinsics.checkNotNullParameter(moduleDescriptor, "it");
                SimpleType simpleType =
                        moduleDescriptor.getBuiltIns().getPrimitiveArrayKotlinType((PrimitiveType) captured);
                Intrinsics.checkNotNullExpressionValue(simpleType, "getPrimitiveArrayKotlinType(...)");
                return simpleType;
            }
            case 15: {
                Intrinsics.checkNotNullParameter((ModuleDescriptor) p, "it");
                // Constant result: every module maps to the captured type.
                return (KotlinType) captured;
            }
            case 16: {
                FqName fqName = (FqName) p;
                Intrinsics.checkNotNullParameter(fqName, "fqName");
                AbstractDeserializedPackageFragmentProvider abstractDeserializedPackageFragmentProvider =
                        (AbstractDeserializedPackageFragmentProvider) captured;
                // Gets the fragment for the name, or null when the provider has none. In that case
                // null is returned without touching components.
                BuiltInsPackageFragmentImpl fragment = abstractDeserializedPackageFragmentProvider.a(fqName);
                if (fragment != null) {
                    DeserializationComponents components = abstractDeserializedPackageFragmentProvider.d;
                    // components is a late-initialized field. Reaching here before it is set
                    // throws UninitializedPropertyAccessException, and the throw null after it is
                    // never reached.
                    if (components == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("components");
                        throw null;
                    }
                    fragment.initialize(components);
                }
                return fragment;
            }
            case 17: {
                Tb.a_2 key = (Tb.a_2) p;

                Intrinsics.checkNotNullParameter(key, "key");
                // Delegates class creation for the key to the captured deserializer.
                return ClassDeserializer._access$createClass((ClassDeserializer) captured, key);
            }
            case 18: {
                KotlinTypeRefiner kotlinTypeRefiner = (KotlinTypeRefiner) p;

                Intrinsics.checkNotNullParameter(kotlinTypeRefiner, "kotlinTypeRefiner");
                // Refines the captured intersection constructor for this refiner and builds a
                // simple type from the result.
                SimpleType simpleType = ((IntersectionTypeConstructor) captured).refine(
                        kotlinTypeRefiner).createType();
                return simpleType;
            }
            case 19: {
                KotlinType kotlinType = (KotlinType) p;
                Function1 function = (Function1) captured;
                Intrinsics.checkNotNull(kotlinType);
                // Applies the captured function and returns its result as text. A null result
                // makes toString throw NullPointerException.
                return function.invoke(kotlinType).toString();
            }
            case 20: {
                Xb.i_2 data = (Xb.i_2) p;
                TypeParameterUpperBoundEraser typeParameterUpperBoundEraser2 =
                        (TypeParameterUpperBoundEraser) captured;
                // The two fields of the data object are passed to the eraser as separate
                // arguments.
                return TypeParameterUpperBoundEraser._access$getErasedUpperBoundInternal(
                        typeParameterUpperBoundEraser2, data.a, data.b);
            }
            case 21: {
                Map.Entry entry = (Map.Entry) p;
                Intrinsics.checkNotNullParameter(entry, "entry");
                Iterable iterable = (Iterable) (Collection) captured;
                WeakHashMap weakHashMap = T.a;
                // Returns true when the entry's view has a transition name contained in the
                // captured collection. The entry value must be a View.
                return CollectionsKt.contains(iterable, ((View) entry.getValue()).getTransitionName());
            }
            case 22: {
                Intrinsics.checkNotNullParameter((String) p, "it");
                // The string argument only needs to be non-null. Each call returns the registry
                // counter's value from before getAndIncrement, so successive calls return
                // increasing values.
                return ((TypeRegistry) captured).b.getAndIncrement();
            }
            case 23: {
                ir.dorravo.session.c_2 sessionInfo = (ir.dorravo.session.c_2) p;
                Intrinsics.checkNotNullParameter(sessionInfo, "it");
                ir.dorravo.analytics.c_2 analytics = ((ir.dorravo.analytics.e_2) captured).b;
                int sessionNumber = sessionInfo.b;
                String sessionId = sessionInfo.a;
                ArrayList activityFlow = sessionInfo.c;
                long lengthMillis = sessionInfo.d;
                analytics.getClass();
                Intrinsics.checkNotNullParameter(analytics.b, "<this>");
                // The session is sent only when the lookup of analyticsSDKEnabled, given true as
                // its second argument, returns true. It goes out with DeliveryPolicy.IMMEDIATE.
                if (analytics.b.b("analyticsSDKEnabled", true)) {
                    analytics.a.a(new Session(sessionId, sessionNumber, activityFlow, DurationFactory.ofMillis(lengthMillis)), DeliveryPolicy.IMMEDIATE, false);
                }
                return Unit.INSTANCE;
            }
            case 24: {
                ((Boolean) p).getClass();
                AnalyticsLogger logger = AnalyticsHolder.logger;
                logger.debug("User", "Sending a new User attributes message");
                ir.dorravo.analytics.f_2 userAttributes = (ir.dorravo.analytics.f_2) captured;
                // Records the current user in c before anything is sent. What is sent is a copy
                // built from the same sixteen fields e through t.
                userAttributes.c.set((User) userAttributes.d.getValue());
                ir.dorravo.analytics.c_2 analytics = userAttributes.a;
                User user = (User) userAttributes.d.getValue();
                User user2 = user.copy(user.e, user.f, user.g, user.h, user.i, user.j, user.k, user.l, user.m, user.n, user.o, user.p, user.q, user.r, user.s, user.t);
                analytics.getClass();
                Intrinsics.checkNotNullParameter(user2, "user");
                Intrinsics.checkNotNullParameter(analytics.b, "<this>");
                // Same flag check as the session branch. When it passes, a forced log entry
                // holding the attributes is written and the copy is sent with
                // DeliveryPolicy.WHENEVER.
                if (analytics.b.b("analyticsSDKEnabled", true)) {
                    LogEntry logEntry = logger.newEntry();
                    logEntry.message = "New user attribute received";
                    logEntry.withTag("User");
                    logEntry.withData(user2, "Attributes");
                    logEntry.forced = true;
                    logEntry.log();
                    analytics.a.a(user2, DeliveryPolicy.WHENEVER, false);
                }
                ir.dorravo.c_2 userIdProvider = userAttributes.b;
                User user1 = (User) userAttributes.d.getValue();
                user1.getClass();
                // Flattens the user into string pairs, leaving out null fields. Insertion order
                // follows the checks below.
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                String customId = user1.e;
                // customId is also left out when empty. The other string fields keep empty values.
                if (customId != null && customId.length() != 0) {
                    linkedHashMap.put("customId", customId);
                }
                String firstName = user1.f;
                if (firstName != null) {
                    linkedHashMap.put("firstName", firstName);
                }
                String lastName = user1.g;
                if (lastName != null) {
                    linkedHashMap.put("lastName", lastName);
                }
                String phone = user1.h;
                if (phone != null) {
                    linkedHashMap.put("phone", phone);
                }
                String hashedPhone = user1.i;
                if (hashedPhone != null) {
                    linkedHashMap.put("hashedPhone", hashedPhone);
                }
                String email = user1.j;
                if (email != null) {
                    linkedHashMap.put("email", email);
                }
                String hashedEmail = user1.k;
                if (hashedEmail != null) {
                    linkedHashMap.put("hashedEmail", hashedEmail);
                }
                String country = user1.l;
                if (country != null) {
                    linkedHashMap.put("country", country);
                }
                String city = user1.m;
                if (city != null) {
                    linkedHashMap.put("city", city);
                }
                String region = user1.n;
                if (region != null) {
                    linkedHashMap.put("region", region);
                }
                String locality = user1.o;
                if (locality != null) {
                    linkedHashMap.put("locality", locality);
                }
                Gender gender = user1.p;
                if (gender != null) {
                    // Gender is stored by its enum constant name. Birthday is stored as its
                    // millisecond count in decimal text.
                    linkedHashMap.put("gender", gender.name());
                }
                Duration birthday = user1.q;
                if (birthday != null) {
                    linkedHashMap.put("birthday", String.valueOf(birthday.toMillis()));
                }
                String fcmToken = user1.r;
                if (fcmToken != null) {
                    linkedHashMap.put("fcmToken", fcmToken);
                }
                // Entries from t are merged last, so a key there that repeats a standard key such
                // as email replaces that value.
                linkedHashMap.putAll(user1.t);
                userIdProvider.getClass();
                // Merges into l, so keys absent from this map keep whatever values they already
                // had there.
                userIdProvider.l.putAll(linkedHashMap);
                return Unit.INSTANCE;
            }
            case 25: {
                String str = (String) p;
                Intrinsics.checkNotNullParameter(str, "it");
                s_2 deeplinkHandler = (s_2) captured;
                fc.h_2 pattern = s_2.l;
                pattern.getClass();
                // Searches from the start of the string with the shared pattern's K regex. A match
                // anywhere in the string counts, not only a full match.
                Matcher matcher = pattern.K.matcher(str);
                Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                MatcherMatchResult match;
                if (!matcher.find(0)) {
                    match = null;
                } else {
                    match = new MatcherMatchResult(matcher, str);
                }
                Uri uri = null;
                if (match != null) {
                    String host = match.getGroupValues().get(1);
                    uri = Uri.parse(match.getGroupValues().get(2) + "://" + host);
                } else {
                    AnalyticsLogger logger = AnalyticsHolder.logger;
                    logger.warn("Deeplink", "Invalid tracker location provided.", new Pair("Location", str));
                }
                // Only a parsed location is stored in g, with i set to true, before a(uri) is
                // called. An invalid location is logged and otherwise ignored.
                if (uri != null) {
                    deeplinkHandler.g = uri;
                    deeplinkHandler.i = true;
                    deeplinkHandler.a(uri);
                }
                return Unit.INSTANCE;
            }
            case 26: {
                Intrinsics.checkNotNullParameter((String) p, "it");
                u_2 attribution = (u_2) captured;
                Duration now = DurationFactory.now();
                MonitorConfig configStore = attribution.b;
                KProperty property = u_2.c[0];
                configStore.getClass();
                Intrinsics.checkNotNullParameter(property, "property");
                // Stores the current time in the captured config. The string argument is only
                // null-checked.
                configStore.set(now);
                return Unit.INSTANCE;
            }
            case 27: {
                M_2 builder = (M_2) p;
                Intrinsics.checkNotNullParameter(builder, "it");
                NotificationErrorsJsonAdapter notificationErrorsJsonAdapter = (NotificationErrorsJsonAdapter) captured;
                ArrayList arrayList = P_2.e;
                // Wraps the captured adapter in L_2 and adds it to the builder through a.
                builder.a(new L_2(notificationErrorsJsonAdapter));
                return Unit.INSTANCE;
            }
            case 28: {
                M_2 builder = (M_2) p;
                Intrinsics.checkNotNullParameter(builder, "it");
                // Passes the captured object to the builder's b method unchanged.
                builder.b(captured);
                return Unit.INSTANCE;
            }
            default: {
                ((Boolean) p).getClass();
                // Flushes the captured store's pending edits in one editor. Stored values in c
                // write themselves first, then typed pending values are written, then removals are
                // applied.
                ThreadGuard.check();
                ir.dorravo.internal.l sharedPreferencesImpl = (ir.dorravo.internal.l) captured;
                LinkedHashSet removedKeys = sharedPreferencesImpl.g;
                LinkedHashMap values = sharedPreferencesImpl.f;
                SharedPreferences sharedPreferences = sharedPreferencesImpl.b;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Collection storedMaps = sharedPreferencesImpl.c.values();
                Iterator it2 = storedMaps.iterator();
                while (it2.hasNext()) {
                    ir.dorravo.internal.s_2 storedValue = (ir.dorravo.internal.s_2) it2.next();
                    Intrinsics.checkNotNull(editor);
                    storedValue.b(editor);
                }
                // Pending values are written by their runtime type; other types are skipped.
                Iterator it3 = values.entrySet().iterator();
                while (it3.hasNext()) {
                    Map.Entry entry2 = (Map.Entry) it3.next();
                    Object value = entry2.getValue();
                    if (value instanceof String) {
                        editor.putString((String) entry2.getKey(), (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt((String) entry2.getKey(), ((Number) value).intValue());
                    } else if (value instanceof Long) {
                        editor.putLong((String) entry2.getKey(), ((Number) value).longValue());
                    } else if (value instanceof Boolean) {
                        editor.putBoolean((String) entry2.getKey(), (Boolean) value);
                    } else if (value instanceof Float) {
                        editor.putFloat((String) entry2.getKey(), ((Number) value).floatValue());
                    }
                }
                // Removals are queued after the puts, so a key that is both pending and removed is
                // queued for removal last.
                Iterator it4 = removedKeys.iterator();
                while (it4.hasNext()) {
                    editor.remove((String) it4.next());
                }
                // apply writes asynchronously. The pending map and removed set are cleared only
                // after the write is queued, so the next flush starts empty.
                editor.apply();
                values.clear();
                removedKeys.clear();
                return Unit.INSTANCE;
            }
        }
    }
}
