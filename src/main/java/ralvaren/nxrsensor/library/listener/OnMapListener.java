/*
 * Two-method callback where one method reports map status and quality as ints and the other
 * reports a float percentage.
 */
package ralvaren.nxrsensor.library.listener;

public interface OnMapListener {
    void onMapStatusAndQuality(int status,int quality);
    void onMapPercent(float percent);
}
