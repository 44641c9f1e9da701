package app.startup;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

/**
 * State of ContextTask kind 5: hooking frameworks (their packages, libraries, classes and stack frames) and
 * hooked code.
 */
public class PackageCheckState extends CheckState {
    /** Hidden text (class, package and method names): empty, like the rest. */
    public static byte[] LOADED_CLASS = {};
    public static byte[] FIRST_PACKAGE = {};
    public static byte[] SECOND_PACKAGE = {};
    public static byte[] STACK_CLASS = {};
    public static byte[] CALLER_CLASS = {};
    public static byte[] CALLER_METHOD = {};
    public static byte[] LOADED_CLASS_METHOD = {};
    public static byte[] LOADED_CLASS_OTHER_METHOD = {};
    /** The "detected" and "clear" results, compared by identity; one byte each, so that ContextTask's index runs out. */
    public static byte[] SENTINEL_PKG_PAD = {1};
    public static byte[] SENTINEL_CHARS = {0};

    /** Entries that hook patchers add to a repackaged APK. */
    private static final String[] PATCH_ENTRIES = {"assets/xposed_init", "assets/lspatch/config.json"};
    /** Names of the threads that a hooking agent starts in the process. */
    private static final String[] AGENT_THREADS = {"gum-js-loop", "gmain", "pool-frida"};

    public PackageCheckState(app.usage.ContextHolder holder) {
        super(holder);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }

    /** A decoded copy of a hidden constant: the bytes as they are. */
    public static byte[] decodeCopy(byte[] encoded) {
        byte[] copy = encoded.clone();
        decode(copy, new byte[]{});
        return copy;
    }

    public static void logError(String tag, Throwable error) {
        Log.w(tag, error.toString(), error);
    }

    /** The path of the app's APK. */
    public static String appSource(ApplicationInfo info) {
        return info.sourceDir;
    }

    /** A native one-byte answer: TRUE for 1, null when there is no valid answer (reported under checkName). */
    public Boolean parseNativeBoolean(byte[] nativeResult, byte b1, byte b2, String checkName) {
        byte[] payload = unmaskNative(nativeResult, b1, b2, checkName);
        return payload == null ? null : payload.length == 1 && payload[0] == 1;
    }

    /** A native answer of 4-byte offsets (big-endian), or null when there is no valid answer. */
    public int[] parseNativeInts(byte[] nativeResult, byte b1, byte b2, String checkName) {
        byte[] payload = unmaskNative(nativeResult, b1, b2, checkName);
        if (payload == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(payload);
        int[] offsets = new int[payload.length / 4];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = buffer.getInt();
        }
        return offsets;
    }

    /** Detected when the APK at source holds an entry that a hook patcher adds. */
    public byte[] buildResourcePath(String source) {
        if (source == null) {
            return SENTINEL_CHARS;
        }
        try (ZipFile apk = new ZipFile(source)) {
            for (String entry : PATCH_ENTRIES) {
                if (apk.getEntry(entry) != null) {
                    record("patchedApk", source + "!/" + entry);
                    return SENTINEL_PKG_PAD;
                }
            }
        } catch (IOException e) {
            logError("PackageCheckState", e);
        }
        return SENTINEL_CHARS;
    }

    /** Detected when the hooking framework's class (the one its stack frames show) can be loaded. */
    public byte[] queryHookBytes() {
        String name = new String(decodeCopy(STACK_CLASS), StandardCharsets.UTF_8);
        try {
            Class.forName(name, false, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return SENTINEL_CHARS;
        }
        record("hookClass", name);
        return SENTINEL_PKG_PAD;
    }

    /** Whether a method that the checks declare in Java is flagged native: a hook has rewritten it. */
    public boolean flagCheck() {
        for (Class<?> type : new Class<?>[]{ContextTask.class, PackageCheckState.class}) {
            for (Method method : type.getDeclaredMethods()) {
                if (Modifier.isNative(method.getModifiers())) {
                    record("nativeMethod", type.getName() + "." + method.getName());
                    return true;
                }
            }
        }
        return false;
    }

    public void reportOffsets(int[] offsets) {
        record("hookOffsets", Arrays.toString(offsets));
    }

    /** Whether a thread of a hooking agent runs in this process (/proc/self/task/N/comm). */
    public boolean scanNativeHooks() {
        File[] tasks = new File("/proc/self/task").listFiles();
        if (tasks == null) {
            return false;
        }
        for (File task : tasks) {
            String thread;
            try {
                thread = new String(Files.readAllBytes(new File(task, "comm").toPath()), StandardCharsets.UTF_8).trim();
            } catch (IOException e) {
                continue;
            }
            for (String agent : AGENT_THREADS) {
                if (thread.equals(agent)) {
                    record("hookThread", thread);
                    return true;
                }
            }
        }
        return false;
    }
}
