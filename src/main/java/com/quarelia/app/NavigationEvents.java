package com.quarelia.app;

/**
 * Hooks for the directions panel: shown, hidden, and its stop and menu buttons.
 */
public interface NavigationEvents {
	void onDirectionsShown();

	void onDirectionsHidden();

	void onStopClicked();

	void onMenuClicked();
}
