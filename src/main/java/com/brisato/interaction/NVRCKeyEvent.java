package com.brisato.interaction;

/**
 * A controller key: its code, action and the controller type's ordinal.
 */
public class NVRCKeyEvent {
    private final int keyCode;
    private final int action;
    private final int type;

    public NVRCKeyEvent(int keyCode, int action, int type) {
        this.keyCode = keyCode;
        this.action = action;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "NVRCKeyEvent{keyCode=" + keyCode + ", action=" + action + ", type=" + type + "}";
    }
}
