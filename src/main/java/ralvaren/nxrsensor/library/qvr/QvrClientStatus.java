/*
 * Client status codes 0 to 2 plus STATUS_MAX at -1, with valueOf mapping an int code back to its
 * constant.
 */
package ralvaren.nxrsensor.library.qvr;

public enum  QvrClientStatus {
    STATUS_DISCONNECTED(0),    /**< Client disconnected */
    STATUS_STATE_CHANGED(1),   /**< Service state changed. Service enters
        ST_DISCONNECTED state becomes
        invalid */
    STATUS_SENSOR_ERROR(2),    /**< Sensor error */
    STATUS_MAX(-1);

    private final int value;

    QvrClientStatus(int value) {
        this.value = value;
    }

    /**
     * Checks -1 first and then 0 to 2. Any other code returns null, so 0xFF gives null here,
     * unlike the camera status enums where 0xFF maps to MAX.
     */
    public QvrClientStatus valueOf(int value) {
        switch (value) {
            case -1:
                return STATUS_MAX;

            case 0:
                return STATUS_DISCONNECTED;

            case 1:
                return STATUS_STATE_CHANGED;

            case 2:
                return STATUS_SENSOR_ERROR;
            default:
                return null;
        }
    }
}
