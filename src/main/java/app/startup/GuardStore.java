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

public class GuardStore extends CheckState {
    public GuardStore(app.usage.ContextHolder holder, Context context) { super(holder); }
    public Preferences prefs;
    public byte[] matcher;
    public byte[] matchesBytes;
    public byte[] pattern;
    public static void unmask(byte[] data, byte[] key) { }
    public static ApplicationInfo check(Context context, String packageName) { return null; }
    public void handle(String key, String value) { }
    public Boolean cacheRoot(byte[] nativeResult, byte b1, byte b2, String checkName) { return null; }
    public boolean checkPermissions(String a, String b) { return false; }
    public boolean rootDetected(String path) { return false; }
    public boolean checkRoot() { return false; }
    public boolean checkPackages(Context context) { return false; }
    public boolean checkMetadata(Context context) { return false; }
    public boolean checkBinaries() { return false; }
    public boolean checkFileSystem() { return false; }
    public boolean matches(String value) { return false; }
    public boolean checkHooks() { return false; }
    public boolean hasProperty(String name) { return false; }
    public boolean checkEmulator() { return false; }
    public boolean checkDebugger() { return false; }
    public boolean checkDevice() { return false; }
    public boolean checkSensors() { return false; }
    public boolean checkSystem() { return false; }
    public boolean checkInstaller(Context context) { return false; }
    public boolean isInstalled(PackageManager pm, String packageName) { return false; }
}
