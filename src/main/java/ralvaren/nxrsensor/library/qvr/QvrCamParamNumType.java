/*
 * Numeric parameter types, each bound to an int code. The codes run 0 to 9 in declaration order
 * and MAX takes 0xFF, and valueOf converts a code back into its constant.
 */
package ralvaren.nxrsensor.library.qvr;

public enum QvrCamParamNumType {
    QVRCAMERA_PARAM_NUM_TYPE_UINT8(0),
    QVRCAMERA_PARAM_NUM_TYPE_UINT16(1),
    QVRCAMERA_PARAM_NUM_TYPE_UINT32(2),
    QVRCAMERA_PARAM_NUM_TYPE_UINT64(3),
    QVRCAMERA_PARAM_NUM_TYPE_INT8(4),
    QVRCAMERA_PARAM_NUM_TYPE_INT16(5),
    QVRCAMERA_PARAM_NUM_TYPE_INT32(6),
    QVRCAMERA_PARAM_NUM_TYPE_INT64(7),
    QVRCAMERA_PARAM_NUM_TYPE_FLOAT(8),
    QVRCAMERA_PARAM_NUM_TYPE_FLOAT_VECT(9),
    QVRCAMERA_PARAM_NUM_TYPE_MAX(0xFF);

    /**
     * Code passed to the constructor. For the first ten constants it equals the ordinal, but MAX
     * holds 255 rather than 10, so ordinal() and this value differ for MAX.
     */
    private final int value;
    QvrCamParamNumType(int value) {
        this.value = value;
    }

    /**
     * Reverses the code mapping with a switch. Any code outside 0 to 9 and 255 returns null, so
     * callers must check the result. For example, 8 gives FLOAT, 10 gives null and 255 gives MAX.
     */
    public QvrCamParamNumType valueOf (int value) {
        switch (value) {
            case 0x00:
                return QVRCAMERA_PARAM_NUM_TYPE_UINT8;

            case 0x01:
                return QVRCAMERA_PARAM_NUM_TYPE_UINT16;

            case 0x02:
                return QVRCAMERA_PARAM_NUM_TYPE_UINT32;

            case 0x03:
                return QVRCAMERA_PARAM_NUM_TYPE_UINT64;

            case 0x04:
                return QVRCAMERA_PARAM_NUM_TYPE_INT8;

            case 0x05:
                return QVRCAMERA_PARAM_NUM_TYPE_INT16;

            case 0x06:
                return QVRCAMERA_PARAM_NUM_TYPE_INT32;

            case 0x07:
                return QVRCAMERA_PARAM_NUM_TYPE_INT64;

            case 0x08:
                return QVRCAMERA_PARAM_NUM_TYPE_FLOAT;

            case 0x09:
                return QVRCAMERA_PARAM_NUM_TYPE_FLOAT_VECT;

            case 0xFF:
                return QVRCAMERA_PARAM_NUM_TYPE_MAX;

            default:
                return null;
        }
    }
}
