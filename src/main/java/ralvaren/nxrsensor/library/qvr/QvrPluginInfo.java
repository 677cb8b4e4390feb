package ralvaren.nxrsensor.library.qvr;

public class QvrPluginInfo {
    public byte pluginVendor[];
    /**
     * Example: 0x00020003 is major 2, minor 3; extract them with >>> 16 and & 0xFFFF.
     */
    public int pluginVersion; //high 16 bit major version. Low 16 bit minor
    // version.
    public int pluginDataVersion; //high 16 bit major version. Low 16 bit
    // minor version.

}
