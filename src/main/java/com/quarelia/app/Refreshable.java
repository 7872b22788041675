package com.quarelia.app;

/**
 * Component that can be refreshed
 */
public interface Refreshable {
    void refresh();
}
