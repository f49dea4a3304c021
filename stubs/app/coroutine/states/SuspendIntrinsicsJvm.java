package app.coroutine.states;

/**
 * Stand-in for the JVM part of Kotlin's coroutine intrinsics facade (a renamed library internal)
 * that SuspendIntrinsics extends; the callers use no member of it.
 */
public abstract class SuspendIntrinsicsJvm {
}
