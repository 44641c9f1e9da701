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

public class CheckState {
    /** type of 'loader' is not named anywhere in the sources */
    public static class LoaderT {
        public String basePath;
        public Object mainBundlePaths;     // cast 'as Array<String>'
        public Object packageNames;        // cast 'as Array<String>'
        public Object certificateHashes;   // cast 'as Array<String>'
    }
    /** type of 'reporter' is not named anywhere in the sources */
    public static class ReporterT {
        public void setFlag(CheckFlag flag, boolean value) { }
    }
    public LoaderT loader;
    public ReporterT reporter;
    public CheckState(app.usage.ContextHolder context) { }
    public static void decode(byte[] data, byte[] key) { }
    public static byte[] encodeStrings(String[] values, byte b1, byte b2) { return null; }
    public void record(String name, String value) { }
    public String parseNativeString(byte[] nativeResult, byte b1, byte b2, String checkName) { return null; }
}
