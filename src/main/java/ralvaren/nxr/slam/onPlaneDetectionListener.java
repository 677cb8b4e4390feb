package ralvaren.nxr.slam;

/**
 * Called for each plane reported while detection runs.
 */
public interface onPlaneDetectionListener {
    void onPlaneDetected(NXRPlaneData planeData);
}
