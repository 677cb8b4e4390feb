/*
 * Holds two plain status-type constants that carry no attached values.
 */
package ralvaren.nxrsensor.library.type;

public enum NxrStatusType
{
    NXR_QVR_CLIENT, NXR_QVR_LOCATION
}
