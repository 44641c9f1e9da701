package y1;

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

public class g_2 {
    public static boolean a(Object x, Object y) { return false; }
    public static void c(Object value, String message) { }
    public static void d(Object value, String expression) { }
    public static void e(Object value, String paramName) { }
    public static void g(String propertyName) { }
}
