package com.quarelia.sdk;

import android.os.Build;

import com.quarelia.sdk.geo.StringUtils;

/**
 * Step and sensor tuning values, held in static fields and shared by the whole process.
 */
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
        // The download runs on its own thread, and this returns at once.
        new Thread(new ConfigDownloadTask(apiManager)).start();
    }

    /**
     * Cached after the first call. If the model already starts with the manufacturer name, the
     * name is not added again. The check is case-sensitive.
     */
    public static String getDeviceName() {
        if (deviceName != null) {
            return deviceName;
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            deviceName = StringUtils.capitalize(model);
        } else {
            deviceName = String.format("%s %s", StringUtils.capitalize(manufacturer), model);
        }
        return deviceName;
    }
}
