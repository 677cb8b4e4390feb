/*
 * Set of camera images sharing one timestamp.
 */
package ralvaren.nxrsensor.library.data;

public class NxrStreamV4
{
    public NxrCameraImage[] images;
    public long timestamp;
}
