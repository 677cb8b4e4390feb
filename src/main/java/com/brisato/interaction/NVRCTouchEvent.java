package com.brisato.interaction;

/**
 * A touch on a controller's pad: MotionEvent action, position and the controller type's ordinal.
 */
public class NVRCTouchEvent {
    private final int action;
    private final float x;
    private final float y;
    private final int type;

    public NVRCTouchEvent(int action, float x, float y, int type) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "NVRCTouchEvent{action=" + action + ", x=" + x + ", y=" + y + ", type=" + type + "}";
    }
}
