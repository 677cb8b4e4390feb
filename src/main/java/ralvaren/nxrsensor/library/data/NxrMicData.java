/*
 * Audio byte buffer with its byte count and its fetch and data timestamps.
 */
package ralvaren.nxrsensor.library.data;

public class NxrMicData {
    public byte[] data;
    public int size;
    public long dataFetchTimeMs;
    public long dataTimeStampMs;
}
