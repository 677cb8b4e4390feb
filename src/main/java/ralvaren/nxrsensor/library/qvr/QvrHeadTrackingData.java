package ralvaren.nxrsensor.library.qvr;

public class QvrHeadTrackingData {
    /**
     * The quaternion order puts w last, at index 3, so an identity rotation is {0, 0, 0, 1}.
     */
    public float[] rotation; // Quaternion, x, y, z, w
    public float[] translation; //x, y, z
    public int reserved; //for padding purposes
    public long ts; // ns
    public long
            reserved1; //unused, for future use
    public float[] prediction_coff_s; // prediction coeffs involving ATW pose time ts
    public int reserved2; //for padding purposes
    public float[] prediction_coff_b; // prediction coeffs involving IMU sampling time tb
    public int reserved3; //for padding purposes
    public float[] prediction_coff_bdt;
    public int reserved4; //for padding purposes
    public float[] prediction_coff_bdt2;
    /**
     * Codes 0, 1 and 2 match the QvrTrackingMode values NONE, ROTATIONAL and POSITIONAL.
     */
    public int tracking_state; // 0: none, 1: rotational, 2: positional
    public int tracking_warning_flags;
    /**
     * A value of 3 sets both bits, meaning it is used in both kernels.
     */
    public int flags_3dof_mag_used; // bit0: used in rotational kernel bit 1:
    // used in positional kernel
    public int flags_3dof_mag_calibrated; // bit0: calibrated in
    // rotational kernel bit 1:
    // calibrated in positional
    // kernel
    public float pose_quality; // 0..1.0
    /**
     * Same 0 to 1 range as pose_quality.
     */
    public float sensor_quality; // 0..1.0
    public float camera_quality; // 0..1.0
    public float[] prediction_coff_ts; // prediction coeffs involving pose, sampling, and ATW pose
    public int reserved6; //for padding purposes
    public float[] prediction_coff_tb; // prediction coeffs involving pose, sampling, sampling time tb, prediction coeff_b
    public int reserved7; //for padding purposes
    public byte reserved8[]; //reserved tracking fields
}
