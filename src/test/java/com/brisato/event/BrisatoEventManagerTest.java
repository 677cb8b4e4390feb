/*
 * Registers one listener for two event types with the BrisatoEventManager singleton. It checks
 * that dispatch matches events by type and delivers each one once, even after a double
 * registration. Object data must ride along with the event, and delivery must stop after
 * unregistering.
 */
package com.brisato.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BrisatoEventManagerTest {

    /**
     * Records every delivered event; its type list decides which dispatches reach it.
     */
    static class Recorder implements BrisatoEventListener {
        final List<BrisatoEvent> events = new ArrayList<BrisatoEvent>();

        @Override
        public String[] receivedEventTypes() {
            return new String[]{"t_a", "t_b"};
        }

        @Override
        public void handleEvent(BrisatoEvent event) {
            events.add(event);
        }
    }

    @Test
    public void deliversOnlyRegisteredTypesOnceUntilUnregistered() {
        Recorder recorder = new Recorder();
        BrisatoEventManager manager = BrisatoEventManager.getInstance();
        manager.registerEventListener(recorder);
        // The second registration must not add a second delivery, as the count of 1 below shows.
        manager.registerEventListener(recorder);
        BrisatoEvent event = BrisatoEvent.newInstance("t_a");
        event.setObjData("names", new String[]{"x"});
        manager.dispatchEvent(event);
        // "t_other" is not in the listener's list, so it is dropped.
        manager.dispatchEvent(new BrisatoEvent("t_other"));
        assertEquals(1, recorder.events.size());
        assertEquals("x", ((String[]) recorder.events.get(0).getObjDataMap().get("names"))[0]);

        manager.unregisterEventListener(recorder);
        // "t_b" is in the list, so only the unregister keeps it out.
        manager.dispatchEvent(new BrisatoEvent("t_b"));
        assertEquals(1, recorder.events.size());
    }
}
