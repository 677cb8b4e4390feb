/*
 * Callback with no arguments, so it signals only that something happened.
 */
package ralvaren.nxrsensor.library.listener;

public interface OnSpeakerListener {
    void onSpeaker();
}
