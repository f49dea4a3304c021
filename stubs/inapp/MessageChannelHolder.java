package inapp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the in-app messages' holder of a message channel (a renamed library internal): the messages received on it, in order. */
public final class MessageChannelHolder {
    public final List<Object> messages = new CopyOnWriteArrayList<>();
}
