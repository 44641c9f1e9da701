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

public class SpeedState {
    public Object lastLocation;     // callers cast to android.location.Location and assign a Location
    public Object context;          // callers cast to android.content.Context
    public Object locationManager;  // callers cast to android.location.LocationManager
    public long lastTime;
    public static void transformBytes(byte[] data, byte[] key) { }
}
