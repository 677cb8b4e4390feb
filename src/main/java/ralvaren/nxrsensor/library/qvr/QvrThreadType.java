package ralvaren.nxrsensor.library.qvr;

/**
 * MAX_THREAD_TYPE is last, so its ordinal of 4 equals the count of real thread types.
 */
public enum QvrThreadType {
    RENDER,     /**< render thread param */
    WARP,       /**< Asyn Time Warp thread param */
    CONTROLLER, /**< controller thread param */
    NORMAL,     /**< normal thread param */
    MAX_THREAD_TYPE
}
