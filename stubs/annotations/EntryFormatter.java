package annotations;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** Stand-in for the annotation-argument formatter (a renamed library internal): renders a map entry as name=value. */
public final class EntryFormatter implements Function1<Map.Entry<?, ?>, CharSequence> {
    public static final EntryFormatter INSTANCE = new EntryFormatter();

    private EntryFormatter() {
    }

    @Override
    public CharSequence invoke(Map.Entry<?, ?> entry) {
        return entry.getKey() + "=" + entry.getValue();
    }
}
