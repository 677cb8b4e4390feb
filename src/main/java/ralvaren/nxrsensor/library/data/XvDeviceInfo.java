/*
 * One device-information entry as a key string and a value string.
 */
package ralvaren.nxrsensor.library.data;

public class XvDeviceInfo {

    public String key;
    public String value;  // 字符串表示值
}
