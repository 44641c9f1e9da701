package app.startup;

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

public class BitMath {
    public static volatile String sessionUuid;
    public static boolean hasPermission(Context context, String permission) { return false; }
    public static int checkPermission(Context context, String permission) { return 0; }
    public static void transformBytes(byte[] data, byte[] key) { }
    public static int mixSum(int a, int b) { return 0; }
    public static int mixMask(int a, int b) { return 0; }
    public static int merge(int a, int b, int c) { return 0; }
    public static int mix(int a, int b, int c, int d) { return 0; }
    public static int blend(int a, int b) { return 0; }
    public static int fold(int a, int b) { return 0; }
    public static void checkResult(Object result) { }
}
