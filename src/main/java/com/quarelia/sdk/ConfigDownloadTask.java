/*
 * Fetches a remote configuration for the manager's device and app through its api and copies the
 * returned values into static fields of ConfigurationManager, where later readers see them. Any
 * exception during the request ends the run quietly, and a null response or null config leaves
 * every previous value in place.
 */
package com.quarelia.sdk;

final class ConfigDownloadTask implements Runnable {
    final NavinApiManager manager;

    ConfigDownloadTask(NavinApiManager n) {
        this.manager = n;
    }

    @Override
    public final void run() {
        ConfigurationManager.Response response;
        
        try {
            NavinApiManager n = this.manager;
            response = n.api.configGet(n.config.manufacturer, n.config.model, 
            		n.config.appVersionCode, n.config.sdkVersion, 
                    n.packageName, n.packageSignature);
        } catch (Exception e)  {
            return;
        }

        if (response != null) {
            if (response.config != null) {
                

                ConfigurationManager.gainOffset = response.config.gainOffset;
                ConfigurationManager.barometerEventOffset = response.config.barometerEventOffset;
                ConfigurationManager.setGravityValue(response.config.gravityValue);
                ConfigurationManager.maxTimetagBetweenSteps = response.config.maxTimetagBetweenSteps;
                ConfigurationManager.minTimetagBetweenSteps = response.config.minTimetagBetweenSteps;
                
                // The elevator detector factor is stored in the field named scale.
                ConfigurationManager.scale = response.config.elevatorDetectorFactor;

                ConfigurationManager.enabled = response.config.valuable;
            }
        }
    }
}
