package app.startup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * State of ContextTask kind 4: signs of an emulator, of a virtual container and of emulated hardware.
 */
public class DeviceChecker extends CheckState {
    /** Files of the emulator's pipes, sockets and helpers. */
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/dev/goldfish_pipe", "/system/bin/qemu-props",
            "/system/lib/libc_malloc_debug_qemu.so", "/dev/socket/genyd"};
    /** System properties set for the emulator's services. */
    private static final String[] EMULATOR_SERVICES = {"init.svc.qemud", "init.svc.qemu-props", "init.svc.goldfish-logcat"};
    /** The ANDROID_ID that emulators are known to share. */
    private static final String EMULATOR_ANDROID_ID = "9774d56d682e549c";
    /** Names of the emulator's kernel and virtual hardware. */
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu"};
    /** The network operator that the emulator's radio reports. */
    static final String EMULATOR_OPERATOR = "Android";

    public final List<DetailRecord> details = new ArrayList<>();
    private final Context context;

    public DeviceChecker(app.usage.ContextHolder holder, Context context) {
        super(holder);
        this.context = context;
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }

    /**
     * Whether the system property holds one of the values (equal to it when exact, else containing it);
     * a match is recorded under name.
     */
    public boolean matchesAnyValue(String property, String[] values, String name, boolean exact) {
        String value = SystemProperties.get(property, "");
        for (String candidate : values) {
            if (exact ? value.equals(candidate) : value.contains(candidate)) {
                record(name, value);
                return true;
            }
        }
        return false;
    }

    /** Whether a file of the emulator exists. */
    public boolean checkEmulatorFiles() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                record("emulatorFile", path);
                return true;
            }
        }
        return false;
    }

    /** Whether a service of the emulator is declared (its init.svc property is set). */
    public boolean checkEmulatorServices() {
        for (String service : EMULATOR_SERVICES) {
            String state = SystemProperties.get(service, "");
            if (!state.isEmpty()) {
                record("emulatorService", service + "=" + state);
                return true;
            }
        }
        return false;
    }

    /** Whether the device's ANDROID_ID is the one emulators share. */
    public boolean checkEmulatorSettings() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (EMULATOR_ANDROID_ID.equals(androidId)) {
            record("emulatorAndroidId", androidId);
            return true;
        }
        return false;
    }

    /** Whether the app runs inside another app's container: its files lie outside its own data directory. */
    public boolean checkVirtualization(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        String filesDir = context.getFilesDir().getPath();
        if (dataDir != null && !filesDir.startsWith(dataDir)) {
            record("virtualDataDir", filesDir);
            return true;
        }
        return false;
    }

    /** Whether /proc/cpuinfo names the emulator's virtual hardware. */
    public boolean checkCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (matchHardware(line) != null) {
                    record("emulatorCpu", line.trim());
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /** Whether a sensor is one of the emulator's. */
    public boolean checkSensors() {
        String sensor = emulatorSensor(context);
        if (sensor != null) {
            record("emulatorSensor", sensor);
            return true;
        }
        return false;
    }

    /** The name of the first of the emulator's sensors, or null (GuardStore asks too). */
    static String emulatorSensor(Context context) {
        SensorManager sensors = context.getSystemService(SensorManager.class);
        if (sensors != null) {
            for (Sensor sensor : sensors.getSensorList(Sensor.TYPE_ALL)) {
                if (matchHardware(sensor.getName()) != null) {
                    return sensor.getName();
                }
            }
        }
        return null;
    }

    /** Whether the battery reports neither voltage nor temperature, as the emulator's does. */
    public boolean checkBattery() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int voltage = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        int temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        if (voltage == 0 && temperature == 0) {
            record("emulatorBattery", "voltage=0 temperature=0");
            return true;
        }
        return false;
    }

    /** Whether the network operator is the emulator's. */
    public boolean checkTelephony() {
        if (hasEmulatorOperator(context)) {
            record("emulatorOperator", EMULATOR_OPERATOR);
            return true;
        }
        return false;
    }

    /** Whether the network operator is the emulator's (GuardStore asks too). */
    static boolean hasEmulatorOperator(Context context) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        return telephony != null && EMULATOR_OPERATOR.equals(telephony.getNetworkOperatorName());
    }

    /** Whether the device has no camera at all. */
    public boolean checkCamera() {
        CameraManager cameras = context.getSystemService(CameraManager.class);
        try {
            if (cameras == null || cameras.getCameraIdList().length == 0) {
                record("camera", "none");
                return true;
            }
        } catch (CameraAccessException e) {
            return false;
        }
        return false;
    }

    /** Whether the device has no Bluetooth adapter. */
    public boolean checkBluetooth() {
        BluetoothManager bluetooth = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = bluetooth == null ? null : bluetooth.getAdapter();
        if (adapter == null) {
            record("bluetooth", "none");
            return true;
        }
        return false;
    }

    /** The emulator hardware name that text contains, or null. */
    private static String matchHardware(String text) {
        String lower = text.toLowerCase(Locale.ENGLISH);
        for (String hardware : EMULATOR_HARDWARE) {
            if (lower.contains(hardware)) {
                return hardware;
            }
        }
        return null;
    }
}
