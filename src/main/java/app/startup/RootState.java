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

public class RootState extends CheckState {
    public static List<String> suspiciousPaths;
    public byte[] sigA;
    public byte[] sigB;
    public byte[] sigC;
    public RootState(app.usage.ContextHolder context) { super(context); }
    public static void transformBytes(byte[] data, byte[] key) { }
    public void report(String name, String value) { }
}
