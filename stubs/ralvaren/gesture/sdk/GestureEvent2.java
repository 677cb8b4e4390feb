package ralvaren.gesture.sdk;

/**
 * Stand-in for the vendor gesture SDK's gesture event: the recognised gesture's code.
 */
public class GestureEvent2 {
    private final int gesture;

    public GestureEvent2(int gesture) {
        this.gesture = gesture;
    }

    public int getGesture() {
        return gesture;
    }
}
