package com.brisato.interaction;

/**
 * Unity receives these ordinals, so the orders must not change.
 */
public class NVRAction {
    public enum NACTION_HAND_TYPE {
        HAND_LEFT, HAND_RIGHT
    }

    public enum NACTION_CONNECT_STATE {
        DISCONNECT, CONNECT
    }

    public enum NACTION_CONTROLLER_TYPE {
        CONTROL_NONE, CONTROL_3DOF, CONTROL_6DOF
    }
}
