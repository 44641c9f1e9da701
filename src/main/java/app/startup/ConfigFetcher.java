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

public class ConfigFetcher extends r1.f_2 implements x1.p_2 {
    public ConfigFetcher(Context context, UsageTracker owner, app.receiver.ConfigSettings settings, p1.d continuation) { super(continuation); }
    @Override public Object c(Object result) { return null; }
    @Override public Object e(Object scope, Object completion) { return null; }
}
