package ralvaren.nxrsensor.library.qvr;

/**
 * hw_type and perf_level are plain int codes, not enums.
 */
public class QvrPerfLevel {
    public int hw_type; //0: GPU, 1: CPU
    public int perf_level; //0: low, 1: medium, 2: high
}
