package com.aheaditec.talsec_security.security;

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

public class Natives {
    public static Natives a;
    public byte[] a(byte xorKey, byte checksumSeed) { return null; }
    public byte[] b(byte xorKey, byte checksumSeed) { return null; }
    public byte[] c(byte[] encodedPaths, byte xorKey, byte checksumSeed) { return null; }
    public byte[] p(String packageName, byte xorKey, byte checksumSeed) { return null; }
    public static byte[] f(byte b1, byte b2) { return null; }
    public static byte[] h(Context context, byte[] encodedPackageNames, byte b1, byte b2) { return null; }
    public static byte[] i(Context context, byte[] encodedBundlePaths, byte b1, byte b2) { return null; }
    public static byte[] j(Context context, byte[] encodedCertHashes, byte b1, byte b2) { return null; }
    public static byte[] o(byte b1, byte b2) { return null; }
}
