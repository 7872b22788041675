/*
 * Callbacks for the close and select buttons of the location-selection screen.
 */
package com.quarelia.app;

public interface LocationSelectListener {
    void onClose();

    void onSelect();
}
