/*
 * Device control request: a cmd code followed by exp_, iso_, awb_ and af_ setting fields, then
 * generic val16, val32 and val slots, all stored as ints.
 */
package ralvaren.nxrsensor.library.data;

public class NxrDeviceSetting {
    public int cmd;
    public int exp_mode;
    public int exp_level;
    public int exp_anti;
    public int exp_abs;
    public int iso_mode;
    public int iso_value;
    public int awb_mode;
    public int awb_lock;
    public int af_mode;
    public int af_dist;
    public int val16;
    public int val32;
    public int[] val;
}
