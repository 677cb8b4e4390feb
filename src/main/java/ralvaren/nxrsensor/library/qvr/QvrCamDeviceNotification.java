/*
 * Camera device notification kinds: one state-change kind plus a trailing MAX constant.
 */
package ralvaren.nxrsensor.library.qvr;

public enum QvrCamDeviceNotification {
    CAMERA_DEVICE_NOTIFICATION_STATE_CHANGED,
    CAMERA_DEVICE_NOTIFICATION_MAX
}
