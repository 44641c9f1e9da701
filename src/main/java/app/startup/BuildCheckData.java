package app.startup;

/**
 * Well-known values of emulators, matched as substrings of the Build fields (and a system property).
 */
public class BuildCheckData {
    /** Build.PRODUCT */
    public static String[] deviceNames = {"sdk_gphone", "google_sdk", "sdk_x86", "vbox86p", "emulator", "simulator"};
    /** Build.MANUFACTURER */
    public static String[] manufacturers = {"Genymotion", "TiantianVM", "BlueStacks"};
    /** Build.BRAND */
    public static String[] brands = {"generic", "TTVM"};
    /** Build.DEVICE */
    public static String[] deviceCodes = {"generic", "vbox86p", "emu64", "emulator"};
    /** Build.MODEL */
    public static String[] models = {"google_sdk", "Emulator", "Android SDK built for", "sdk_gphone"};
    /** Build.HARDWARE */
    public static String[] hardware = {"goldfish", "ranchu", "vbox86", "ttVM_x86"};
    /** Build.FINGERPRINT */
    public static String[] fingerprints = {"generic/sdk", "generic_x86", "sdk_gphone", "vbox86p"};
    /** Directories that emulators create. */
    public static String[] directories = {"/mnt/windows/BstSharedFolder", "/sdcard/windows/BstSharedFolder"};
    /** Values of the hardware system property on emulators. */
    public static String[] propertyValues = {"goldfish", "ranchu", "vbox86"};
}
