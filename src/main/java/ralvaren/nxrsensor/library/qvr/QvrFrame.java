package ralvaren.nxrsensor.library.qvr;

public class QvrFrame {
    public long    start_of_exposure_ts; // in nanoseconds
    /**
     * Microseconds, unlike the nanosecond timestamp: 5000 here is 5,000,000 ns.
     */
    public int     exposure;             // micro seconds
    public int     fn;                   // frame number
    public int     width;
    public int     height;
    public int     secondary_width;      // If 0, then same as camera format
    public int     secondary_height;
    public int     length;
    public byte[]  buffer;
}
