/*
 * Plain holder for a plugin parameter, with both its name and its value kept as strings.
 */
package ralvaren.nxrsensor.library.qvr;

public class QvrPluginParam {
    public String name;
    public  String value;
}
