/*
 * Detection settings: a type, a 128-entry class-name array, a threshold, and three flip flags.
 */
package ralvaren.nxrsensor.library.data;

public class Descriptor {
    public String type;
    public String[] classes; // [128]
    public double threshold;
    public boolean flipStereo;
    public boolean flipRgb;
    public boolean flipTof;
}
