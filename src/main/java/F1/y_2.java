package F1;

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

public class y_2 {
    public static K1.e_2 a(Object context) { return null; }
    public static Object g(F1.w_2 scope, Object context, int start, x1.p_2 block, int mask) { return null; }
}
