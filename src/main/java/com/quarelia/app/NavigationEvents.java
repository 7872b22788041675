package com.quarelia.app;

/**
 * Hooks for start, pause, resume and stop of directions.
 */
public interface NavigationEvents {
	void onDirectionsPause();

	void onDirectionsResume();

	void onDirectionsStart();

	void onDirectionsStop();
}
