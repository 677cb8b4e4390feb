/*
 * Ring buffer selectors, with NONE first and MAX last; the constants carry only ordinals.
 */
package ralvaren.nxrsensor.library.qvr;

public enum QvrRingBufferID {
    NONE,
    RING_BUFFER_POSE,
    RING_BUFFER_EYE_POSE,
    RING_BUFFER_PREDICTED_HEAD_POSE,
    RING_BUFFER_MAX
}
