/*
 * Wraps a point of interest that is flagged as an event and reads its title, dates, radius,
 * location and event metadata through to that POI on every call, so nothing is cached here. A
 * separate active flag starts true and changes only through setIsActive. Fetching the leaderboard
 * passes this event's id to GetLeaderBoard.
 */
package com.quarelia.sdk.quest;

import android.location.Location;

import com.quarelia.sdk.poi.POI;

public class Event {

    private POI poi;

    private boolean isActive;

    public Event(POI poi) {
        this.poi = poi;
        // New events start active whatever their start and end dates are.
        this.isActive = true;
    }

    public void fetchEventLeaderBoard(LeaderBoardListener leaderBoardListener) {
        // The id comes from the POI's event metadata at call time, so a fetch always uses the
        // current metadata.
        GetLeaderBoard.execute(getEventId(), leaderBoardListener);
    }

    public String getDescription() {
        return this.poi.getDescription();
    }

    public long getEndDate() {
        return this.poi.getEndDate();
    }

    public String getEventDescriptionNavigationGuide() {
        // These metadata getters reach through getMetadata() and getEvent(), so both must be
        // present on the POI.
        return this.poi.getMetadata().getEvent().getNavigationGuide();
    }

    public String getEventDescriptionTitle() {
        return this.poi.getMetadata().getEvent().getTitle();
    }

    public String getEventId() {
        return this.poi.getMetadata().getEvent().getEventId();
    }

    public String getEventPrizeImageLink() {
        return this.poi.getMetadata().getEvent().getImage();
    }

    public String getEventPrizeInfo() {
        return this.poi.getMetadata().getEvent().getPrize();
    }

    public Location getLocation() {
        return this.poi.getLocation();
    }

    public POI getPoi() {
        return this.poi;
    }

    public long getRadius() {
        return this.poi.getTriggerRadius();
    }

    public long getStartDate() {
        return this.poi.getStartDate();
    }

    public String getTitle() {
        return this.poi.getTitle();
    }

    public boolean hasEnded() {
        // Compares against the wall clock in milliseconds; an event whose end equals the current
        // instant is not yet ended.
        return getEndDate() < System.currentTimeMillis();
    }

    public boolean hasStarted() {
        // Strictly earlier than now, so an event starting at this exact millisecond has not
        // started.
        return getStartDate() < System.currentTimeMillis();
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
