package ralvaren.nxr.slam;

/**
 * Receives tag-detection results after registerDetectTagCallback.
 */
public interface onSlamDataListener {
    void onSlamData(NXRSlamData nxrSlamData);
}
