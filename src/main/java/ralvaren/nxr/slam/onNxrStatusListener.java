package ralvaren.nxr.slam;

/**
 * Receives native status changes decoded into NXRSlam enums.
 */
public interface onNxrStatusListener {
    void onNxrStatus(NXRSlam.NxrStatusType type, NXRSlam.NxrStatus status);
}
