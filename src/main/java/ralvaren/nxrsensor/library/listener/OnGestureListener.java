/*
 * Single-method callback that delivers one NxrGesture per invocation.
 */
package ralvaren.nxrsensor.library.listener;

import ralvaren.nxrsensor.library.data.NxrGesture;

public interface OnGestureListener {
    void onGesture(NxrGesture gesture);
}
