/*
 * Camera client connection status in which each constant is tied to an int code (0, 1 or 0xFF),
 * and valueOf maps a code back to its constant.
 */
package ralvaren.nxrsensor.library.qvr;

public enum QvrCamClientStatus {
    QVRCAMERA_CLIENT_DISCONNECTED(0),
    QVRCAMERA_CLIENT_CONNECTED(1),
    QVRCAMERA_CLIENT_STATUS_MAX(0xFF);



    QvrCamClientStatus(int value) {
        this.value = value;
    }

    private final int value;


    /**
     * Maps a raw code back to its constant with a switch. Codes other than 0, 1 and 255 return
     * null; for example, 2 gives null.
     */
    public QvrCamClientStatus valueOf (int value) {
        switch (value) {
            case 0x00:
                return QVRCAMERA_CLIENT_DISCONNECTED;

            case 0x01:
                return QVRCAMERA_CLIENT_CONNECTED;

            case 0xFF:
                return QVRCAMERA_CLIENT_STATUS_MAX;

            default:
                return null;
        }
    }
}
