package engine;

import messages.BinaryHandler;

/** Stand-in for the engine's message channel host (BinaryMessenger) under the renamed name the glue uses: handlers by channel name. */
public class Messenger {
    public final java.util.Map<String, BinaryHandler> handlers = new java.util.HashMap<>();

    public void setMessageHandler(String channel, BinaryHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
