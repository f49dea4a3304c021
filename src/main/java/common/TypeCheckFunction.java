/*
 * Packs four one-argument checks over Kotlin type descriptors into one function class, chosen by
 * kind and exposed as four shared instances. FIRST_CHECK (kind 0) tells whether a type's
 * classifier is the class named by FUNCTION_N_FQ_NAME, and SECOND_CHECK (1) returns a callable's
 * extension receiver type. THIRD_CHECK (2) returns a callable's return type, and FOURTH_CHECK (3)
 * tells whether a type is a RawType. Kinds 0 and 3 return a Boolean and kinds 1 and 2 return a
 * KotlinType, so callers must cast according to the instance they use.
 */
package common;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JavaToKotlinClassMap;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.RawType;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;

public final class TypeCheckFunction extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final TypeCheckFunction FIRST_CHECK;
    public static final TypeCheckFunction FOURTH_CHECK;
    public static final TypeCheckFunction SECOND_CHECK;
    public static final TypeCheckFunction THIRD_CHECK;
    public final int kind;

    static {
        // All four have arity 1, and kinds 0 to 3 map to FIRST_CHECK through FOURTH_CHECK in that
        // order.
        TypeCheckFunction typeCheckFunction = new TypeCheckFunction(1, 0);
        FIRST_CHECK = typeCheckFunction;
        TypeCheckFunction typeCheckFunction2 = new TypeCheckFunction(1, 1);
        SECOND_CHECK = typeCheckFunction2;
        TypeCheckFunction typeCheckFunction3 = new TypeCheckFunction(1, 2);
        THIRD_CHECK = typeCheckFunction3;
        TypeCheckFunction typeCheckFunction4 = new TypeCheckFunction(1, 3);
        FOURTH_CHECK = typeCheckFunction4;
    }

    public TypeCheckFunction(int i, int i2) {
        super(i);
        this.kind = i2;
    }

    public final Object invoke(Object obj) {
        Object obj2;
        switch (this.kind) {
            case 0:
                UnwrappedType unwrappedType = (UnwrappedType) obj;
                ClassifierDescriptor declarationDescriptor = unwrappedType.getConstructor().getDeclarationDescriptor();
                // A type whose constructor has no declaration descriptor yields false rather than
                // failing.
                if (declarationDescriptor == null) {
                    obj2 = Boolean.FALSE;
                } else {
                    Name name = declarationDescriptor.getName();
                    JavaToKotlinClassMap javaToKotlinClassMap = JavaToKotlinClassMap.INSTANCE;
                    // The cheap short-name comparison runs first, and && skips computing the full
                    // qualified name when it fails. A classifier with the same short name in
                    // another package passes the first test but fails the second.
                    obj2 = Boolean.valueOf(Intrinsics.areEqual(name, javaToKotlinClassMap.getFUNCTION_N_FQ_NAME().shortName()) && Intrinsics.areEqual(DescriptorUtilsKt.fqNameOrNull(declarationDescriptor), javaToKotlinClassMap.getFUNCTION_N_FQ_NAME()));
                }
                return obj2;
            case 1:
                CallableDescriptor descriptor = (CallableMemberDescriptor) obj;
                Intrinsics.checkNotNullParameter(descriptor, "it");
                ValueDescriptor extensionReceiverParameter = descriptor.getExtensionReceiverParameter();
                // This throws when the callable has no extension receiver, so this kind only suits
                // extension callables.
                Intrinsics.checkNotNull(extensionReceiverParameter);
                KotlinType type = extensionReceiverParameter.getType();
                Intrinsics.checkNotNullExpressionValue(type, "getType(...)");
                return type;
            case 2:
                CallableDescriptor descriptor2 = (CallableMemberDescriptor) obj;
                Intrinsics.checkNotNullParameter(descriptor2, "it");
                KotlinType returnType = descriptor2.getReturnType();
                // A null return type throws here instead of being returned.
                Intrinsics.checkNotNull(returnType);
                return returnType;
            default:
                UnwrappedType unwrappedType2 = (UnwrappedType) obj;
                Intrinsics.checkNotNullParameter(unwrappedType2, "it");
                obj2 = Boolean.valueOf(unwrappedType2 instanceof RawType);
                return obj2;
        }
    }
}
