/*
 * Bundles many unrelated deferred computations into one zero-argument function object, where each
 * instance pairs a captured value with a case number and invoke runs that case's work. invoke
 * first casts the value to the type the case expects. The cases cover Kotlin reflection descriptor
 * and type computations, notification and system settings actions, media playback, location
 * lookup, SQLite helper creation and user attribute updates. Callers must pair each case number
 * with a value of the matching type, because a mismatch only throws ClassCastException when invoke
 * runs, not at construction. The class holds no state beyond its two fields, so each invoke call
 * repeats the work.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lambdas

import handlers.ActionHandler
import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.location.LocationManager
import android.media.MediaPlayer
import android.provider.Settings
import androidx.lifecycle.Q_2
import androidx.lifecycle.ViewModelStoreOwner as c0_2
import models.Gender as AttributeValue
import app.notification.BuildStep
import builders.NotificationBuilderCaptures
import components.NotificationComponent
import components.NotificationComponentImpl
import control.MessageControllerHolder
import data.DataSource
import ir.dorravo.analytics.UserAttributesHolder_Provider
import ir.dorravo.analytics.UserAttributesHolder as f_2
import ir.dorravo.analytics.messaging.User
import ir.dorravo.notification.actions.DialogAction
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider
import java.io.File
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Named
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterUtilsKt
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationTargetMapper
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaRetentionAnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaTargetAnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.JvmPackageScope
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaArrayAnnotationArgument
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaEnumValueAnnotationArgument
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl
import kotlin.reflect.jvm.internal.impl.resolve.constants.IntegerLiteralTypeConstructor
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedMemberScope
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.NameResolverUtilKt
import kotlin.reflect.jvm.internal.impl.types.AbstractTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.StarProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.TypeParameterUpperBoundEraser
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.checker.NewCapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutionKt
import kotlin.reflect.jvm.internal.impl.types.StarProjectionImplKt
import kotlin.reflect.jvm.internal.impl.util.collectionUtils.ScopeUtilsKt
import location.LocationHelper
import download.SoundResolver
import monitoring.MonitorConfig
import app.network.NetworkCallback
import records.ListsKt
import records.MapCapacityKt
import records.NotificationRecord
import records.PublishStatus
import records.SetOperations
import rendering.RendererOptionsLambda
import results.ResultDispatcher
import scopes.ClassMemberNames
import scopes.SupertypeRefinement
import support.AnalyticsComponentHolder as SdkComponents
import spread.ActionListBuilder
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper.DBRefHolder as DatabaseHandle
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper.OpenHelper as DatabaseOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper as FrameworkSqliteOpenHelper
import supertypes.SupertypeSnapshot
import util.UrlChecker
import values.LazyValueSource
import kotlin.Pair as LogAttribute
import wrappers.DataSourceWrapper

/**
 * Deferred computation over [capturedValue]; [caseIndex] selects which one [invoke] runs.
 */
class MultiActionLambda(
    val capturedValue: Any?,
    val caseIndex: Int
) : () -> Any? {
    /**
     * Dispatches on caseIndex, and each branch starts by casting capturedValue. Any index outside
     * 0 through 28 falls to the final branch, which treats the value as a gender. Branches that
     * only perform actions return Unit, so the result type stays Any?.
     */
    override fun invoke(): Any? {
        return when (caseIndex) {

            0 -> (capturedValue as JavaRetentionAnnotationDescriptor).run {
                val argument = firstArgument
                // Maps the first argument of a Java retention annotation through the target
                // mapper; when the mapper returns null, the branch yields PublishStatus.INSTANCE
                // instead of a map.
                val value = JavaAnnotationTargetMapper.INSTANCE.`mapJavaRetentionArgument$descriptors_jvm`(argument)
                (if (value != null) {
                    // A mapped value becomes a single-entry map keyed by
                    // RETENTION_ANNOTATION_VALUE.
                    MapCapacityKt.create(LogAttribute(JavaAnnotationMapper.RETENTION_ANNOTATION_VALUE, value))
                } else null) ?: PublishStatus.INSTANCE
            }
            1 -> (capturedValue as JavaTargetAnnotationDescriptor).run {
                val argument = firstArgument
                // An array argument has its elements passed to the mapper, and a single enum value
                // is first wrapped in a one-item list so the same mapping call handles it. Any
                // other argument kind gives null, and so PublishStatus.INSTANCE.
                val value = when (argument) {
                    is JavaArrayAnnotationArgument -> {
                        JavaAnnotationTargetMapper.INSTANCE.`mapJavaTargetArguments$descriptors_jvm`(argument.elements)
                    }
                    is JavaEnumValueAnnotationArgument -> {
                        JavaAnnotationTargetMapper.INSTANCE.`mapJavaTargetArguments$descriptors_jvm`(ListsKt.singleList(argument))
                    }
                    else -> null
                }
                (if (value != null) {
                    // A mapped value becomes a single-entry map keyed by
                    // TARGET_ANNOTATION_ALLOWED_TARGETS.
                    MapCapacityKt.create(LogAttribute(JavaAnnotationMapper.TARGET_ANNOTATION_ALLOWED_TARGETS, value))
                } else null) ?: PublishStatus.INSTANCE
            }

            2 -> {
                capturedValue as NotificationComponent as NotificationComponentImpl
                // Registration goes through the provider's shared instance, not through
                // capturedValue.
                FcmTokenManager_Provider.get().register()
                Unit
            }

            // Builds a new NetworkCallback around the monitor config, with 1 passed as the second
            // constructor argument.
            3 -> NetworkCallback(
                capturedValue as MonitorConfig,
                1
            )

            4 -> {
                val context = capturedValue as Activity
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The package name goes under both the plain app_package key and
                // Settings.EXTRA_APP_PACKAGE, with app_uid alongside, so the notification settings
                // screen can find the app under either key.
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                context.startActivity(intent)
                MessageControllerHolder.controllers
                Unit
            }

            6 -> {
                (capturedValue as MediaPlayer).apply {
                    // stop() is guarded by isPlaying, so a player that is idle or already stopped
                    // is left untouched rather than being asked to stop again.
                    if (isPlaying) {
                        stop()
                    }
                }
                Unit
            }
            // Case 5 appears after case 6, but when matches branches by value, so the order has no
            // effect. The branch runs the step's action, which must be a Function0, and discards
            // its result.
            5 -> {
                ((capturedValue as BuildStep).action as Function0<*>).invoke()
                Unit
            }
            7 -> {
                (capturedValue as NotificationBuilderCaptures).run {
                    (message as NotificationMessage).also { notificationMessage ->
                        val builder = ActionListBuilder(2)
                        // The list begins with the message's own action, followed by each button's
                        // action in button order.
                        builder.add(notificationMessage.action)
                        builder.addAll(notificationMessage.buttons.map { it.action }
                            .toTypedArray())
                        val items = builder.items
                        // filterIsInstance keeps only DialogAction entries and drops null actions.
                        // Each kept action with a non-null icon URL that UrlChecker accepts is
                        // loaded through the sound resolver under images.
                        ListsKt.arrayToList(items.toArray(arrayOfNulls<ActionHandler>(items.size)))
                            .filterIsInstance<DialogAction>()
                            .forEach {
                                it.iconUrl?.let { url ->
                                    if (UrlChecker.isValid(url)) {
                                        (soundResolver as SoundResolver).load(url, "images")
                                    }
                                }
                            }
                    }
                }
                Unit
            }
            8 -> (capturedValue as JvmPackageScope).run {
                // Builds one package-part scope per binary class of the package fragment and drops
                // null results. It then keeps only non-empty scopes and returns them as an array.
                packageFragment.`getBinaryClasses$descriptors_jvm`().values.mapNotNullTo(mutableListOf()) {
                    c.components.deserializedDescriptorResolver.createKotlinPackagePartScope(
                        packageFragment,
                        it
                    )
                }.let { ScopeUtilsKt.listOfNonEmptyScopes(it) }.toTypedArray()
            }

            // Applies RendererOptionsLambda through withOptions and casts the result back to the
            // implementation type.
            9 -> (capturedValue as DescriptorRendererImpl)
                .withOptions(RendererOptionsLambda.INSTANCE) as DescriptorRendererImpl

            10 -> (capturedValue as LocationHelper).run {
                // The location service is fetched by its string name with a nullable cast, so an
                // absent service yields null rather than an exception.
                context.getSystemService("location") as LocationManager?
            }

            11 -> (capturedValue as TypeProjection).run {
                type
            }

            12 -> (capturedValue as IntegerLiteralTypeConstructor).run {
                val types = arrayOfNulls<SimpleType>(1)
                // The first supertype is Comparable with its argument replaced by this literal
                // type in the in position. For a literal type T this gives Comparable<in T>, and
                // the original attributes are kept.
                types[0] = TypeSubstitutionKt.replace(builtIns.comparable.defaultType,
                    ListsKt.singleList(
                        TypeProjectionImpl(
                            Variance.IN_VARIANCE,
                            type
                        )
                    ), builtIns.comparable.defaultType.attributes
                )
                ListsKt.arrayToMutableList(types).also {
                    // Number is appended as a second supertype unless the literal holds only
                    // unsigned types. An unsigned-only literal ends with the single Comparable
                    // entry.
                    if (!isContainsOnlyUnsignedTypes()) {
                        it.add(builtIns.numberType)
                    }
                }
            }

            13 -> (capturedValue as ResultDispatcher).run {
                // result is read once into a local so the null check and the callback see the same
                // value. When that value is null, the listener is not called.
                val pending = result
                if (pending != null) {
                    listener.callback.invoke(pending)
                }
                Unit
            }

            14 -> (capturedValue as GivenFunctionsMemberScope).run {
                // Combines the declared functions with the fake overrides created from those same
                // declared functions.
                computeDeclaredFunctions().let {
                    NotificationRecord.concat(it, createFakeOverrides(it))
                }
            }

            // Returns the captured list itself after the cast, with no copy made.
            15 -> capturedValue as ArrayList<*>

            16 -> (capturedValue as SupertypeRefinement).run {
                // Refines the held supertypes against this class's descriptor.
                superTypes.refineSupertypes(descriptor)
            }

            // Computes the constructor type parameters for the deserialized class.
            17 -> TypeParameterUtilsKt.computeConstructorTypeParameters(capturedValue as DeserializedClassDescriptor)

            18 -> (capturedValue as ClassMemberNames).run {

                // Collects names into one HashSet, so a name found in several places is stored
                // once. It first gathers function and property members of every direct supertype,
                // then the function and property names from the class proto.
                val fromSupertypes: MutableSet<Name> = HashSet()
                val kotlinType = classDescriptor.typeConstructor
                val supertypes = kotlinType.supertypes

                for (supertype in supertypes) {
                    val memberScope = supertype.memberScope

                    val contributedDescriptors: Collection<DeclarationDescriptor> =
                        memberScope.getContributedDescriptors(DescriptorKindFilter.ALL, MemberScope.Companion.ALL_NAME_FILTER)

                    for (descriptor in contributedDescriptors) {
                        // Only functions and properties contribute; classifiers and any other
                        // descriptor kinds are skipped.
                        if (descriptor !is SimpleFunctionDescriptor
                            && descriptor !is PropertyDescriptor) continue

                        fromSupertypes += (descriptor as Named).getName()
                    }
                }
                val functionList: List<ProtoBuf.Function> = classDescriptor.classProto.functionList

                for (function in functionList)
                    // Proto names are integer indexes, resolved to Name through the class's name
                    // resolver.
                    fromSupertypes += NameResolverUtilKt.getName(classDescriptor.c.nameResolver, function.getName())
                val propertyList: List<ProtoBuf.Property> = classDescriptor.classProto.propertyList

                for (property in propertyList)
                    fromSupertypes += NameResolverUtilKt.getName(classDescriptor.c.nameResolver, property.getName())

                SetOperations.union(fromSupertypes, fromSupertypes)
            }

            19 -> (capturedValue as DeserializedMemberScope).run {
                // If nonDeclaredClassifierNames is null, the branch returns null. Otherwise it
                // returns the union of class names, type alias names and those classifier names.
                nonDeclaredClassifierNames?.let { functionNames ->
                    SetOperations.union(
                        SetOperations.union(`getClassNames$deserialization`(), impl.typeAliasNames),
                        functionNames
                    )
                }
            }

            20 -> (capturedValue as LazyValueSource).run {
                // Computes again on each invoke; this lambda keeps no cached value.
                compute()
            }

            21 -> (capturedValue as AbstractTypeConstructor).run {
                // Wraps freshly computed supertypes in a SupertypeSnapshot.
                SupertypeSnapshot(computeSupertypes())
            }

            22 -> (capturedValue as StarProjectionImpl).run {
                // Builds the star projection type for the held type parameter.
                StarProjectionImplKt.starProjectionType(typeParameter)
            }

            23 -> (capturedValue as TypeParameterUpperBoundEraser).run {
                // Returns an error type of kind CANNOT_COMPUTE_ERASED_BOUND, described by the
                // eraser's toString, instead of throwing.
                ErrorUtils.createErrorType(
                    ErrorTypeKind.CANNOT_COMPUTE_ERASED_BOUND,
                    toString()
                )
            }

            24 -> (capturedValue as NewCapturedTypeConstructor).run {
                // Yields null when no supertypes computation is set; otherwise it returns that
                // computation's result cast to a list.
                supertypesComputation?.invoke() as List<*>?
            }

            // Passes the captured value, cast to c0_2, to Q_2.e and returns its result.
            25 -> Q_2.e(capturedValue as c0_2)

            26 -> (capturedValue as FrameworkSqliteOpenHelper).run {
                val databaseName = name
                // The helper uses a file under noBackupFilesDir only when a name exists and
                // useNoBackupDirectory is set. Otherwise the name, null or not, is passed
                // unchanged.
                val sqliteDatabase: SQLiteOpenHelper = if (databaseName != null && useNoBackupDirectory) {
                    // An absolute path is passed in place of the bare name so the database file
                    // lands in the no-backup directory.
                    val path = File(context.noBackupFilesDir, databaseName).absolutePath
                    DatabaseOpenHelper(context, path, DatabaseHandle(null), callback, allowDataLossOnRecovery)
                } else {
                    DatabaseOpenHelper(context, name, DatabaseHandle(null), callback, allowDataLossOnRecovery)
                }
                // The write-ahead logging setting is applied to the new helper before it is handed
                // back.
                sqliteDatabase.setWriteAheadLoggingEnabled(writeAheadLoggingEnabled)
                // This return leaves invoke itself, not only the run block.
                return sqliteDatabase
            }

            // Wraps the captured data source in a new DataSourceWrapper.
            27 -> DataSourceWrapper(capturedValue as DataSource)

            28 -> (capturedValue as f_2).run {
                // Reads the last sent user and casts it to non-null User, so a null stored value
                // throws here.
                lastSentUser.get() as User
            }

            else -> {
                // Does nothing unless the SDK components holder is set and a user attributes
                // holder is available.
                if (SdkComponents.get() != null) {
                    UserAttributesHolder_Provider.get_2()
                        ?.let { userAttributesHolder ->
                            val field = userAttributesHolder.user
                            val attribute = capturedValue as AttributeValue
                            val user = field.value as User
                            // The change signal fires only when the gender actually differs, so
                            // setting the same gender twice emits once.
                            if (user.gender != attribute) {
                                user.gender = attribute
                                userAttributesHolder.changeSignal.emit(true)
                            }
                        }
                }
                Unit
            }
        }
    }
}
