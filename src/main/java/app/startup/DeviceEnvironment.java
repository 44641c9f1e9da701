package app.startup;

import android.content.Context;

/** What the engine knows of the app it runs in. */
public class DeviceEnvironment {
    public final String packageName;

    public DeviceEnvironment(Context context) {
        this.packageName = context.getPackageName();
    }
}
