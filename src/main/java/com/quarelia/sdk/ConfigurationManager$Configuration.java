package com.quarelia.sdk;

/**
 * Holds one set of tuning values. toString puts each value on its own tab-indented line.
 */
public class ConfigurationManager$Configuration {
    float gainOffset;
    float barometerEventOffset;
    float gravityValue;
    float elevatorDetectorFactor;
    int maxTimetagBetweenSteps;
    int minTimetagBetweenSteps;
    boolean valuable;
    final ConfigurationManager manager;

    public ConfigurationManager$Configuration(ConfigurationManager config) {
        manager = config;
    }

    @Override
    public String toString() {
        return "\n\tgain offset: " + this.gainOffset
                + "\n\tbarometer event offset: " + this.barometerEventOffset
                + "\n\tgravity value: " + this.gravityValue
                + "\n\tmax timetag between steps: " + this.maxTimetagBetweenSteps
                + "\n\tmin timetag between steps: " + this.minTimetagBetweenSteps
                + "\n\televator detector factor: " + this.elevatorDetectorFactor
                + "\n\tvaluable: " + this.valuable;
    }
}
