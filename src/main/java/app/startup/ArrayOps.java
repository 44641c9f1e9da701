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

public abstract class ArrayOps extends CheckState {
    public ArrayOps(app.usage.ContextHolder holder) { super(holder); }
    public abstract void verify(Context context);
    public void logSigners(String name, List<String> hashes) { }
    public void logCertificates(String name, List<X509Certificate> certificates) { }
    public CheckResult runCheck(Callable<Boolean> check) { return null; }
    public static CheckResult visit(PackageVisitor visitor) { return null; }
    public void storeResult(String name, CheckResult result) { }
    public void recordResult(String name, CheckResult result) { }
    public void logMessage(String message) { }
    public void markDetected(String name) { }
}
