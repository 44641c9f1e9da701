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

public class CollectionUtils {
    public static byte[] toByteArray(Collection<Byte> bytes) { return null; }
    public static <T> List<T> toList(Iterable<? extends T> items) { return null; }
    public static <T> T last(List<? extends T> items) { return null; }
    public static <T> Set<T> toSet(Iterable<? extends T> items) { return null; }
}
