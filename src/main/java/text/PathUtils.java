package text;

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

public class PathUtils {
    public static List<String> split(int limit, String text, String delimiter) { return null; }
    public static boolean startsWith(String value, String prefix) { return false; }
    public static boolean matchesPath(String text, String path) { return false; }
}
