/*
 * Display interrupt identifiers, vsync and line pointer, followed by a MAX constant.
 */
package ralvaren.nxrsensor.library.qvr;

public enum QvrDispInterruptID {
    DISP_INTERRUPT_VSYNC,
    DISP_INTERRUPT_LINEPTR,
    DISP_INTERRUPT_MAX
}
