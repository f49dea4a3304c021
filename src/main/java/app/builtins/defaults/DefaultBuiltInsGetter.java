/*
 * Supplies the shared DefaultBuiltIns instance through a no-argument Kotlin function; INSTANCE is
 * the one reusable copy, built with arity 0 to match invoke().
 */
package app.builtins.defaults;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.jvm.internal.impl.builtins.DefaultBuiltIns;

public final class DefaultBuiltInsGetter extends Lambda implements Function0 {
  public static final DefaultBuiltInsGetter INSTANCE = new DefaultBuiltInsGetter(0);

  public DefaultBuiltInsGetter(int arity) {
    super(arity);
  }

  @Override
  public final Object invoke() {
    return DefaultBuiltIns.Companion.getInstance();
  }
}
