/*
 * Callback that carries an event as two plain ints, a type and a value, with no typed wrapper.
 */
package ralvaren.nxrsensor.library.listener;

public interface OnEventListener {
    void onEvent(int type,int value);
}
