package app.support;

import android.content.*;
import android.content.pm.*;
import android.location.*;
import android.net.wifi.*;
import java.io.*;
import java.nio.*;
import java.nio.charset.*;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.*;
import java.util.*;
import java.util.concurrent.*;
import org.json.*;

public class PluginUtils {
    /** The running PlaybackManager's listener (set by PlaybackManager.start), or null. */
    public static listener.PlaybackListener handler;

    /** c + d - a * b; called as (t, 2, t | n, n ^ t ^ (t | n)) it gives n - t. */
    public static int combineIndex(int a, int b, int c, int d) {
        return c + d - a * b;
    }

    /** a + b + c + d; called as (x, y, 1, ~x | ~y) it gives x | y. */
    public static int sumOfFour(int a, int b, int c, int d) {
        return a + b + c + d;
    }
}
