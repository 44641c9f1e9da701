/*
 * Runs a set of device-integrity checks and returns a CheckResult of three booleans, where true
 * means nothing was flagged in that group. With mode 0, performChecks computes a root indicator, a
 * hook indicator and an emulator indicator in a fixed order. Each hit is reported to
 * GuardStore.handle or reportFailure as a key and value pair. Those strings, like the other
 * literals here, are built at run time by GuardStore.unmask or StringCodec.unmask from byte arrays
 * and then interned. Any other mode looks for a package name saved in the preferences, checks that
 * it is still installed, and otherwise searches resolved activities for an installed package and
 * saves it.
 */
package app.startup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.aheaditec.talsec_security.security.Natives;

import collections.ArrayUtils;
import collections.CollectionUtils;
import checks.Preconditions;
import random.RandomSource;
import random.RandomSources;
import text.PathUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.text.Charsets;

/**
 * Holds the store that receives reports, the Android context used for system lookups, and the mode
 * that run dispatches on.
 */
public final class CheckTask implements Check {

    /**
     * Zero selects the full check in performChecks; every other value selects the package lookup
     * in run.
     */
    public final int mode;

    public CheckTask(GuardStore store, Context context, int mode) {
        this.mode = mode;
        this.store = store;
        this.context = context;
    }

    /**
     * Flags are accumulated with the non-short-circuit operator |, so every later check still runs
     * and reports its own finding even after an earlier one has already flagged. Changing these to
     * || would silently skip reports.
     */
    private final CheckResult performChecks() {
        GuardStore store = this.store;
        String buildTags = Build.TAGS;
        boolean tagsFlagged;
        // Build.TAGS can be null, and that case counts as not flagged.
        if (buildTags != null) {
            byte[] tagBytes = {};
            GuardStore.unmask(tagBytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            if (buildTags.contains(new String(tagBytes, charset).intern())) {
                tagsFlagged = true;
            } else {
                tagsFlagged = false;
            }
        } else {
            tagsFlagged = false;
        }
        // The whole tag string is reported as the value, not just the matched part.
        if (tagsFlagged) {
            byte[] tagKeyBytes = {};
            GuardStore.unmask(tagKeyBytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            store.handle(new String(tagKeyBytes, charset).intern(), buildTags);
        }

        // Two random bytes act as per-call keys. yhash is used to unmask each byte the native call
        // returns, and xhash seeds the checksum that validates the result.
        RandomSource random = RandomSources.DEFAULT;
        byte xhash = ArrayUtils.pickByte(random.nextBytes());
        byte yhash = ArrayUtils.pickByte(random.nextBytes());
        Natives natives = Natives.a;
        byte[] nativeHashes = natives.b(xhash, yhash);
        byte[] nativeHashesKeyBytes = {};
        GuardStore.unmask(nativeHashesKeyBytes,
                new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String nativeHashesKey = new String(nativeHashesKeyBytes, charset).intern();
        byte[] expectedKeyBytes = {};
        StringCodec.unmask(expectedKeyBytes, new byte[]{});
        // Asserts that GuardStore.unmask and StringCodec.unmask yield the same key before it is
        // used for failure reports below.
        Preconditions.checkEquals(nativeHashesKey, new String(expectedKeyBytes, charset).intern());
        byte[] decoded;
        // A null native result is reported as a failure, and decoded stays null. Because of that,
        // tokens is null and the package step below is skipped with packagesFlagged false.
        if (nativeHashes == null) {
            byte[] messageBytes = {};
            StringCodec.unmask(messageBytes,
                    new byte[]{});
            store.reportFailure(nativeHashesKey, new String(messageBytes, charset).intern());
            decoded = null;
        } else {
            // Every returned byte is unmasked with yhash, and the unmasked bytes, checksum byte
            // included, form decoded.
            ArrayList<Byte> bytes = new ArrayList<Byte>(nativeHashes.length);
            for (byte b2 : nativeHashes)
                bytes.add((byte) (b2 ^ yhash));
            decoded = CollectionUtils.toByteArray(CollectionUtils.toList(bytes));
            // the last byte is an XOR checksum over the payload, seeded with xhash
            byte checksum = ((Number) CollectionUtils.last(bytes)).byteValue();
            byte expected;
            // A single-byte result has only the checksum, so the expected value is xhash itself.
            if (nativeHashes.length == 1) {
                expected = xhash;
            } else {
                expected = xhash;
                for (int i = 0; i < decoded.length; i++) {
                    expected ^= decoded[i];
                }
            }
            // Failure order: a checksum mismatch or a match with store.matcher or
            // store.matchesBytes is reported. A match with store.pattern only discards the data
            // without a report. Any other checksummed result is kept for splitting.
            if (checksum != expected) {
                byte[] messageBytes = {};
                StringCodec.unmask(messageBytes,
                        new byte[]{});
                store.reportFailure(nativeHashesKey, new String(messageBytes, StandardCharsets.UTF_8).intern());
                decoded = null;
            } else if (Arrays.equals(decoded, store.matcher)) {
                byte[] messageBytes = {};
                StringCodec.unmask(messageBytes,
                        new byte[]{});
                store.reportFailure(nativeHashesKey, new String(messageBytes, StandardCharsets.UTF_8).intern());
                decoded = null;
            } else if (!Arrays.equals(decoded, store.matchesBytes)) {
                if (Arrays.equals(decoded, store.pattern)) {
                    decoded = null;
                }
            } else {
                byte[] messageBytes = {};
                StringCodec.unmask(messageBytes,
                        new byte[]{});
                store.reportFailure(nativeHashesKey, new String(messageBytes, StandardCharsets.UTF_8).intern());
                decoded = null;
            }
        }

        String[] tokens;
        // An empty decoded string gives zero tokens rather than null, so natives.c still runs
        // below with an empty list.
        if (decoded == null) {
            tokens = null;
        } else {
            String str = new String(decoded, Charsets.UTF_8);
            if (str.length() == 0) {
                tokens = new String[0];
            } else {
                // Splits the decoded text on commas into package names.
                tokens = CollectionUtils.toList(PathUtils.split(0, str, String.valueOf((new char[]{','})[0]))).toArray(new String[0]);
            }
        }

        boolean packagesFlagged;
        if (tokens != null) {
            // Each name is resolved through GuardStore.check. Only entries with a non-null
            // ApplicationInfo and a non-null sourceDir are kept, so names that resolve to nothing
            // simply drop out.
            ArrayList<String> sourceDirs = new ArrayList<String>();
            for (int i = 0; i < tokens.length; i++) {
                ApplicationInfo apk = GuardStore.check(context, tokens[i]);
                if (apk != null) {
                    String srcDir = apk.sourceDir;
                    if (srcDir != null) sourceDirs.add(srcDir);
                }
            }
            // The source directories are encoded with the same xhash and yhash pair and passed to
            // the native check. store.cacheRoot then judges its masked result.
            byte[] foundBytes = natives.c(StringCodec.encode(sourceDirs.toArray(new String[sourceDirs.size()]), xhash, yhash), xhash, yhash);
            byte[] foundKeyBytes = {};
            GuardStore.unmask(foundKeyBytes,
                    new byte[]{});
            Boolean coveredByPattern = store.cacheRoot(foundBytes, xhash, yhash, new String(foundKeyBytes, charset).intern());
            // cacheRoot returns a nullable Boolean, and null counts as not flagged.
            if (coveredByPattern != null && coveredByPattern) {
                byte[] reportKeyBytes = {};
                GuardStore.unmask(reportKeyBytes, new byte[]{});
                String reportKey = new String(reportKeyBytes, charset).intern();
                byte[] reportValueBytes = {};
                GuardStore.unmask(reportValueBytes, new byte[]{});
                store.handle(reportKey, new String(reportValueBytes, charset).intern());
                packagesFlagged = true;
            } else {
                packagesFlagged = false;
            }
        } else {
            packagesFlagged = false;
        }

        // Folds the build-tag and package findings into the running root flag, and then adds the
        // result of store.checkPermissions.
        boolean checkBuildTags = packagesFlagged | tagsFlagged;
        byte[] checkBuildTagValueBytes = {};
        GuardStore.unmask(checkBuildTagValueBytes, new byte[]{});
        Charset charset1 = StandardCharsets.UTF_8;
        String checkBuildTagValue = new String(checkBuildTagValueBytes, charset1).intern();
        byte[] checkBuildTagFlagBytes = {32};
        GuardStore.unmask(checkBuildTagFlagBytes, new byte[]{});
        boolean checkPermissions = checkBuildTags | store.checkPermissions(checkBuildTagValue,
                new String(checkBuildTagFlagBytes, charset1).intern());

        String[] binaries = Signatures.binaries;
        int index = 0;
        int limit = binaries.length;
        boolean binaryFound = false;
        // Stops at the first path that exists, so at most one path from Signatures.binaries is
        // reported, with the path itself as the value.
        while (index < limit) {
            String binPath = binaries[index];
            if (new File(binPath).exists()) {
                byte[] keyBytes = {};
                GuardStore.unmask(keyBytes, new byte[]{});
                String key = new String(keyBytes, StandardCharsets.UTF_8).intern();
                store.handle(key, binPath);
                binaryFound = true;
                break;
            }
            index = index + 1;
        }

        boolean coveredA = checkPermissions | binaryFound;
        String[] suPaths = Signatures.suPaths;
        index = 0;
        limit = suPaths.length;
        boolean suFound = false;
        // Paths from Signatures.suPaths go to store.rootDetected, and the first positive ends the
        // loop. No report is made in this method for this step.
        while (index < limit) {
            String suPath = suPaths[index];
            if (store.rootDetected(suPath)) {
                suFound = true;
                break;
            }
            index = index + 1;
        }

        boolean coveredB = coveredA | suFound;
        byte[] envNameBytes = {};
        GuardStore.unmask(envNameBytes, new byte[]{});
        Charset charset2 = StandardCharsets.UTF_8;
        // The environment variable may be unset, and then this step cannot flag.
        String envPathVar = System.getenv(new String(envNameBytes, charset2).intern());
        boolean pathBinaryFound = false;
        if (envPathVar != null) {
            byte[] separatorBytes = {110};
            GuardStore.unmask(separatorBytes, new byte[]{});
            // The variable is split on the unmasked separator. Each part is treated as a directory
            // and probed for the unmasked file name. The first directory containing it is reported
            // and ends the search.
            String[] pathDirs = envPathVar.split(new String(separatorBytes, charset2).intern());
            for (String dir : pathDirs) {
                byte[] fileNameBytes = {-83, 49};
                GuardStore.unmask(fileNameBytes, new byte[]{});
                Charset charset3 = StandardCharsets.UTF_8;
                String fileName = new String(fileNameBytes, charset3).intern();
                if (new File(dir, fileName).exists()) {
                    byte[] keyBytes = {};
                    GuardStore.unmask(keyBytes, new byte[]{});
                    String key = new String(keyBytes, charset3).intern();
                    store.handle(key, dir);
                    pathBinaryFound = true;
                    break;
                }
            }
        }
        boolean coveredC = coveredB | pathBinaryFound;

        byte[] procMountsBytes = {};
        GuardStore.unmask(procMountsBytes,
                new byte[]{});
        Charset charset3 = StandardCharsets.UTF_8;
        String procMounts = new String(procMountsBytes, charset3).intern();
        // Here the absence of a file is what flags, so needMounts is true only when the path does
        // not exist, and that case is reported.
        boolean exists = new File(procMounts).exists();
        boolean needMounts = !exists;
        if (!exists) {
            byte[] keyBytes = {};
            GuardStore.unmask(keyBytes,
                    new byte[]{});
            String key = new String(keyBytes, charset3).intern();
            byte[] valueBytes = {};
            GuardStore.unmask(valueBytes,
                    new byte[]{});
            store.handle(key, new String(valueBytes, charset3).intern());
        }

        boolean coveredD = coveredC | needMounts;
        String[] writablePaths = Signatures.writablePaths;
        index = 0;
        limit = writablePaths.length;
        boolean writableFound = false;
        // Only the first writable path from Signatures.writablePaths is reported before the loop
        // ends.
        while (index < limit) {
            String path = writablePaths[index];
            if (new File(path).canWrite()) {
                byte[] keyBytes = {};
                GuardStore.unmask(keyBytes, new byte[]{});
                String key = new String(keyBytes, StandardCharsets.UTF_8).intern();
                store.handle(key, path);
                writableFound = true;
                break;
            }
            index = index + 1;
        }

        boolean coveredE = coveredD | writableFound;
        byte[] processKeyBytes = {};
        GuardStore.unmask(processKeyBytes,
                new byte[]{});
        Charset charset4 = StandardCharsets.UTF_8;
        String processKey = new String(processKeyBytes, charset4).intern();
        byte[] serviceKeyBytes = {};
        GuardStore.unmask(serviceKeyBytes, new byte[]{});
        // getSystemService may return null, and getRunningAppProcesses may also return null.
        // Either case leaves processFound false.
        ActivityManager am = (ActivityManager) context.getSystemService(new String(serviceKeyBytes, charset4).intern());
        boolean processFound = false;
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            if (procList != null) {
                for (ActivityManager.RunningAppProcessInfo proc : procList) {
                    String procName = proc.processName;
                    if (procName == null) {
                        continue;
                    }
                    String processValue = null;
                    String[] debugProcs = Signatures.debugProcesses;
                    // A process whose name contains any entry of Signatures.debugProcesses gets
                    // the first report value. Otherwise it is checked for a second unmasked name
                    // and, if that matches, gets a different value. Processes matching neither are
                    // skipped.
                    for (int j = 0; j < debugProcs.length; j++) {
                        if (procName.contains(debugProcs[j])) {
                            byte[] valueBytes = {};
                            GuardStore.unmask(valueBytes, new byte[]{});
                            processValue = new String(valueBytes, StandardCharsets.UTF_8);
                            break;
                        }
                    }
                    if (processValue == null) {
                        byte[] nameBytes = {};
                        GuardStore.unmask(nameBytes, new byte[]{});
                        Charset charset5 = StandardCharsets.UTF_8;
                        if (!procName.contains(new String(nameBytes, charset5).intern())) {
                            continue;
                        }
                        byte[] valueBytes = {};
                        GuardStore.unmask(valueBytes, new byte[]{});
                        processValue = new String(valueBytes, charset5);
                    }
                    // Only the first matching process is reported, and then the outer loop ends.
                    store.handle(processKey, processValue.intern());
                    processFound = true;
                    break;
                }
            }
        }

        boolean coveredF = coveredE | processFound;
        // The remaining root checks in the store are each still evaluated because of |. Their
        // combined result decides the first field of the returned CheckResult.
        boolean checkRoot = coveredF | store.checkRoot();
        boolean checkPackages = checkRoot | store.checkPackages(context);
        boolean checkMetadata = checkPackages | store.checkMetadata(context);
        boolean checkBinaries = checkMetadata | store.checkBinaries();
        boolean rootFlagged = checkBinaries | store.checkFileSystem();

        // A fresh random pair keys the marker check, independent of the pair used for the package
        // check above.
        RandomSource markerRandom = RandomSources.DEFAULT;
        byte rand1 = ArrayUtils.pickByte(markerRandom.nextBytes());
        byte rand2 = ArrayUtils.pickByte(markerRandom.nextBytes());
        byte[] markerHash = natives.a(rand1, rand2);
        byte[] markerKeyBytes = {};
        GuardStore.unmask(markerKeyBytes, new byte[]{});
        Charset charset5 = StandardCharsets.UTF_8;
        Boolean markerFound = store.cacheRoot(markerHash, rand1, rand2, new String(markerKeyBytes, charset5).intern());
        boolean foundMarker;
        // As with the package check, a null from cacheRoot counts as not found.
        if (markerFound != null && markerFound) {
            byte[] markerSaveKeyBytes = {};
            GuardStore.unmask(markerSaveKeyBytes, new byte[]{});
            String markerSaveKey = new String(markerSaveKeyBytes, charset5).intern();
            byte[] markerSaveValBytes = {};
            GuardStore.unmask(markerSaveValBytes, new byte[]{});
            store.handle(markerSaveKey, new String(markerSaveValBytes, charset5).intern());
            foundMarker = true;
        } else {
            foundMarker = false;
        }

        byte[] hookPropBytes = {-89, -53};
        GuardStore.unmask(hookPropBytes, new byte[]{});
        // The hook flag combines a store.matches lookup, the marker finding and store.checkHooks.
        // All three run because | is used.
        boolean checkFrida = store.matches(new String(hookPropBytes, charset1).intern()) | foundMarker | store.checkHooks();

        byte[] propertyBytes = {};
        GuardStore.unmask(propertyBytes, new byte[]{});
        boolean propertyDetected = store.rootDetected(new String(propertyBytes, charset1).intern());
        byte[] key2Bytes = {};
        GuardStore.unmask(key2Bytes, new byte[]{});
        // rootDetected and hasProperty are each given their own unmasked key, and either one being
        // positive sets hasProperty.
        boolean hasProperty = propertyDetected | store.hasProperty(new String(key2Bytes, charset1).intern());
        byte[] key3Bytes = {};
        GuardStore.unmask(key3Bytes, new byte[]{});
        // The emulator flag ORs eight store checks. Each runs even when an earlier one is already
        // true, including the installer check that needs the context.
        boolean checkEmulator = store.matches(new String(key3Bytes, charset1).intern()) | hasProperty
                | store.checkEmulator() | store.checkDebugger() | store.checkDevice()
                | store.checkSensors() | store.checkSystem() | store.checkInstaller(context);

        // All three flags are inverted, so a field is true only when no check in its group fired.
        return new CheckResult(!rootFlagged, !checkFrida, !checkEmulator);
    }

    /**
     * Receives every report and failure, and provides the comparison arrays and the preferences
     * used by run.
     */
    public final GuardStore store;
    public final Context context;

    /**
     * Mode 0 runs the full check. Any other mode only answers whether an installed package was
     * found, leaving the other two fields true.
     */
    @Override
    public final CheckResult run() {
        switch (mode) {
            case 0:
                return performChecks();
            default: {
                GuardStore store = this.store;
                PackageManager pm = context.getPackageManager();
                boolean found = false;
// The labeled block lets both the early success and the exhausted search jump straight to the
// return, skipping the activity query or the final found = true.
listener:
                if (pm != null) {
                    Preferences prefs = store.prefs;
                    KeyStoreEntries entries = prefs.entries;
                    byte[] containsKeyBytes = {};
                    Preferences.unmask(containsKeyBytes, new byte[]{});
                    Charset charset = StandardCharsets.UTF_8;
                    String containsValue = entries.get(new String(containsKeyBytes, charset).intern());
                    KeyStoreEntries entries2 = prefs.entries;
                    // A saved package name that is still installed ends the lookup immediately
                    // with found true.
                    if (containsValue != null) {
                        found = store.isInstalled(pm, containsValue);

                        if (found) break listener;
                        // A saved name whose package is no longer installed is removed, so later
                        // runs do not keep retrying it. apply writes asynchronously, and the
                        // search then falls through to the activity query.
                        byte[] keyToRemoveBytes = {};
                        Preferences.unmask(keyToRemoveBytes, new byte[]{});
                        String keyToRemove = new String(keyToRemoveBytes, charset).intern();
                        SharedPreferences.Editor editor = entries2.prefs.edit();
                        editor.remove(keyToRemove);
                        editor.apply();
                    }

                    try {
                        byte[] actionBytes = {};
                        GuardStore.unmask(actionBytes,
                                new byte[]{});
                        String action = new String(actionBytes, charset).intern();
                        Intent intent = new Intent(action);
                        // MATCH_ALL includes activities that would otherwise be filtered out of
                        // the results, so more packages are considered.
                        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(
                                intent, PackageManager.MATCH_ALL);
                        Iterator<ResolveInfo> iterator = resolveInfos.iterator();

                        ActivityInfo activityInfo;
                        String packageName;
                        while (true) {
                            // If the list runs out with no installed package, found stays false.
                            if (!iterator.hasNext()) {
                                break listener;
                            }
                            activityInfo = iterator.next().activityInfo;
                            // Entries without activityInfo or without a package name are skipped.
                            if (activityInfo == null) continue;
                            packageName = activityInfo.packageName;
                            if (packageName != null && store.isInstalled(pm, packageName)) {
                                byte[] containsKey2Bytes = {};
                                Preferences.unmask(containsKey2Bytes, new byte[]{});
                                String containsKey2 = new String(containsKey2Bytes, StandardCharsets.UTF_8).intern();
                                // The first installed package is saved so the next run can confirm
                                // it directly without querying again.
                                entries2.put(containsKey2, packageName);

                                break;
                            }
                        }

                        // Reached only after a package was found and saved, because the other loop
                        // exit jumps past this line.
                        found = true;
                    } catch (Exception ignored) {
                    }
                }
                // found is inverted, so true in the first field means no qualifying package was
                // found.
                return new CheckResult(!found, true, true);
            }
        }
    }
}
