/*
 * Pose passed through updateNxrPredictedData and getNxrPredictedData as translation plus rotation.
 */
package ralvaren.nxrsensor.library.data;

public class NxrPredictedData
{
    public float[] translation; // [3]
    public float[] rotation; // [4]
}
