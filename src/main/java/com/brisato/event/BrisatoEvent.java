package com.brisato.event;

import java.util.HashMap;
import java.util.Map;

/**
 * One event on the process-wide bus: its type, an int tag and named data.
 */
public class BrisatoEvent {
    private final String eventType;
    private int tag;
    private final Map<String, Object> objDataMap = new HashMap<String, Object>();

    public BrisatoEvent(String eventType) {
        this.eventType = eventType;
    }

    public static BrisatoEvent newInstance(String eventType) {
        return new BrisatoEvent(eventType);
    }

    public String getEventType() {
        return eventType;
    }

    public boolean isTargetEvent(String eventType) {
        return this.eventType != null && this.eventType.equals(eventType);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setObjData(String key, Object value) {
        objDataMap.put(key, value);
    }

    public Map<String, Object> getObjDataMap() {
        return objDataMap;
    }
}
