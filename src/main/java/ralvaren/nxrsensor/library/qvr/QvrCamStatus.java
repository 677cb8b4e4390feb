/*
 * Camera lifecycle status with codes 0 to 6 in declaration order plus 0xFF for MAX; valueOf turns
 * a code back into its constant.
 */
package ralvaren.nxrsensor.library.qvr;

public enum  QvrCamStatus {
    QVRCAMERA_CAMERA_CLIENT_DISCONNECTED(0),
    QVRCAMERA_CAMERA_INITIALISING(1),
    QVRCAMERA_CAMERA_READY(2),
    QVRCAMERA_CAMERA_STARTING(3),
    QVRCAMERA_CAMERA_STARTED(4),
    QVRCAMERA_CAMERA_STOPPING(5),
    QVRCAMERA_CAMERA_ERROR(6),
    QVRCAMERA_CAMERA_STATUS_MAX(0xFF);

    QvrCamStatus(int value) {
        this.value = value;
    }

    /**
     * Int code supplied by the constructor. It matches the ordinal for codes 0 to 6 only, since
     * MAX holds 255 instead of 7.
     */
    private final int value;


    /**
     * Looks up a constant from its code with a switch. Codes 7 to 254 and any negative code return
     * null; for example, 4 yields STARTED and 7 yields null.
     */
    public QvrCamStatus valueOf (int value) {
        switch (value) {
            case 0x00:
                return QVRCAMERA_CAMERA_CLIENT_DISCONNECTED;

            case 0x01:
                return QVRCAMERA_CAMERA_INITIALISING;

            case 0x02:
                return QVRCAMERA_CAMERA_READY;

            case 0x03:
                return QVRCAMERA_CAMERA_STARTING;

            case 0x04:
                return QVRCAMERA_CAMERA_STARTED;

            case 0x05:
                return QVRCAMERA_CAMERA_STOPPING;

            case 0x06:
                return QVRCAMERA_CAMERA_ERROR;

            case 0xFF:
                return QVRCAMERA_CAMERA_STATUS_MAX;

            default:
                return null;
        }
    }
}
