package app.startup;

/**
 * Well-known signs of a rooted or debugged device that CheckTask looks for.
 */
public class Signatures {
    /** Files that root tools leave behind. */
    public static String[] binaries = {
            "/system/app/Superuser.apk", "/system/xbin/daemonsu", "/system/xbin/busybox", "/system/bin/busybox",
            "/system/etc/init.d/99SuperSUDaemon",
    };
    /** Where su binaries are installed. */
    public static String[] suPaths = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/cache/su",
    };
    /** System directories that only a rooted device lets an app write to. */
    public static String[] writablePaths = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin",
    };
    /** Parts of the names of debugging and instrumentation servers. */
    public static String[] debugProcesses = {
            "frida-server", "gdbserver", "android_server", "lldb-server",
    };
}
