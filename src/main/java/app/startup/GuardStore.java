package app.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * State of CheckTask: the root, hook and emulator signs looked for in Java, the decoding of the native answers,
 * and the store that installed the app (mode 1).
 */
public class GuardStore extends CheckState {
    /** Apps that manage root. */
    private static final String[] ROOT_APPS = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su",
            "com.kingroot.kinguser",
    };
    /** Files of systemless root (Magisk, KernelSU, APatch). */
    private static final String[] ROOT_FILES = {
            "/sbin/.magisk", "/data/adb/magisk", "/data/adb/ksu", "/data/adb/ap", "/data/adb/modules",
    };
    /** Packages of hooking frameworks, as they show in a call stack. */
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.", "com.saurik.substrate.", "org.lsposed."};
    /** Parts of the build properties of emulators (lower case). */
    private static final String[] EMULATOR_BUILDS = {
            "generic", "goldfish", "ranchu", "sdk_gphone", "emulator", "vbox86", "genymotion",
    };
    /** Files of the emulator's (QEMU) system. */
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace",
            "/system/bin/qemu-props",
    };
    /** The package that starts installs made with adb. */
    private static final String SHELL = "com.android.shell";

    public Preferences prefs;
    /** The native answers that stand for a hook, an error and an empty answer. */
    public byte[] matcher = HOOK_MARKER;
    public byte[] matchesBytes = ERROR_MARKER;
    public byte[] pattern = EMPTY_MARKER;

    private final Context context;
    private final List<String> trustedInstallers;

    public GuardStore(app.usage.ContextHolder holder, Context context) {
        super(holder);
        this.context = context;
        this.prefs = new Preferences(context);
        String[] trusted = holder.loader == null || holder.loader.settings == null
                ? null : holder.loader.settings.trustedInstallers;
        this.trustedInstallers = trusted == null ? Collections.emptyList() : Arrays.asList(trusted);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void unmask(byte[] data, byte[] key) {
    }

    /** The installed package's ApplicationInfo, or null. */
    public static ApplicationInfo check(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Records a detection. */
    public void handle(String key, String value) {
        record(key, value);
    }

    /** A native yes/no answer: TRUE, FALSE, or null when there is none (see {@link #unmaskNative}). */
    public Boolean cacheRoot(byte[] nativeResult, byte b1, byte b2, String checkName) {
        byte[] payload = unmaskNative(nativeResult, b1, b2, checkName);
        if (payload == null) {
            return null;
        }
        if (payload.length != 1 || (payload[0] != 0 && payload[0] != 1)) {
            reportFailure(checkName, "nativeApiUnexpectedValue");
        }
        return payload.length > 0 && payload[0] == 1;
    }

    /** The system property has the given value. */
    public boolean checkPermissions(String name, String value) {
        return found("property", name + "=" + value, property(name).equals(value));
    }

    /** A file lies at the given path. */
    public boolean rootDetected(String path) {
        return found("suPath", path, new File(path).exists());
    }

    /** SELinux is not enforcing. */
    public boolean checkRoot() {
        List<String> enforce = lines("/sys/fs/selinux/enforce");
        return found("selinux", "permissive", !enforce.isEmpty() && enforce.get(0).trim().equals("0"));
    }

    /** A root-manager app is installed. */
    public boolean checkPackages(Context context) {
        for (String packageName : ROOT_APPS) {
            if (check(context, packageName) != null) {
                return found("rootApp", packageName, true);
            }
        }
        return false;
    }

    /** An installed app declares itself an Xposed module in its metadata. */
    public boolean checkMetadata(Context context) {
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (app.metaData != null && app.metaData.containsKey("xposedmodule")) {
                return found("xposedModule", app.packageName, true);
            }
        }
        return false;
    }

    /** Files of systemless root exist. */
    public boolean checkBinaries() {
        return anyFile("rootFile", ROOT_FILES);
    }

    /** A system partition is mounted read-write. */
    public boolean checkFileSystem() {
        for (String line : lines("/proc/mounts")) {
            String[] fields = line.split(" ");
            if (fields.length > 3 && (fields[1].equals("/system") || fields[1].equals("/vendor"))
                    && Arrays.asList(fields[3].split(",")).contains("rw")) {
                return found("rwMount", fields[1], true);
            }
        }
        return false;
    }

    /** A library of that file name is mapped into this process. */
    public boolean matches(String libraryName) {
        for (String line : lines("/proc/self/maps")) {
            if (line.endsWith("/" + libraryName)) {
                return found("library", line.substring(line.indexOf('/')), true);
            }
        }
        return false;
    }

    /** A hooking framework's class is on this call stack. */
    public boolean checkHooks() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            for (String prefix : HOOK_CLASSES) {
                if (frame.getClassName().startsWith(prefix)) {
                    return found("hookFrame", frame.getClassName(), true);
                }
            }
        }
        return false;
    }

    /** The system property is set. */
    public boolean hasProperty(String name) {
        String value = property(name);
        return found("property", name + "=" + value, !value.isEmpty());
    }

    /** The build properties name an emulator. */
    public boolean checkEmulator() {
        String build = String.join(" ", Build.FINGERPRINT, Build.HARDWARE, Build.PRODUCT, Build.MODEL, Build.MANUFACTURER)
                .toLowerCase(Locale.ROOT);
        for (String sign : EMULATOR_BUILDS) {
            if (build.contains(sign)) {
                return found("emulatorBuild", sign, true);
            }
        }
        return false;
    }

    /** A debugger is attached or awaited. */
    public boolean checkDebugger() {
        return found("debugger", "attached", Debug.isDebuggerConnected() || Debug.waitingForDebugger());
    }

    /** The mobile network is the emulator's. */
    public boolean checkDevice() {
        return found("operator", DeviceChecker.EMULATOR_OPERATOR, DeviceChecker.hasEmulatorOperator(context));
    }

    /** A sensor is the emulator's. */
    public boolean checkSensors() {
        String sensor = DeviceChecker.emulatorSensor(context);
        return found("sensor", sensor, sensor != null);
    }

    /** Files of the emulator's system exist. */
    public boolean checkSystem() {
        return anyFile("qemuFile", QEMU_FILES);
    }

    /** The app was installed with adb (SDK 30 and later tell who started the install). */
    public boolean checkInstaller(Context context) {
        if (Build.VERSION.SDK_INT < 30) {
            return false;
        }
        try {
            String initiator = context.getPackageManager().getInstallSourceInfo(context.getPackageName())
                    .getInitiatingPackageName();
            return found("installer", initiator, SHELL.equals(initiator));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package is installed, installed this app, and is not a trusted installer. */
    public boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return !trustedInstallers.contains(packageName)
                && found("installer", packageName, packageName.equals(installer(pm)));
    }

    /** The package that installed this app, or null. */
    @SuppressWarnings("deprecation")
    private String installer(PackageManager pm) {
        try {
            return Build.VERSION.SDK_INT >= 30
                    ? pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName()
                    : pm.getInstallerPackageName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private boolean anyFile(String name, String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return found(name, path, true);
            }
        }
        return false;
    }

    /** Records the value when the sign was found; gives found back. */
    private boolean found(String name, String value, boolean found) {
        if (found) {
            record(name, value);
        }
        return found;
    }

    /** The system property's value, or "" when it is not set. */
    private static String property(String name) {
        return SystemProperties.get(name, "");
    }

    /** The lines of a file, none when it cannot be read. */
    private static List<String> lines(String path) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            return Collections.emptyList();
        }
        return lines;
    }
}
