package r1;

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

public abstract class f_2 implements p1.d {
    public f_2(p1.d completion) { }
    public abstract Object c(Object result);
    public p1.d b(Object value, p1.d completion) { return null; }
}
