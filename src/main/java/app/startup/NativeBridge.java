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

public class NativeBridge extends AbstractCheck {
    public NativeBridge(app.usage.ContextHolder holder) { super(holder); }
    public static void decode(byte[] data, byte[] key) { }
}
