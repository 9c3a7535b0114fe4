package service;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

/**
 * The app's one service registry: an implementation is registered under its interface at startup
 * (by the initializers) and looked up by that interface. A lookup of a type nobody registered
 * returns null. A service can also be registered as a factory, made on its first lookup (so it
 * can read other services that are set up after its registration).
 */
public final class ServiceLocator {
    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Class<?>, Function0<?>> factories = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public static <T> void registerFactory(Class<T> type, Function0<? extends T> factory) {
        factories.put(type, factory);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            synchronized (factories) {
                service = services.get(type);
                Function0<?> factory = service == null ? factories.remove(type) : null;
                if (factory != null) {
                    service = factory.invoke();
                    Object raced = services.putIfAbsent(type, service);
                    if (raced != null) {
                        service = raced;
                    }
                }
            }
        }
        return (T) service;
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }

    /** Every registered service, for the application lifecycle fan-out. */
    public static Iterable<Object> all() {
        return services.values();
    }
}
