package boot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the SDK's boot signal (a renamed library internal): BOOT_COMPLETED is the task the
 * boot receiver dispatches; running it tells every registered boot listener that the device
 * restarted, so that it can re-arm its scheduled work.
 */
public final class BootKeys {
    public static final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public static final Function0<Unit> BOOT_COMPLETED = () -> {
        for (Runnable listener : listeners) {
            listener.run();
        }
        return Unit.INSTANCE;
    };

    private BootKeys() {
    }
}
