package forwarding;

/**
 * Stand-in for the attribution listener forwarder of the SDK's cross-platform bridge (a renamed library
 * internal): hook holds where the attribution data goes.
 */
public abstract class AttributionForwarder implements ir.dorravo.attribution.AttributionListener {
    public Object hook;
}
