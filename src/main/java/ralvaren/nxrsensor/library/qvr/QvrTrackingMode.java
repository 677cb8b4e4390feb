/*
 * Tracking modes with codes 0, 1, 2 and 4, so code 3 has no constant and valueOf returns null for
 * it.
 */
package ralvaren.nxrsensor.library.qvr;

public enum QvrTrackingMode {
    TRACKING_MODE_NONE(0),
    TRACKING_MODE_ROTATIONAL(1),
    TRACKING_MODE_POSITIONAL(2),
    TRACKING_MODE_ROTATIONAL_MAG(4);

    private final int value;

    QvrTrackingMode(int value) {
        this.value = value;
    }

    /**
     * Maps a code to its mode with a switch. For example, 4 gives ROTATIONAL_MAG, while 3 or 8
     * return null.
     */
    public QvrTrackingMode valueOf(int value) {
        switch (value) {
            case 0:
                return TRACKING_MODE_NONE;

            case 1:
                return TRACKING_MODE_ROTATIONAL;

            case 2:
                return TRACKING_MODE_POSITIONAL;

            case 4:
                return TRACKING_MODE_ROTATIONAL_MAG;

            default:
                return null;
        }
    }
}
