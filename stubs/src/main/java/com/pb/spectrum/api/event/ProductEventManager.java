// Stand-in for the Spectrum platform's product event bus: in-process, listeners by event class.
package com.pb.spectrum.api.event;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProductEventManager {
    private final Map<Class<?>, List<ProductEventListener>> listeners = new ConcurrentHashMap<>();

    public void registerListener(Class<?> eventClass, ProductEventListener listener) {
        listeners.computeIfAbsent(eventClass, c -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregisterListener(Class<?> eventClass, ProductEventListener listener) {
        listeners.getOrDefault(eventClass, new CopyOnWriteArrayList<>()).remove(listener);
    }

    public void dispatchSynch(Serializable event) throws ProductEventException {
        for (ProductEventListener listener : listeners.getOrDefault(event.getClass(), new CopyOnWriteArrayList<>())) {
            try {
                listener.handleEvent(event);
            } catch (Exception e) {
                throw new ProductEventException(e);
            }
        }
    }
}
