/*
 * Camera client notification kinds: one state-change kind plus a trailing MAX constant.
 */
package ralvaren.nxrsensor.library.qvr;

public enum QvrCamClientNotification {
    CAMERA_CLIENT_NOTIFICATION_STATE_CHANGED,
    CAMERA_CLIENT_NOTIFICATION_MAX
}
