package keys;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the primitive registry's state (a renamed crypto library internal): constructors by key, and a second map. */
public final class RegistryState {
    public final Map<Object, Object> constructorMap = new HashMap<>();
    public final Map<Object, Object> secondaryMap = new HashMap<>();
}
