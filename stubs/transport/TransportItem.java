package transport;

/** Stand-in for an item of a transport stream (a renamed library internal). */
public class TransportItem {
}
