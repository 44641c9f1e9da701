package app.startup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.Arrays;
import java.util.List;

/**
 * State of EnvironmentCheck kind 2 (mock location): the LocationManager, the installed packages with their
 * requested permissions, and the last known fix for the speed check.
 */
public class LocationState extends CheckState {
    /** Well-known fake-location apps: flagged when installed, whatever permissions they request. */
    public static List<String> ignoredPackages = Arrays.asList(
            "com.lexa.fakegps", "com.incorporateapps.fakegps.fre", "com.blogspot.newapphorizons.fakegps",
            "com.theappninjas.gpsjoystick", "com.rosteam.gpsemulator");

    public LocationManager locationManager;
    public List<PackageInfo> packages;
    public SpeedState speed;

    public LocationState(app.usage.ContextHolder context, Context appContext) {
        super(context);
        this.locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        this.packages = appContext.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        this.speed = new SpeedState(appContext, locationManager);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void transformBytes(byte[] data, byte[] key) {
    }

    public void report(String name, String value) {
        record(name, value);
    }
}
