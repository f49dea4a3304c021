/*
 * Small reflection helpers: one compares a method's declared return type with the Java class
 * mapped from a Kotlin class, the other runs a boolean probe and treats a missing class or method
 * as false.
 */
package app.reflect.util;

import app.functions.Function0;
import app.internal.JvmClassMapping;
import app.jvm.ParamCheckKt;
import app.reflect.KotlinClass;

import java.lang.reflect.Method;

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.Java16SealedRecordLoader;

public abstract class ReflectionUtils {
  public static Java16SealedRecordLoader.Cache cache;

  public static boolean hasReturnType(Method method, KotlinClass clazz) {
    ParamCheckKt.checkNotNullParameter((Object) clazz, "clazz");
    Class javaClass = JvmClassMapping.getJavaClass(clazz);
    // Exact equality, so a method returning a subtype of the mapped class gives false.
    return method.getReturnType().equals(javaClass);
  }

  public static final boolean invokeBooleanSafely(Function0 function0) {
    boolean result;
    try {
      result = ((Boolean) function0.invoke()).booleanValue();
    } catch (Exception e) {
      // Only a missing class or method counts as false; anything else propagates
      if (!(e instanceof ClassNotFoundException) && !(e instanceof NoSuchMethodException)) {
        throw e;
      }
      result = false;
    }

    return result;
  }
}
