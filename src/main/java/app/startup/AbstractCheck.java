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

public abstract class AbstractCheck extends CheckState {
    public AbstractCheck(app.usage.ContextHolder holder) { super(holder); }
    public void store(String tag, String message) { }
}
