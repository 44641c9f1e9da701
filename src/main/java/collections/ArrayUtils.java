package collections;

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

public class ArrayUtils {
    public static byte pickByte(byte[] bytes) { return 0; }
    public static <T> List<T> asList(T[] array) { return null; }
    public static <T> boolean contains(T[] array, T element) { return false; }
    public static byte toByte(byte[] bytes) { return 0; }
}
