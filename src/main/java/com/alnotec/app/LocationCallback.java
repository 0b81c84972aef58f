package com.alnotec.app;

/**
 * What Location reports: one fix, or the reason for none.
 */
public interface LocationCallback {
    /**
     * Longitude comes before latitude. lastLocation is the Location that produced the fix.
     */
    void onLocationReceived(double lon, double lat, Location lastLocation);

    void onFailed(String msg);
}
