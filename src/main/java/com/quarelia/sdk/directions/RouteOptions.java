package com.quarelia.sdk.directions;

/**
 * Flags are inverted: a set bit means the feature is allowed. E.g. avoiding everything but stairs
 * gives 8; the default gives 0.
 */
public final class RouteOptions {
    public final boolean avoidTolls;
    public final boolean avoidHighways;
    public final boolean avoidFerries;
    public final boolean avoidStairs;

    public RouteOptions() {
        this(true, true, true, true);
    }

    /**
     * Inverse of toFlags, so new RouteOptions(o.toFlags()) equals o; higher bits are ignored.
     */
    public RouteOptions(int flags) {
        this.avoidTolls = (flags & 1) == 0;
        this.avoidHighways = (flags & 2) == 0;
        this.avoidFerries = (flags & 4) == 0;
        this.avoidStairs = (flags & 8) == 0;
    }

    public RouteOptions(boolean avoidTolls, boolean avoidHighways, boolean avoidFerries, boolean avoidStairs) {
        this.avoidTolls = avoidTolls;
        this.avoidHighways = avoidHighways;
        this.avoidFerries = avoidFerries;
        this.avoidStairs = avoidStairs;
    }

    public final int toFlags() {
        return (avoidTolls ? 0 : 1) + (avoidHighways ? 0 : 2) + (avoidFerries ? 0 : 4) + (avoidStairs ? 0 : 8);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof RouteOptions)) {
            return false;
        } else {
            RouteOptions rop = (RouteOptions) obj;
            return avoidTolls == rop.avoidTolls && avoidHighways == rop.avoidHighways && avoidFerries == rop.avoidFerries && avoidStairs == rop.avoidStairs;
        }
    }
}
