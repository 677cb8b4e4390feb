package ralvaren.nxrsensor.library.qvr;

/**
 * No explicit codes. NOTIFICATION_MAX is last with ordinal 5, one past the real entries, so keep
 * it last.
 */
public enum  QvrClientNotification {
    NOTIFICATION_DISCONNECTED,       /**< Connection lost */
    NOTIFICATION_STATE_CHANGED,      /**< Service state changed. Service enters
        DISCONNECTED state when service
        becomes invalid; therefore this is
        the notification that tells the
        client app to unregister
        notification callbacks.
        */
    NOTIFICATION_SENSOR_ERROR,       /**< Sensor error */
    NOTIFICATION_THERMAL_INFO,       /**< Temperature info when GPU clock is
        unchanged */
    NOTIFICATION_SUBSYSTEM_ERROR,    /**< API received subsystem errors, including
        plugin, camera, etc */
    NOTIFICATION_MAX
}
