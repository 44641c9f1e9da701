package app.startup;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known location and when it was taken, for the implausible-speed check of EnvironmentCheck kind 2.
 */
public class SpeedState {
    /** The last known fix (a Location), or null. */
    public Location lastLocation;
    public Context context;
    /** The LocationManager. */
    public LocationManager locationManager;
    /** When lastLocation was taken (ms). */
    public long lastTime;

    public SpeedState(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
        this.lastLocation = lastKnown(locationManager);
        this.lastTime = System.currentTimeMillis();
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void transformBytes(byte[] data, byte[] key) {
    }

    /** The most recent fix of any provider, or null without one or without the permission. */
    private static Location lastKnown(LocationManager locationManager) {
        try {
            return locationManager == null ? null : locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
