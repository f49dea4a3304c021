package network;

/**
 * Stand-in for the SDK's courier to its server API (a renamed library internal) as the config store holds
 * it; the config store calls none of its members.
 */
public class NetworkCourier {
}
