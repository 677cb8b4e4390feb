package com.brisato.api;

/**
 * A controller model configuration as the controller data provider gives it: key=value lines.
 */
public class ControllerConfig {
    public static final int CONFIG_TYPE_UNITY = 1;

    public final int configType;
    public final String sourceString;

    public ControllerConfig(int configType, String sourceString) {
        this.configType = configType;
        this.sourceString = sourceString;
    }
}
