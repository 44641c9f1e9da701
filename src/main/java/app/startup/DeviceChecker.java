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

public class DeviceChecker extends CheckState {
    public List<DetailRecord> details;
    public DeviceChecker(app.usage.ContextHolder context, Context appContext) { super(context); }
    public static void decode(byte[] data, byte[] key) { }
    public boolean matchesAnyValue(String property, String[] values, String expected, boolean flag) { return false; }
    public boolean checkEmulatorFiles() { return false; }
    public boolean checkEmulatorServices() { return false; }
    public boolean checkEmulatorSettings() { return false; }
    public boolean checkVirtualization(Context context) { return false; }
    public boolean checkCpuInfo() { return false; }
    public boolean checkSensors() { return false; }
    public boolean checkBattery() { return false; }
    public boolean checkTelephony() { return false; }
    public boolean checkCamera() { return false; }
    public boolean checkBluetooth() { return false; }
}
