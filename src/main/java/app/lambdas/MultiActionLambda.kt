@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lambdas

import actions.ActionHandler
import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.location.LocationManager
import android.media.MediaPlayer
import android.provider.Settings
import androidx.lifecycle.Q_2
import androidx.lifecycle.c0_2
import attributes.AttributeValue
import app.notification.BuildStep
import capture.NotificationBuilderCaptures
import components.NotificationComponent
import components.NotificationComponentImpl
import control.MessageControllerHolder
import data.DataSource
import ir.dorravo.analytics.UserAttributesHolder_Provider
import ir.dorravo.analytics.f_2
import ir.dorravo.analytics.messaging.User
import ir.dorravo.notification.actions.DialogAction
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider
import java.io.File
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Named
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.computeConstructorTypeParameters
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
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedMemberScope
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.getName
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
import kotlin.reflect.jvm.internal.impl.types.replace
import kotlin.reflect.jvm.internal.impl.types.starProjectionType
import kotlin.reflect.jvm.internal.impl.util.collectionUtils.listOfNonEmptyScopes
import location.LocationHelper
import media.SoundResolver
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
import sdk.SdkComponents
import spread.ActionListBuilder
import sqlite.DatabaseHandle
import sqlite.DatabaseOpenHelper
import sqlite.FrameworkSqliteOpenHelper
import supertypes.SupertypeSnapshot
import util.UrlChecker
import values.LazyValueSource
import logging.LogAttribute
import wrappers.DataSourceWrapper

/**
 * Deferred computation over [capturedValue]; [caseIndex] selects which one [invoke] runs.
 */
class MultiActionLambda(
    val capturedValue: Any?,
    val caseIndex: Int
) : () -> Any? {
    /**
     * Each case casts capturedValue to the type that case expects, so a caseIndex paired with the
     * wrong value throws ClassCastException. Any index outside 0 to 28 falls through to the else
     * branch, which expects an AttributeValue. Cases 5 and 6 appear out of order, but when matches
     * by value, so the order does not matter.
     */
    override fun invoke(): Any? {
        return when (caseIndex) {

            0 -> (capturedValue as JavaRetentionAnnotationDescriptor).run {
                val argument = d
                val value = JavaAnnotationTargetMapper.mapJavaRetentionArgument(argument)
                (if (value != null) {
                    // A mapped value gives a single-entry map. A null mapping returns
                    // PublishStatus.INSTANCE instead.
                    MapCapacityKt.create(LogAttribute(JavaAnnotationMapper.RETENTION_ANNOTATION_VALUE, value))
                } else null) ?: PublishStatus.INSTANCE
            }
            1 -> (capturedValue as JavaTargetAnnotationDescriptor).run {
                val argument = d
                // An array argument is mapped element by element. A single enum value is wrapped
                // in a one-element list so it goes through the same mapper. Any other argument
                // kind yields null and falls back to PublishStatus.INSTANCE.
                val value = when (argument) {
                    is JavaArrayAnnotationArgument -> {
                        JavaAnnotationTargetMapper.mapJavaTargetArguments(argument.elements)
                    }
                    is JavaEnumValueAnnotationArgument -> {
                        JavaAnnotationTargetMapper.mapJavaTargetArguments(ListsKt.singleList(argument))
                    }
                    else -> null
                }
                (if (value != null) {
                    MapCapacityKt.create(LogAttribute(JavaAnnotationMapper.TARGET_ANNOTATION_ALLOWED_TARGETS, value))
                } else null) ?: PublishStatus.INSTANCE
            }

            2 -> {
                capturedValue as NotificationComponent as NotificationComponentImpl
                FcmTokenManager_Provider.get_2().a()
                Unit
            }

            3 -> NetworkCallback(
                capturedValue as MonitorConfig,
                1
            )

            4 -> {
                val context = capturedValue as Activity
                val intent = Intent()
                // The package is sent both as "app_package"/"app_uid" and as
                // Settings.EXTRA_APP_PACKAGE, so the notification settings screen finds it under
                // either set of keys.
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                context.startActivity(intent)
                MessageControllerHolder.controllers
                Unit
            }

            6 -> {
                (capturedValue as MediaPlayer).apply {
                    // stop() is called only while playing, so a player that is idle or already
                    // stopped is left as it is.
                    if (isPlaying) {
                        stop()
                    }
                }
                Unit
            }
            5 -> {
                ((capturedValue as BuildStep).action as Function0<*>).invoke()
                Unit
            }
            7 -> {
                (capturedValue as NotificationBuilderCaptures).run {
                    (message as NotificationMessage).also { notificationMessage ->
                        val builder = ActionListBuilder(2)
                        builder.add(notificationMessage.m)
                        builder.addAll(notificationMessage.l.map { it.b }
                            .toTypedArray())
                        val items = builder.items
                        ListsKt.arrayToList(items.toArray(arrayOfNulls<ActionHandler>(items.size)))
                            .filterIsInstance<DialogAction>()
                            .forEach {
                                // Only DialogAction entries with a non-null c that passes
                                // UrlChecker are loaded, all under "images". The rest are skipped
                                // without error.
                                it.c?.let { url ->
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
                // This builds one package-part scope per binary class. Nulls are dropped here, and
                // listOfNonEmptyScopes then removes empty scopes.
                b.binaryClasses.values.mapNotNullTo(mutableListOf()) {
                    a.components.deserializedDescriptorResolver.createKotlinPackagePartScope(
                        b,
                        it
                    )
                }.let { listOfNonEmptyScopes(it) }.toTypedArray()
            }

            9 -> (capturedValue as DescriptorRendererImpl)
                .withOptions(RendererOptionsLambda.INSTANCE) as DescriptorRendererImpl

            10 -> (capturedValue as LocationHelper).run {
                context.getSystemService("location") as LocationManager?
            }

            11 -> (capturedValue as TypeProjection).run {
                type
            }

            12 -> (capturedValue as IntegerLiteralTypeConstructor).run {
                val types = arrayOfNulls<SimpleType>(1)
                // Comparable<in d> is always the first supertype. Number is added only when not
                // every type is unsigned, so the list has two entries for signed or mixed types
                // and one for unsigned-only types.
                types[0] = builtIns.comparable.defaultType.replace(
                    ListsKt.singleList(
                        TypeProjectionImpl(
                            Variance.IN_VARIANCE,
                            d
                        )
                    )
                )
                ListsKt.arrayToMutableList(types).also {
                    if (!isContainsOnlyUnsignedTypes()) {
                        it.add(builtIns.numberType)
                    }
                }
            }

            13 -> (capturedValue as ResultDispatcher).run {
                val pending = result
                // A null result means there is nothing to deliver, so the callback is not invoked.
                if (pending != null) {
                    listener.callback.invoke(pending)
                }
                Unit
            }

            14 -> (capturedValue as GivenFunctionsMemberScope).run {
                // The declared functions from a() come first, followed by the fake overrides
                // computed from those same functions.
                a().let {
                    NotificationRecord.concat(it, createFakeOverrides(it))
                }
            }

            15 -> capturedValue as ArrayList<*>

            16 -> (capturedValue as SupertypeRefinement).run {
                superTypes.refineSupertypes(descriptor)
            }

            17 -> (capturedValue as DeserializedClassDescriptor).computeConstructorTypeParameters()

            18 -> (capturedValue as ClassMemberNames).run {

                // A HashSet keeps each name once, even when a supertype member and a member of
                // this class share a name.
                val fromSupertypes: MutableSet<Name> = HashSet()
                val kotlinType = classDescriptor.typeConstructor
                val supertypes = kotlinType.supertypes

                for (supertype in supertypes) {
                    val memberScope = supertype.memberScope

                    val contributedDescriptors: Collection<DeclarationDescriptor> =
                        memberScope.getContributedDescriptors()

                    for (descriptor in contributedDescriptors) {
                        // Only functions and properties count. Classes and other descriptors from
                        // supertype scopes are skipped.
                        if (descriptor !is SimpleFunctionDescriptor
                            && descriptor !is PropertyDescriptor) continue

                        fromSupertypes += (descriptor as Named).getName()
                    }
                }
                val functionList: List<ProtoBuf.Function> = classDescriptor.classProto.functionList

                for (function in functionList)
                    fromSupertypes += classDescriptor.c.nameResolver.getName(function.getName())
                val propertyList: List<ProtoBuf.Property> = classDescriptor.classProto.propertyList

                for (property in propertyList)
                    fromSupertypes += classDescriptor.c.nameResolver.getName(property.getName())

                SetOperations.union(fromSupertypes, fromSupertypes)
            }

            19 -> (capturedValue as DeserializedMemberScope).run {
                // When f() returns null the whole result is null, not an empty set.
                f()?.let { functionNames ->
                    SetOperations.union(
                        SetOperations.union(classNames, b.b()),
                        functionNames
                    )
                }
            }

            20 -> (capturedValue as LazyValueSource).run {
                compute()
            }

            21 -> (capturedValue as AbstractTypeConstructor).run {
                SupertypeSnapshot(b())
            }

            22 -> (capturedValue as StarProjectionImpl).run {
                a.starProjectionType()
            }

            23 -> (capturedValue as TypeParameterUpperBoundEraser).run {
                // When the erased bound cannot be computed, an error type is returned instead of
                // throwing. Its debug text is this eraser's toString().
                ErrorUtils.createErrorType(
                    ErrorTypeKind.CANNOT_COMPUTE_ERASED_BOUND,
                    toString()
                )
            }

            24 -> (capturedValue as NewCapturedTypeConstructor).run {
                b?.invoke() as List<*>?
            }

            25 -> Q_2.e(capturedValue as c0_2)

            26 -> (capturedValue as FrameworkSqliteOpenHelper).run {
                val databaseName = name
                // noBackupFilesDir is used only when a name exists and noBackUp is set. A null
                // name cannot be turned into a file path, so it is passed through unchanged.
                val sqliteDatabase: SQLiteOpenHelper = if (databaseName != null && noBackUp) {
                    val path = File(context.noBackupFilesDir, databaseName).absolutePath
                    DatabaseOpenHelper(context, path, DatabaseHandle(), counter, openParamsCreator)
                } else {
                    DatabaseOpenHelper(context, name, DatabaseHandle(), counter, openParamsCreator)
                }
                // Write-ahead logging is set on the helper right after it is built, so it applies
                // from the first time this helper opens the database.
                sqliteDatabase.setWriteAheadLoggingEnabled(writeAheadLoggingEnabled)
                // This return leaves invoke directly, because run is inline.
                return sqliteDatabase
            }

            27 -> DataSourceWrapper(capturedValue as DataSource)

            28 -> (capturedValue as f_2).run {
                c.q() as User
            }

            else -> {
                // The attribute is written only when SdkComponents.get() and the holder provider
                // are both non-null. It is also written only when it differs from the current
                // value, so setting the same value again never calls e.e(true).
                if (SdkComponents.get() != null) {
                    UserAttributesHolder_Provider.get_2()
                        ?.let { userAttributesHolder ->
                            val field = userAttributesHolder.d
                            val attribute = capturedValue as AttributeValue
                            val user = field.value as User
                            if (user.p != attribute) {
                                user.p = attribute
                                userAttributesHolder.e.e(true)
                            }
                        }
                }
                Unit
            }
        }
    }
}
