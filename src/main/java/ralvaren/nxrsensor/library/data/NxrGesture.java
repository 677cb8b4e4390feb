/*
 * Gesture sample: position and slamPosition point arrays, distance, confidence, gesture codes, a
 * count, and fetch and data timestamps.
 */
package ralvaren.nxrsensor.library.data;

public class NxrGesture {
	public NxrPointF[] position;
	public NxrPointF[] slamPosition;
	public float distance;
	public float confidence;
	public int[] gesture;
	public int size;
	public long dataFetchTimeMs;
	public long dataTimeStampMs;
}
