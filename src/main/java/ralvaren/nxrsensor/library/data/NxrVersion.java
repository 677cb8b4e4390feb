package ralvaren.nxrsensor.library.data;

/**
 * All parts default to 0, so a version that was never filled reads 0.0.0.
 */
public class NxrVersion {
    public int major = 0;   // < Major version
    public int minor = 0;   // < Minor version
    public int patch = 0;   // < Patch version
}
