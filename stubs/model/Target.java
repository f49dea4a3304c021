package model;

/** Stand-in for the subscriber side of a shared coroutines flow (a renamed library internal); only passed along. */
public interface Target {
}
