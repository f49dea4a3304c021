package control;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the in-app message controller registry (a renamed library internal): the live controllers. */
public final class MessageControllerHolder {
    public static final List<Object> controllers = new CopyOnWriteArrayList<>();

    private MessageControllerHolder() {
    }
}
