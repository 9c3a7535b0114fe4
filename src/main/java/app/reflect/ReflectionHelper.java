package app.reflect;

import java.lang.reflect.Field;

/**
 * Reads and writes a field by name, searching the object's class and its superclasses; the field
 * is made accessible first. A missing field throws NoSuchFieldException.
 */
public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    public static Object getField(Object target, String name) throws Exception {
        return findField(target.getClass(), name).get(target);
    }

    public static void setField(Object target, String name, Object value) throws Exception {
        findField(target.getClass(), name).set(target, value);
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
