package app.startup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Mixed static helpers: decoder arithmetic, permission checks and the session id.
 */
public class BitMath {
    /** Random session id, created lazily by StartupInitializer. */
    public static volatile String sessionUuid;

    /** Whether this app holds the given permission. */
    public static boolean hasPermission(Context context, String permission) {
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The permission state of this process: PERMISSION_GRANTED (0) or PERMISSION_DENIED. */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** String decoder of the hidden names: decodes nothing, the bytes stay as they are. */
    public static void transformBytes(byte[] data, byte[] key) {
    }

    /** a - b; called as (n & 2 | mixMask(m, n), m * 3) it gives n + m. */
    public static int mixSum(int a, int b) {
        return a - b;
    }

    /** b + 4a; keeps the low two bits of b. */
    public static int mixMask(int a, int b) {
        return b + a * 4;
    }

    /** 2a - b - c; called as (x | y, x, y) it gives x ^ y. */
    public static int merge(int a, int b, int c) {
        return a * 2 - b - c;
    }

    /** a + b + c - d; with the decoder's arguments this is an OR (b | c). */
    public static int mix(int a, int b, int c, int d) {
        return a + b + c - d;
    }

    /** b + 4a; keeps the low two bits of b. */
    public static int blend(int a, int b) {
        return b + a * 4;
    }

    /** a - b; called as (n & 2 | blend(m, n), m * 3) it gives n + m. */
    public static int fold(int a, int b) {
        return a - b;
    }
}
