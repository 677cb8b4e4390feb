package ralvaren.gesture.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor gesture SDK's recogniser (the headset's gesture engine is not rebuilt):
 * it keeps the listeners registered with it and hands them the gesture and hover events that the
 * host feeds it.
 */
public class GestureRecognizer {
    public interface Listener {
        void onGestureEvent(GestureEvent2 event);

        void onHoverEvent(HoverEvent event);
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public static void register(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public static void feed(GestureEvent2 event) {
        for (Listener listener : listeners) listener.onGestureEvent(event);
    }

    public static void feed(HoverEvent event) {
        for (Listener listener : listeners) listener.onHoverEvent(event);
    }
}
