/*
 * Holds process-wide tuning values as static fields, which keep their defaults until changed.
 * requestConfiguration starts a new thread running ConfigDownloadTask with the given
 * NavinApiManager. Configuration and Response are plain holders for a configuration reply.
 */
package com.quarelia.sdk;

import android.os.Build;

import com.quarelia.sdk.geo.StringUtils;

public final class ConfigurationManager {
    public static float barometerEventOffset;
    public static boolean enabled;
    public static float gainOffset;
    public static int maxTimetagBetweenSteps = 1500;
    public static int minTimetagBetweenSteps = 450;
    private static float gravityValue = 9.81f;
    public static double scale = 1.0d;
    private static String deviceName = null;

    public static void setGravityValue(float value) {
        gravityValue = value;
    }

    public static void requestConfiguration(NavinApiManager apiManager) {
        new Thread(new ConfigDownloadTask(apiManager)).start();
    }

    public static String getDeviceName() {
        // Computed once; later calls return the cached name.
        if (deviceName != null) {
            return deviceName;
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. A model that already begins with the manufacturer is used
        // alone, for example "Acme X1" rather than "Acme Acme X1". Otherwise the result is
        // manufacturer, a space, then the model.
        if (model.startsWith(manufacturer)) {
            deviceName = StringUtils.capitalize(model);
        } else {
            deviceName = String.format("%s %s", StringUtils.capitalize(manufacturer), model);
        }
        return deviceName;
    }

    /**
     * The fields are package-private and have no defaults; toString prints each on its own
     * tab-indented line.
     */
    public static class Configuration {
        float gainOffset;
        float barometerEventOffset;
        float gravityValue;
        float elevatorDetectorFactor;
        int maxTimetagBetweenSteps;
        int minTimetagBetweenSteps;
        boolean valuable;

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

    /**
     * Holds one Configuration, the reply to the configuration request.
     */
    public static class Response {
        Configuration config;
    }
}
