package display;

/** Stand-in for the engine's viewport metrics (a renamed engine internal); used as a lock and passed along. */
public final class MetricsSnapshot {
}
