package logging;

/** Stand-in for a log item of the SDK logger (a renamed library internal); items with an aggregation key are grouped for the delay. */
public class LogItem {
    public String aggregationKey;
    public Long aggregationDelay;
}
