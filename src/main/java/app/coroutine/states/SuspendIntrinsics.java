/*
 * Exposes the coroutine library's COROUTINE_SUSPENDED marker, which suspending calls return in
 * place of a value when they have suspended.
 */
package app.coroutine.states;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class SuspendIntrinsics extends SuspendIntrinsicsJvm {
  public static Object getCOROUTINE_SUSPENDED() {
    return CoroutineSingletons.COROUTINE_SUSPENDED;
  }

  public static void getCOROUTINE_SUSPENDED$annotations() {}
}
