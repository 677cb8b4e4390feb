/*
 * Lists seven log levels, ordered NONE, DEBUG through CRITICAL, then OFF.
 */
package ralvaren.nxrsensor.library.type;

public enum XvLogLevel {
    NONE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    CRITICAL,
    OFF,
}
