package com.quarelia.app;

/**
 * Receives a popup builder
 */
public interface ResultListener {
    void onResult(PopupBuilder builder);
}
