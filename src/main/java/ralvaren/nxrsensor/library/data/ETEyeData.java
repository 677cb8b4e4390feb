package ralvaren.nxrsensor.library.data;

public class ETEyeData {
    public int eyeDataExBitMask;/**< Eye status bitwise mask member variable */
    public int blink;/**< Blink flag, 1 = blink */
    /**
     * openness rises toward 1.0 as the eye closes, the opposite of what its name suggests.
     */
    public float openness;/**< Eye opening, 0.0 = fully open, 1.0 = fully closed */
    public float eyelidUp;/**< Upper eyelid position, mm */
    public float eyelidDown;/**< Lower eyelid position, mm */
}
