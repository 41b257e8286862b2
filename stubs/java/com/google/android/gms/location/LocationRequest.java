// Stand-in for Play services' LocationRequest (see LocationServices): how often and how precisely.
package com.google.android.gms.location;

public final class LocationRequest {

    private long interval = 3600000;
    private long fastestInterval = 600000;
    private int priority = 102;

    /**
     * Any value is kept here; the real setter rejects a negative interval with
     * IllegalArgumentException.
     */
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }
}
