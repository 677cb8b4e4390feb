/*
 * List of float points with fetch and data timestamps.
 */
package ralvaren.nxrsensor.library.data;

public class NxrPointCloud {
    public NxrPointF[] points;
    public long dataFetchTimeMs;
    public long dataTimeStampMs;
}
