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

public class WifiConnector extends CheckState {
    public WifiConnector(app.usage.ContextHolder context) { super(context); }
    public static void transformBytes(byte[] data, byte[] key) { }
    public boolean checkConnectionInfo(WifiInfo info) { return false; }
    public boolean connectToSavedNetwork(WifiInfo info, WifiManager manager) { return false; }
}
