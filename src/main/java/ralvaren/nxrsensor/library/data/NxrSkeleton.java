/*
 * Skeleton sample with two joint lists, a two-level joints array, a count, and two timestamps.
 */
package ralvaren.nxrsensor.library.data;

public class NxrSkeleton {
    public NxrPointF[] joints0;
    public NxrPointF[] joints1;
    public NxrPointF[][] joints;
    public int size;
    public long dataFetchTimeMS;
    public long dataTimeStampMs;
}
