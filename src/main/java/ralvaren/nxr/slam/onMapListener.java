package ralvaren.nxr.slam;

/**
 * Progress and quality callbacks during map recording or loading.
 */
public interface onMapListener {
    void onMapStatusAndQuality(int status, int quality);

    void onMapPercent(float percent);
}
