/*
 * Detection result with status, integer confidence, a timestamp, twelve-value translation and
 * rotation arrays, and a matrix.
 */
package ralvaren.nxrsensor.library.data;

public class NxrDetectData {
    public int status;
    public int confidence;
    public long timestamp;
    public float[] translation; // [12]
    public float[] rotation; // [12]
    public float[] matrix;
}
