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

public class LocationState extends CheckState {
    public LocationManager locationManager;
    public List<PackageInfo> packages;
    public static List<String> ignoredPackages;
    public SpeedState speed;
    public LocationState(app.usage.ContextHolder context, Context appContext) { super(context); }
    public static void transformBytes(byte[] data, byte[] key) { }
    public void report(String name, String value) { }
}
