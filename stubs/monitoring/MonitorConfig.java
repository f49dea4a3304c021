package monitoring;

/** Stand-in for a network monitor (a renamed library internal) that a NetworkCallback reports to. */
public interface MonitorConfig {
}
