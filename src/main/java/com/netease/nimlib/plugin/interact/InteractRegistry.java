package com.netease.nimlib.plugin.interact;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Where plugins register what they offer the core SDK, by interface. */
public final class InteractRegistry {

    private static final InteractRegistry INSTANCE = new InteractRegistry();

    /**
     * Concurrent map, so register and lookup may run on different threads. Registering the same
     * type again replaces the earlier object.
     */
    private final Map<Class<?>, Object> interacts = new ConcurrentHashMap<>();

    public static InteractRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Class<?> type, Object interact) {
        interacts.put(type, interact);
    }

    /** The registered implementation of the interface; null when its plugin is absent. */
    public Object getInteract(Class<?> type) {
        return interacts.get(type);
    }
}
