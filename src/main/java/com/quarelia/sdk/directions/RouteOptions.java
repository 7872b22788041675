package com.quarelia.sdk.directions;

/**
 * Flags are inverted: a set bit is a false field, which the settings sheet stores for a switch
 * that is on (avoid stairs, elevators, escalators; accessible entrance). E.g. only the accessible
 * entrance switch on gives 8; the default gives 0.
 */
public final class RouteOptions {
    public final boolean avoidStairs;
    public final boolean avoidElevators;
    public final boolean avoidEscalators;
    public final boolean accessibleEntrance;

    public RouteOptions() {
        this(true, true, true, true);
    }

    /**
     * Inverse of toFlags, so new RouteOptions(o.toFlags()) equals o; higher bits are ignored.
     */
    public RouteOptions(int flags) {
        this.avoidStairs = (flags & 1) == 0;
        this.avoidElevators = (flags & 2) == 0;
        this.avoidEscalators = (flags & 4) == 0;
        this.accessibleEntrance = (flags & 8) == 0;
    }

    public RouteOptions(boolean avoidStairs, boolean avoidElevators, boolean avoidEscalators, boolean accessibleEntrance) {
        this.avoidStairs = avoidStairs;
        this.avoidElevators = avoidElevators;
        this.avoidEscalators = avoidEscalators;
        this.accessibleEntrance = accessibleEntrance;
    }

    public final int toFlags() {
        return (avoidStairs ? 0 : 1) + (avoidElevators ? 0 : 2) + (avoidEscalators ? 0 : 4) + (accessibleEntrance ? 0 : 8);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof RouteOptions)) {
            return false;
        } else {
            RouteOptions rop = (RouteOptions) obj;
            return avoidStairs == rop.avoidStairs && avoidElevators == rop.avoidElevators && avoidEscalators == rop.avoidEscalators && accessibleEntrance == rop.accessibleEntrance;
        }
    }
}
