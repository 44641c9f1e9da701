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

public class UsageTracker {
    public app.usage.ContextHolder settings;
    public ProbeListener listener;
    public NetworkState session;
    public ServiceGraph engine;
    public K1.e_2 executor;
    public UsageTracker(Context context, CheckReporter reporter, String storageId, CheckConfig config, SessionLoader loader, app.receiver.ConfigSettings settings, K1.e_2 scope) { }
}
