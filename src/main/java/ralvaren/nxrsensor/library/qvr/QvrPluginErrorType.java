/*
 * Three plugin error states, recovering, recovered and unrecoverable, carrying only ordinals.
 */
package ralvaren.nxrsensor.library.qvr;

public enum QvrPluginErrorType {
    QVRSERVICE_PLUGIN_ERROR_STATE_RECOVERING,
    QVRSERVICE_PLUGIN_ERROR_STATE_RECOVERED,
    QVRSERVICE_PLUGIN_ERROR_STATE_UNRECOVERABLE
}
