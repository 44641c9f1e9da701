package checks;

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

public class Preconditions {
    public static void checkParameter(Object value, String name) { }
    public static void requireNonNull(Object value, String name) { }
    public static void checkResultNotNull(Object value, String expression) { }
    public static void checkValueNotNull(Object value, String expression) { }
    public static boolean areEqual(Object a, Object b) { return false; }
    public static void checkElementNotNull(Object value) { }
    public static void checkEquals(Object value, String expression) { }
    public static void checkNotNull(Object value, String name) { }
    public static void checkNotNullValue(Object value, String expression) { }
    public static void fail(String propertyName) { }
    public static boolean isSameThread(Object a, Object b) { return false; }
}
