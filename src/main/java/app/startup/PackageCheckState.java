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

public class PackageCheckState extends CheckState {
    public static byte[] LOADED_CLASS;
    public static byte[] SENTINEL_PKG_PAD;
    public static byte[] SENTINEL_CHARS;
    public static byte[] FIRST_PACKAGE;
    public static byte[] SECOND_PACKAGE;
    public static byte[] STACK_CLASS;
    public static byte[] CALLER_CLASS;
    public static byte[] CALLER_METHOD;
    public static byte[] LOADED_CLASS_METHOD;
    public static byte[] LOADED_CLASS_OTHER_METHOD;
    public PackageCheckState(app.usage.ContextHolder context, Context appContext) { super(context); }
    public static void decode(byte[] data, byte[] key) { }
    public static byte[] decodeCopy(byte[] encoded) { return null; }
    public static void logError(String tag, Throwable error) { }
    public static String appSource(ApplicationInfo info) { return null; }
    public Boolean parseNativeBoolean(byte[] nativeResult, byte b1, byte b2, String checkName) { return null; }
    public byte[] buildResourcePath(String source) { return null; }
    public byte[] queryHookBytes() { return null; }
    public boolean flagCheck() { return false; }
    public int[] parseNativeInts(byte[] nativeResult, byte b1, byte b2, String checkName) { return null; }
    public void reportOffsets(int[] offsets) { }
    public boolean scanNativeHooks() { return false; }
}
