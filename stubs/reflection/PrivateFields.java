package reflection;

import java.lang.reflect.Field;

/**
 * Stand-in for the public fields of the shrunk kotlin-reflect build the glue code was written against (there
 * they were renamed a, b, n, M, f and visible): reads the same private field of the served kotlin-reflect
 * class by its real name.
 */
public final class PrivateFields {
    private PrivateFields() {
    }

    public static Object read(Object owner, String name) {
        return read(owner.getClass(), owner, name);
    }

    public static Object readStatic(Class<?> owner, String name) {
        return read(owner, null, name);
    }

    private static Object read(Class<?> type, Object owner, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("No field " + name + " in " + type.getName());
    }
}
