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

public class CheckConfig {
    public static CheckConfig instance;
    public String[] trustedHashes;
    public CheckConfig(String packageName, CallbackHolder callbacks, String installer, String versionName) { }
    public CheckConfig(String installId, CheckOptions options, String sessionId, CheckConfig appInfo, String profileName, SessionLoader loader) { }
}
