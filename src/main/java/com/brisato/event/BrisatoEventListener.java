package com.brisato.event;

public interface BrisatoEventListener {
    /**
     * The event types this listener is registered for.
     */
    String[] receivedEventTypes();

    void handleEvent(BrisatoEvent event);
}
