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

public class Broadcaster {
    public Broadcaster(ProbeListener watcher) { }
    /** type of 'eventLog' is not named anywhere in the sources */
    public static class EventLogT { public void record(String status) { } }
    /** type of 'dispatcher' is not named anywhere in the sources */
    public static class DispatcherT { public void dispatch(Intent intent) { } }
    public EventLogT eventLog;
    public DispatcherT dispatcher;
    public static void decodeBytes(byte[] data, byte[] key) { }
}
