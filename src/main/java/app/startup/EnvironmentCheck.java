/*
 * Runs one of four device-environment checks, chosen by kind, and returns a CheckResult whose
 * first flag is true only when that check found nothing suspicious. The clock check compares the
 * wall clock and elapsed realtime against stored baselines, build and install times, and a network
 * time source. The location check looks for mock locations, non-system apps requesting a
 * permission, and implausible travel speed. The Wi-Fi check inspects the active Wi-Fi connection,
 * and the root check tests a path, the lines of a file and a native result in turn. Each check
 * casts the shared state to its own type and reports findings through it; the clock and speed
 * checks also overwrite stored baselines, so a result depends on the previous run.
 */
package app.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import com.aheaditec.talsec_security.security.Natives;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import x1.ScanTask;
import N0.TimeSource;
import collections.ArrayUtils;
import collections.CollectionUtils;
import checks.Preconditions;
import text.PathUtils;
import random.RandomSource;
import random.RandomSources;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;

/**
 * Scan task whose single entry point is run; the constructor arguments fix which check runs and
 * what state it reads and updates.
 */
public final class EnvironmentCheck implements ScanTask {
    public final Context context;
    /**
     * Its runtime type must match kind: ClockState for 0, WifiConnector for 1, LocationState for 2
     * and RootState for any other value, or the cast inside the chosen check throws
     * ClassCastException.
     */
    public final CheckState state;
    /**
     * Selects the check in run; any value other than 0, 1 or 2 (for example 3 or -1) falls to the
     * root check.
     */
    public final int kind;

    public EnvironmentCheck(CheckState state, Context context, int kind) {
        this.kind = kind;
        this.state = state;
        this.context = context;
    }

    @Override
    public Object run() {
        // Every Throwable from a check, checked or not, leaves run unchanged through rethrow
        // rather than being wrapped.
        try {
            switch (kind) {
                case 0:
                    return checkClock();
                case 1:
                    return checkWifi();
                case 2:
                    return checkLocation();
                default:
                    return checkRoot();
            }
        } catch (Throwable t) {
            // rethrow always throws, so the throw here only ends the method; the value is never
            // produced.
            throw rethrow(t);
        }
    }

    private final Object checkClock() {
        byte[] bs = {};
        ClockState.transformBytes(bs, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String s = new String(bs, charset).intern();
        ClockState clockState = (ClockState) this.state;
        Preconditions.checkNotNull(clockState, s);
        byte[] bs1 = {};
        ClockState.transformBytes(bs1, new byte[]{});
        String s1 = new String(bs1, charset).intern();
        Context context = this.context;
        Preconditions.checkNotNull(context, s1);
        // Both deltas measure time since the baselines stored in clockState; a negative value
        // means the current reading is earlier than the stored one.
        long wallDelta = System.currentTimeMillis() - clockState.currentBootTime;
        long realtimeDelta = SystemClock.elapsedRealtime() - clockState.elapsedRealtime;
        boolean clockJumped;
        // On a negative delta the baselines are not refreshed, so the next run compares against
        // the same stored values again.
        if (wallDelta < 0 || realtimeDelta < 0) {
            byte[] bs2 = {};
            ClockState.transformBytes(bs2, new byte[]{});
            String s2 = new String(bs2, charset).intern();
            byte[] bs3 = {};
            ClockState.transformBytes(bs3, new byte[]{});
            clockState.report(s2, new String(bs3, charset).intern());
            clockJumped = true;
        } else {
            // Wall clock and elapsed realtime drifted apart by more than a minute
            if (Math.abs(wallDelta - realtimeDelta) > 60000) {
                clockJumped = true;
            } else {
                clockJumped = false;
            }
            if (clockJumped) {
                byte[] bs2 = {};
                ClockState.transformBytes(bs2, new byte[]{});
                String s2 = new String(bs2, charset).intern();
                byte[] bs3 = {};
                ClockState.transformBytes(bs3, new byte[]{});
                clockState.report(s2, new String(bs3, charset).intern());
            }
            // The baseline is refreshed after the comparison, and the timestamp test below
            // compares against this new value; in the negative branch it uses the old stored one.
            clockState.currentBootTime = System.currentTimeMillis();
            clockState.elapsedRealtime = SystemClock.elapsedRealtime();
        }
        boolean futureTimestamp = false;
        try {
            // Any exception from the package lookup, such as the package not being found, is
            // swallowed and leaves futureTimestamp false.
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager != null
                    ? packageManager.getPackageInfo(context.getPackageName(), 0) : null;
            if (packageInfo != null) {
                long firstInstallTime = packageInfo.firstInstallTime;
                long lastUpdateTime = packageInfo.lastUpdateTime;
                long buildTime = Build.TIME;
                long bootTime = clockState.currentBootTime;
                // Build or package timestamps later than the recorded time
                if (buildTime > bootTime || firstInstallTime > bootTime || lastUpdateTime > bootTime) {
                    byte[] bs2 = {};
                    ClockState.transformBytes(bs2, new byte[]{});
                    String s2 = new String(bs2, charset).intern();
                    byte[] bs3 = {};
                    ClockState.transformBytes(bs3, new byte[]{});
                    clockState.report(s2, new String(bs3, charset).intern());
                    futureTimestamp = true;
                }
            }
        } catch (Exception ignored) {
        }
        // Non-short-circuit OR: both flags were already computed and reported separately, so this
        // only merges them.
        boolean localClockTampered = clockJumped | futureTimestamp;
        TimeSource timeSource = clockState.timeSource;
        // Without a time source the check ends through Preconditions.fail instead of returning a
        // result.
        if (timeSource == null) {
            byte[] bs2 = {};
            ClockState.transformBytes(bs2, new byte[]{});
            Preconditions.fail(new String(bs2, StandardCharsets.UTF_8).intern());
            throw null;
        }
        boolean networkTimeResolved = true;
        // A null resolved time means no network time is available yet.
        if (timeSource.resolvedTime.resolvedNtpTime.get() == null) {
            // Give the network time a moment to resolve when not on the main thread
            try {
                Thread thread = Looper.getMainLooper().getThread();
                Looper myLooper = Looper.myLooper();
                // Only a background thread waits 4 seconds before reading again; on the main
                // thread an unresolved time is treated as unavailable at once, and an interrupted
                // sleep is ignored.
                if (!Preconditions.isSameThread(thread, myLooper != null ? myLooper.getThread() : null)) {
                    Thread.sleep(4000L);
                }
            } catch (Exception ignored) {
            }
            TimeSource timeSource2 = clockState.timeSource;
            if (timeSource2 == null) {
                byte[] bs2 = {};
                ClockState.transformBytes(bs2, new byte[]{});
                Preconditions.fail(new String(bs2, StandardCharsets.UTF_8).intern());
                throw null;
            }
            // Still unresolved after the wait means the network comparison is skipped, and this
            // alone never fails the check.
            if (timeSource2.resolvedTime.resolvedNtpTime.get() == null) {
                networkTimeResolved = false;
            }
        }
        boolean networkTimeMismatch = false;
        if (networkTimeResolved) {
            try {
                TimeSource timeSource3 = clockState.timeSource;
                if (timeSource3 == null) {
                    byte[] bs2 = {};
                    ClockState.transformBytes(bs2, new byte[]{});
                    Preconditions.fail(new String(bs2, StandardCharsets.UTF_8).intern());
                    throw null;
                }
                // Example: local clock and network timestamp 90,000 ms apart gives an offset above
                // 60,000, which is reported with the offset as text.
                long networkOffset = Math.abs(System.currentTimeMillis() - timeSource3.timestamp().getTime());
                if (networkOffset > 60000) {
                    byte[] bs2 = {};
                    ClockState.transformBytes(bs2, new byte[]{});
                    clockState.report(new String(bs2, StandardCharsets.UTF_8).intern(), String.valueOf(networkOffset));
                    networkTimeMismatch = true;
                }
            } catch (IllegalStateException ignored) {
            }
        }
        // Passes only when there was no clock jump, no future build or install time and no network
        // mismatch; the other two arguments are always true here.
        return new CheckResult(!(localClockTampered | networkTimeMismatch), true, true);
    }

    private final Object checkLocation() {
        byte[] bs = {};
        LocationState.transformBytes(bs, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String s = new String(bs, charset).intern();
        LocationState locationState = (LocationState) this.state;
        Preconditions.checkNotNull(locationState, s);
        byte[] bs1 = {};
        LocationState.transformBytes(bs1, new byte[]{});
        String s1 = new String(bs1, charset).intern();
        Context context = this.context;
        Preconditions.checkNotNull(context, s1);
        byte[] bs2 = {};
        LocationState.transformBytes(bs2, new byte[]{});
        boolean mockLocation = false;
        // Without this permission the last known location is never read and mockLocation stays
        // false.
        if (BitMath.hasPermission(context, new String(bs2, charset).intern())) {
            LocationManager locationManager = locationState.locationManager;
            if (locationManager != null) {
                byte[] bs3 = {};
                LocationState.transformBytes(bs3, new byte[]{});
                Location lastKnownLocation = locationManager.getLastKnownLocation(new String(bs3, charset).intern());
                if (lastKnownLocation != null) {
                    // isFromMockProvider is used below API 31 (S) and isMock from S onward.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        mockLocation = lastKnownLocation.isFromMockProvider();
                    } else {
                        mockLocation = lastKnownLocation.isMock();
                    }
                    if (mockLocation) {
                        byte[] bs4 = {};
                        LocationState.transformBytes(bs4, new byte[]{});
                        String s2 = new String(bs4, charset).intern();
                        byte[] bs5 = {};
                        LocationState.transformBytes(bs5, new byte[]{});
                        locationState.report(s2, new String(bs5, charset).intern());
                    }
                }
            }
        }
        List<PackageInfo> packages = locationState.packages;
        boolean appWithPermission = false;
        // A null package list skips the app scan, leaving appWithPermission false.
        if (packages != null) {
            // Packages that are not plain system apps
            List<PackageInfo> nonSystemPackages = new ArrayList<>();
            for (PackageInfo packageInfo : packages) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    byte[] bs3 = {};
                    BitMath.transformBytes(bs3, new byte[]{});
                    new String(bs3, StandardCharsets.UTF_8).intern();
                    int flags = applicationInfo.flags;
                    // Plain system apps are skipped, but updated system apps are kept; for example
                    // flags SYSTEM alone are dropped, SYSTEM plus UPDATED_SYSTEM_APP are kept, and
                    // a package with null applicationInfo is dropped.
                    if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                        continue;
                    }
                    nonSystemPackages.add(packageInfo);
                }
            }
            for (PackageInfo packageInfo : nonSystemPackages) {
                // Packages in ignoredPackages are skipped; the first remaining one whose requested
                // permissions contain the decoded name sets appWithPermission and ends the loop.
                if (!LocationState.ignoredPackages.contains(packageInfo.packageName)) {
                    byte[] bs3 = {};
                    LocationState.transformBytes(bs3, new byte[]{});
                    Charset charset1 = StandardCharsets.UTF_8;
                    String transformBytes = new String(bs3, charset1).intern();
                    byte[] bs4 = {};
                    BitMath.transformBytes(bs4, new byte[]{});
                    new String(bs4, charset1).intern();
                    byte[] bs5 = {};
                    BitMath.transformBytes(bs5, new byte[]{});
                    Preconditions.checkNotNull(transformBytes, new String(bs5, charset1).intern());
                    String[] requestedPermissions = packageInfo.requestedPermissions;
                    if (requestedPermissions == null || !ArrayUtils.contains(requestedPermissions, transformBytes)) {
                        continue;
                    }
                } else {
                    continue;
                }
                appWithPermission = true;
                break;
            }
        }
        if (appWithPermission) {
            byte[] bs3 = {};
            LocationState.transformBytes(bs3, new byte[]{});
            Charset charset1 = StandardCharsets.UTF_8;
            String s2 = new String(bs3, charset1).intern();
            byte[] bs4 = {};
            LocationState.transformBytes(bs4, new byte[]{});
            locationState.report(s2, new String(bs4, charset1).intern());
        }
        // From here mockLocation covers both the mock fix and a matching app; each was already
        // reported on its own.
        mockLocation = appWithPermission | mockLocation;
        SpeedState speedState = locationState.speed;
        boolean impossibleSpeed = false;
        // Speed is tested only when speedState already holds a previous location; otherwise
        // impossibleSpeed stays false.
        if (speedState.lastLocation != null) {
            byte[] bs3 = {};
            SpeedState.transformBytes(bs3, new byte[]{});
            Charset charset1 = StandardCharsets.UTF_8;
            String transformBytes2 = new String(bs3, charset1).intern();
            double speedKmh = 0.0d;
            Location previousLocation;
            // Both the permission and a non-null previous location must hold, otherwise speedKmh
            // stays 0 and nothing is flagged.
            if (BitMath.hasPermission(speedState.context, transformBytes2)
                    && (previousLocation = speedState.lastLocation) != null) {
                long lastTime = speedState.lastTime;
                LocationManager locationManager = speedState.locationManager;
                if (locationManager != null) {
                    byte[] bs4 = {};
                    SpeedState.transformBytes(bs4, new byte[]{});
                    Location lastKnownLocation = locationManager.getLastKnownLocation(new String(bs4, charset1).intern());
                    if (lastKnownLocation != null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        float distanceMeters = previousLocation.distanceTo(lastKnownLocation);
                        double elapsedSeconds = (currentTimeMillis - lastTime) / 1000.0d;
                        // The new fix and time become the baseline before the speed is judged, so
                        // the next run measures from this point whatever the result.
                        speedState.lastLocation = lastKnownLocation;
                        speedState.lastTime = System.currentTimeMillis();
                        // Speed in km/h between the last two known locations
                        if (elapsedSeconds > 0.0d) {
                            // Example: 5,000 m in 10 s gives 3.6 × 500 = 1,800 km/h, above the
                            // 1,000 limit; zero or negative elapsed time leaves the speed at 0.
                            speedKmh = 3.6d * (distanceMeters / elapsedSeconds);
                        }
                    }
                }
            }
            if (speedKmh > 1000.0d) {
                impossibleSpeed = true;
            }
            if (impossibleSpeed) {
                byte[] bs4 = {};
                LocationState.transformBytes(bs4, new byte[]{});
                String s3 = new String(bs4, charset1).intern();
                byte[] bs5 = {};
                LocationState.transformBytes(bs5, new byte[]{});
                locationState.report(s3, new String(bs5, charset1).intern());
            }
        }
        // Passes only when there was no mock location, no matching app and no impossible speed.
        return new CheckResult(!(mockLocation | impossibleSpeed), true, true);
    }

    private final Object checkWifi() {
        byte[] bs = {};
        WifiConnector.transformBytes(bs, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String s = new String(bs, charset).intern();
        WifiConnector wifiConnector = (WifiConnector) this.state;
        Preconditions.checkNotNull(wifiConnector, s);
        byte[] bs1 = {};
        WifiConnector.transformBytes(bs1, new byte[]{});
        String s1 = new String(bs1, charset).intern();
        Context context = this.context;
        Preconditions.checkNotNull(context, s1);
        byte[] bs2 = {};
        WifiConnector.transformBytes(bs2, new byte[]{});
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(new String(bs2, charset).intern());
        boolean unsecuredWifi = false;
        boolean hasWifiTransport;
        Network activeNetwork;
        NetworkCapabilities networkCapabilities;
        // No connectivity manager, no active network or no capabilities all count as not on Wi-Fi,
        // which passes the check.
        if (connectivityManager != null && (activeNetwork = connectivityManager.getActiveNetwork()) != null
                && (networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)) != null) {
            hasWifiTransport = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } else {
            hasWifiTransport = false;
        }
        boolean clean;
        if (hasWifiTransport) {
            byte[] bs3 = {};
            WifiConnector.transformBytes(bs3, new byte[]{});
            boolean firstPermissionGranted = BitMath.checkPermission(context, new String(bs3, charset).intern()) == PackageManager.PERMISSION_GRANTED;
            byte[] bs4 = {};
            WifiConnector.transformBytes(bs4, new byte[]{});
            boolean secondPermissionGranted = BitMath.checkPermission(context, new String(bs4, charset).intern()) == PackageManager.PERMISSION_GRANTED;
            // Both permissions must be granted before connection info is read; otherwise
            // unsecuredWifi stays false and the check passes.
            if (firstPermissionGranted && secondPermissionGranted) {
                Context applicationContext = context.getApplicationContext();
                byte[] bs5 = {};
                WifiConnector.transformBytes(bs5, new byte[]{});
                // The Wi-Fi manager is taken from the application context, not from the given
                // context.
                WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(new String(bs5, charset).intern());
                if (wifiManager != null) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        try {
                            // From API 31 the connection info alone is examined; earlier versions
                            // also pass the Wi-Fi manager. An exception from either leaves
                            // unsecuredWifi false.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                unsecuredWifi = wifiConnector.checkConnectionInfo(connectionInfo);
                            } else {
                                unsecuredWifi = wifiConnector.connectToSavedNetwork(connectionInfo, wifiManager);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            // On Wi-Fi the check passes unless one of those calls returned true.
            clean = !unsecuredWifi;
        } else {
            clean = true;
        }
        return new CheckResult(clean, true, true);
    }

    private final Object checkRoot() {
        byte[] bs = {};
        RootState.transformBytes(bs, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String s = new String(bs, charset).intern();
        RootState rootState = (RootState) this.state;
        Preconditions.checkNotNull(rootState, s);
        byte[] bs1 = {};
        RootState.transformBytes(bs1, new byte[]{});
        String s1 = new String(bs1, charset).intern();
        Context context = this.context;
        Preconditions.checkNotNull(context, s1);
        String absolutePath = context.getFilesDir().getAbsolutePath();
        byte[] bs2 = {};
        RootState.transformBytes(bs2, new byte[]{});
        Preconditions.checkNotNullValue(absolutePath, new String(bs2, charset).intern());
        // Lowercasing with Locale.ROOT keeps the comparison independent of the device language,
        // for example of Turkish dotless i rules.
        String lowerCase = absolutePath.toLowerCase(Locale.ROOT);
        byte[] bs3 = {};
        RootState.transformBytes(bs3, new byte[]{});
        Preconditions.checkNotNullValue(lowerCase, new String(bs3, charset).intern());
        List<String> suspiciousPaths = RootState.suspiciousPaths;
        boolean detected = false;
        // The first suspicious path matching the files directory stops the scan, and the
        // lowercased directory is reported.
        for (String path : suspiciousPaths) {
            if (PathUtils.matchesPath(lowerCase, path)) {
                detected = true;
                break;
            }
        }
        if (detected) {
            byte[] bs4 = {};
            RootState.transformBytes(bs4, new byte[]{});
            rootState.report(new String(bs4, StandardCharsets.UTF_8).intern(), lowerCase);
        }
        // The file scan runs only when the directory test found nothing.
        if (!detected) {
            try {
                byte[] bs4 = {};
                RootState.transformBytes(bs4, new byte[]{});
                // Any failure opening or reading the file is caught below, where detected is set
                // to false and the native stage still runs.
                BufferedReader bufferedReader = new BufferedReader(new FileReader(new String(bs4, StandardCharsets.UTF_8).intern()));
                String matchedPath = null;
                try {
                    // First suspicious path that occurs in any line of the file
                    Iterator<String> it = TextStreamsKt.lineSequence(bufferedReader).iterator();
                    // Stops at the first matching line; the report carries the index of the
                    // matched entry in suspiciousPaths, not the line itself.
                    while (matchedPath == null && it.hasNext()) {
                        String line = it.next();
                        for (String path : suspiciousPaths) {
                            if (PathUtils.matchesPath(line, path)) {
                                matchedPath = path;
                                break;
                            }
                        }
                    }
                    if (matchedPath != null) {
                        byte[] bs5 = {};
                        RootState.transformBytes(bs5, new byte[]{});
                        rootState.report(new String(bs5, StandardCharsets.UTF_8).intern(), String.valueOf(suspiciousPaths.indexOf(matchedPath)));
                    }
                } catch (Throwable failure) {
                    // closeFinally closes the reader, attaching any close error to the original
                    // failure, which is then rethrown to the outer catch.
                    CloseableKt.closeFinally(bufferedReader, failure);
                    throw failure;
                }
                detected = matchedPath != null;
                bufferedReader.close();
            } catch (Exception e) {
                byte[] bs4 = {};
                RootState.transformBytes(bs4, new byte[]{});
                new String(bs4, StandardCharsets.UTF_8).intern();
                e.toString();
                detected = false;
            }
        }
        // The native stage runs only when neither path test detected anything.
        if (!detected) {
            String packageName = context.getPackageName();
            byte[] bs4 = {};
            RootState.transformBytes(bs4, new byte[]{});
            Preconditions.checkNotNullValue(packageName, new String(bs4, charset).intern());
            RandomSource random = RandomSources.DEFAULT;
            // checksum and mask are random bytes drawn for this call and passed with the package
            // name to Natives.a.p.
            byte checksum = ArrayUtils.toByte(random.nextBytes());
            byte mask = ArrayUtils.toByte(random.nextBytes());
            byte[] p = Natives.a.p(packageName, checksum, mask);
            byte[] bs5 = {};
            RootState.transformBytes(bs5, new byte[]{});
            Charset charset1 = StandardCharsets.UTF_8;
            String transformBytes = new String(bs5, charset1).intern();
            byte[] byteArray;
            // A null native result is reported through reportFailure and gives no verdict, so this
            // stage cannot detect anything.
            if (p == null) {
                byte[] bs6 = {};
                RootState.transformBytes(bs6, new byte[]{});
                rootState.reportFailure(transformBytes, new String(bs6, charset1).intern());
                byteArray = null;
            } else {
                // Native result is masked with the second key; its last byte is a checksum
                ArrayList<Byte> arrayList = new ArrayList<>(p.length);
                for (byte maskedByte : p) {
                    arrayList.add(Byte.valueOf((byte) (maskedByte ^ mask)));
                }
                byteArray = CollectionUtils.toByteArray(CollectionUtils.toList(arrayList));
                byte lastByte = CollectionUtils.last(arrayList).byteValue();
                if (p.length != 1) {
                    // The seed checksum is XORed with every unmasked byte, the last one included,
                    // unless the result has one byte. Example: seed 0x01, mask 0x0F, p {0x0E,
                    // 0x0E} unmasks to {0x01, 0x01}; 0x01^0x01^0x01 = 0x01 equals the last byte,
                    // so it passes.
                    for (byte value : byteArray) {
                        checksum ^= value;
                    }
                }
                // A failed checksum, or a match with sigA or sigB, is reported as a failure and
                // discarded; a match with sigC is discarded without a report.
                if (lastByte != checksum) {
                    byte[] bs6 = {};
                    RootState.transformBytes(bs6, new byte[]{});
                    rootState.reportFailure(transformBytes, new String(bs6, StandardCharsets.UTF_8).intern());
                    byteArray = null;
                } else if (Arrays.equals(byteArray, rootState.sigA)) {
                    byte[] bs6 = {};
                    RootState.transformBytes(bs6, new byte[]{});
                    rootState.reportFailure(transformBytes, new String(bs6, StandardCharsets.UTF_8).intern());
                    byteArray = null;
                } else if (Arrays.equals(byteArray, rootState.sigB)) {
                    byte[] bs6 = {};
                    RootState.transformBytes(bs6, new byte[]{});
                    rootState.reportFailure(transformBytes, new String(bs6, StandardCharsets.UTF_8).intern());
                    byteArray = null;
                } else if (Arrays.equals(byteArray, rootState.sigC)) {
                    byteArray = null;
                }
            }
            Boolean bool;
            if (byteArray == null) {
                bool = null;
            } else {
                // Anything but the single byte 0 or 1 is reported as a failure yet still
                // evaluated: only a first byte of 1 counts as detected, for example {1} detects
                // and {0} does not.
                if (!(byteArray.length == 1 && (byteArray[0] == 0 || byteArray[0] == 1))) {
                    byte[] bs6 = {};
                    RootState.transformBytes(bs6, new byte[]{});
                    rootState.reportFailure(transformBytes, new String(bs6, StandardCharsets.UTF_8).intern());
                }
                bool = byteArray[0] == 1;
            }
            // A discarded result (null) counts as not detected.
            if (bool != null ? bool.booleanValue() : false) {
                byte[] bs6 = {};
                RootState.transformBytes(bs6, new byte[]{});
                Charset charset2 = StandardCharsets.UTF_8;
                String s4 = new String(bs6, charset2).intern();
                byte[] bs7 = {};
                RootState.transformBytes(bs7, new byte[]{});
                rootState.report(s4, new String(bs7, charset2).intern());
                detected = true;
            }
        }
        // Passes only when the path, file and native stages all found nothing.
        return new CheckResult(!detected, true, true);
    }

    /**
     * The unchecked cast to T lets any Throwable escape without a throws clause for checked types;
     * the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
