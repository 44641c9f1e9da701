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

public class ClockState extends CheckState {
    public long currentBootTime;
    public long elapsedRealtime;
    public N0.TimeSource timeSource;
    public ClockState(app.usage.ContextHolder context, Context appContext) { super(context); }
    public static void transformBytes(byte[] data, byte[] key) { }
    public void report(String name, String value) { }
}
