package com.brisato.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide event bus. A listener hears the events of the types it names, once each, on the
 * dispatching thread.
 */
public class BrisatoEventManager {
    private static final BrisatoEventManager instance = new BrisatoEventManager();
    private final Map<String, List<BrisatoEventListener>> listeners = new ConcurrentHashMap<String, List<BrisatoEventListener>>();

    public static BrisatoEventManager getInstance() {
        return instance;
    }

    public void registerEventListener(BrisatoEventListener listener) {
        for (String type : listener.receivedEventTypes()) {
            List<BrisatoEventListener> list = listeners.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<BrisatoEventListener>();
                listeners.put(type, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterEventListener(BrisatoEventListener listener) {
        for (List<BrisatoEventListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void dispatchEvent(BrisatoEvent event) {
        List<BrisatoEventListener> list = listeners.get(event.getEventType());
        if (list == null) {
            return;
        }
        for (BrisatoEventListener listener : list) {
            listener.handleEvent(event);
        }
    }
}
