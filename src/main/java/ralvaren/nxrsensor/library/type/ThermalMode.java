/*
 * Pairs each thermal mode with an int code, 0 or 1.
 */
package ralvaren.nxrsensor.library.type;

public enum ThermalMode {
    TEMPERATURE(0),
    TEMPERTURE(0),
    GREY(1),
    ;

    ThermalMode(int value) {
        this.value = value;
    }

    /**
     * Needs an existing constant to call on; codes other than 0 or 1 give null.
     */
    public ThermalMode valueOf(int value) {
        switch (value) {
            case 0 : return TEMPERATURE;
            case 1 : return GREY;
            default: return null;
        }
    }

    private final int value;
}
