package com.quarelia.sdk;

/**
 * Holds one Configuration along with its owning manager.
 */
public class ConfigurationManager$Response {
    ConfigurationManager$Configuration config;
    final ConfigurationManager manager;

    public ConfigurationManager$Response(ConfigurationManager cfgManager) {
        manager = cfgManager;
    }
}
