package ralvaren.nxrsensor.library.type;

//type of plane needed.
public enum PlaneType {
    /**
     * NONE is ordinal 0; TOF and STEREO are 1 and 2.
     */
    NONE,			//don't need any plane
    TOF,			//only tof
    STEREO,			//only stereo 
}
