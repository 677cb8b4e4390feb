package com.brisato.interaction;

/**
 * A controller: pos is the hand's ordinal and state the connect state's ordinal.
 */
public class NVRActionDevice {
    public int pos;
    public int state;
    public NVRAction.NACTION_CONTROLLER_TYPE controllerType;
    public String name;

    public NVRActionDevice(int pos, int state, NVRAction.NACTION_CONTROLLER_TYPE controllerType, String name) {
        this.pos = pos;
        this.state = state;
        this.controllerType = controllerType;
        this.name = name;
    }
}
