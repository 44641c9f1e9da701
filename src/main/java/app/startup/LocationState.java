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
    /** Packages left out of the permission scan: Google Play services, an updated system app on most devices. */
    public static List<String> ignoredPackages = Arrays.asList("com.google.android.gms");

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
