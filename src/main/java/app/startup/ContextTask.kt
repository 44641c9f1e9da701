/*
 * Runs one of eight device and app integrity checks, chosen by an integer, and turns its findings
 * into a three-flag CheckResult. In every branch a true flag means that aspect showed nothing.
 * Each branch first casts the shared state to the subtype it expects. It then reads platform
 * sources such as connectivity, debug flags, Settings.Secure, Build fields, the package manager,
 * files and native calls through Natives, and records each hit on that state through record,
 * recordCertificate, reportError or the reporter. Native calls take two random bytes, and the
 * state's parse methods check the returned payload with the same two bytes. Lookup strings are
 * decoded from byte arrays at the point of use instead of being kept in fields.
 */
package app.startup

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Debug
import android.provider.Settings
import android.util.Base64
import com.aheaditec.talsec_security.security.Natives
import dalvik.system.DexClassLoader
import collections.ArrayUtils
import collections.CollectionUtils
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import random.RandomSources

/**
 * Holds the inputs for a single check. The state must be the subtype that the branch for kind
 * casts to, for example NetworkCheckState when kind is 0. Any other pairing makes run throw
 * ClassCastException before any check starts.
 */
class ContextTask(
    val state: CheckState,
    val context: Context,
    val kind: Int
) : Check {

    /**
     * Kinds 0 to 6 each select a specific check. Every other value, including negative numbers and
     * anything from 7 up, falls through to the signature check, so an unknown kind never throws
     * here.
     */
    override fun run(): CheckResult = when (kind) {
        0 -> runNetworkCheck()
        1 -> runDebugCheck()
        2 -> runAdbCheck()
        3 -> runDevOptionsCheck()
        4 -> runDeviceCheck()
        5 -> runPackageCheck()
        6 -> runResourceCheck()
        else -> runSignatureCheck()
    }

    /**
     * Flags an active network that carries the VPN transport. Only the first result flag can turn
     * false. The other two are always true.
     */
    private fun runNetworkCheck(): CheckResult {
        val s = state as NetworkCheckState
        // If getSystemService returns null, or there is no active network, active stays false and
        // the check passes.
        val cm = context.getSystemService(ConnectivityManager::class.java)
        var active = false
        if (cm != null) {
            val network = cm.activeNetwork
            if (network != null) {
                try {
                    val caps = cm.getNetworkCapabilities(network)
                    // A null capabilities object counts as no VPN. The name and value recorded
                    // below describe the finding on the shared state.
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        val charset = StandardCharsets.UTF_8
                        val nameBytes = byteArrayOf()
                        NetworkCheckState.decode(nameBytes, byteArrayOf())
                        val name = String(nameBytes, charset).intern()
                        val valueBytes = byteArrayOf()
                        NetworkCheckState.decode(valueBytes, byteArrayOf())
                        s.record(name, String(valueBytes, charset).intern())
                        active = true
                    }
                } catch (e: Exception) {
                    // Any exception while reading capabilities leaves active unchanged, so a
                    // failing lookup reports no VPN instead of escaping run.
                    val charset = StandardCharsets.UTF_8
                    val tagBytes = byteArrayOf()
                    NetworkCheckState.decode(tagBytes, byteArrayOf())
                    String(tagBytes, charset).intern()
                    val msgBytes = byteArrayOf()
                    NetworkCheckState.decode(msgBytes, byteArrayOf())
                    String(msgBytes, charset).intern()
                    e.toString()
                }
            }
        }
        // VPN presence drives only the first flag.
        return CheckResult(!active, true, true)
    }

    /**
     * Combines three debug signals. An attached debugger and the FLAG_DEBUGGABLE bit of this app
     * feed the first flag. A traced marker found in a file feeds the second flag. Each positive
     * signal records its own entry on the state.
     */
    private fun runDebugCheck(): CheckResult {
        val s = state as SuBinaryDetector
        val charset = StandardCharsets.UTF_8
        val debuggerFound: Boolean
        if (Debug.isDebuggerConnected()) {
            val bs = byteArrayOf()
            SuBinaryDetector.decode(bs, byteArrayOf())
            s.recordDetection(String(bs, charset).intern())
            debuggerFound = true
        } else {
            debuggerFound = false
        }
        val debuggable: Boolean
        // This is a bit test on the application flags, so other flag bits set alongside
        // FLAG_DEBUGGABLE do not affect it.
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            val bs = byteArrayOf()
            SuBinaryDetector.decode(bs, byteArrayOf())
            s.recordDetection(String(bs, charset).intern())
            debuggable = true
        } else {
            debuggable = false
        }
        // Both inputs were already computed above, so the non-short-circuit or changes nothing
        // about which records were made.
        val debugging = debuggerFound or debuggable
        val filterBytes = byteArrayOf()
        SuBinaryDetector.decode(filterBytes, byteArrayOf())
        val filter = String(filterBytes, charset).intern()
        var active = false
        try {
            val pathBytes = byteArrayOf()
            SuBinaryDetector.decode(pathBytes, byteArrayOf())
            val path = String(pathBytes, charset).intern()
            // Set only once the reader has been closed without error
            active = BufferedReader(InputStreamReader(FileInputStream(path)), 1000).use { r ->
                var traced = false
                // Reads lines until the first one that is longer than the filter and starts with
                // it, compared without regard to case. Reading stops at that line whatever its
                // number is, so only the first matching line is ever judged.
                while (true) {
                    val line = r.readLine() ?: break
                    if (line.length > filter.length && line.substring(0, filter.length).equals(filter, ignoreCase = true)) {
                        // Skips the filter plus one separator character, then trims control and
                        // space characters. For a filter of length 4 and the line "abcd:\t42",
                        // substring(5) is "\t42", which trims to "42" and decodes to 42.
                        // Integer.decode also accepts 0x hex and leading-zero octal, so "010"
                        // gives 8. Text that is not a number throws, the outer catch takes it, and
                        // active stays false.
                        val pid = Integer.decode(line.substring(filter.length + 1).trim { it <= ' ' })
                        // A value of zero or below means not traced. Only a positive value records
                        // a hit.
                        if (pid > 0) {
                            val bs = byteArrayOf()
                            SuBinaryDetector.decode(bs, byteArrayOf())
                            s.recordDetection(String(bs, charset).intern())
                            traced = true
                        }
                        break
                    }
                }
                traced
            }
        } catch (e: Exception) {
        }
        // A failure to open or parse the file leaves active false, so the second flag stays true.
        return CheckResult(!debugging, !active, true)
    }

    /**
     * Reads one integer from Settings.Secure, defaulting to 0 when the key is missing. Only the
     * exact value 1 counts as enabled, and values such as 2 pass.
     */
    private fun runAdbCheck(): CheckResult {
        val s = state as AdbCheckState
        val charset = StandardCharsets.UTF_8
        var adbOn = false
        var existing = 0
        try {
            val contentResolver = context.contentResolver
            val keyBytes = byteArrayOf()
            AdbCheckState.decode(keyBytes, byteArrayOf())
            // Any exception from the resolver, such as a SecurityException or an unreadable value,
            // is swallowed, and existing keeps 0.
            existing = Settings.Secure.getInt(contentResolver, String(keyBytes, charset).intern(), 0)
        } catch (e: Exception) {
        }
        if (existing == 1) {
            val nameBytes = byteArrayOf()
            AdbCheckState.decode(nameBytes, byteArrayOf())
            val name = String(nameBytes, charset).intern()
            val valueBytes = byteArrayOf()
            AdbCheckState.decode(valueBytes, byteArrayOf())
            s.record(name, String(valueBytes, charset).intern())
            adbOn = true
        }
        // Only the first flag reflects the setting.
        return CheckResult(!adbOn, true, true)
    }

    /**
     * Follows the same shape as runAdbCheck with the key decoded by ConfigInitializer. The value 1
     * records a finding and fails the first flag, while any other value or any read error passes.
     */
    private fun runDevOptionsCheck(): CheckResult {
        val s = state as ConfigInitializer
        val charset = StandardCharsets.UTF_8
        var devOptionsOn = false
        var enabled = 0
        try {
            val contentResolver = context.contentResolver
            val keyBytes = byteArrayOf()
            ConfigInitializer.decode(keyBytes, byteArrayOf())
            enabled = Settings.Secure.getInt(contentResolver, String(keyBytes, charset).intern(), 0)
        } catch (e: Exception) {
        }
        if (enabled == 1) {
            val nameBytes = byteArrayOf()
            ConfigInitializer.decode(nameBytes, byteArrayOf())
            val name = String(nameBytes, charset).intern()
            val valueBytes = byteArrayOf()
            ConfigInitializer.decode(valueBytes, byteArrayOf())
            s.record(name, String(valueBytes, charset).intern())
            devOptionsOn = true
        }
        return CheckResult(!devOptionsOn, true, true)
    }

    /**
     * Builds three flags. Build-field, directory, library and property markers feed the first. The
     * state's virtualization probe feeds the second. CPU, sensor, battery, telephony, camera and
     * Bluetooth probes feed the third.
     */
    private fun runDeviceCheck(): CheckResult {
        val s = state as DeviceChecker
        val charset = StandardCharsets.UTF_8
        var emulatorSuspected = false

        // Check if the product name is listed
        for (device in BuildCheckData.deviceNames) {
            // Build.PRODUCT is read on each pass, and a null value simply skips the match. Each
            // list stops at its first substring hit, so each list records at most one entry, and
            // that entry names the listed item that matched.
            val productName = Build.PRODUCT
            if (productName != null && productName.contains(device)) {
                val nameBytes = byteArrayOf()
                DeviceChecker.decode(nameBytes, byteArrayOf())
                s.record(String(nameBytes, charset).intern(), device)
                emulatorSuspected = true
                break
            }
        }

        // Check if device manufacturer is listed
        for (manufacturer in BuildCheckData.manufacturers) {
            // contains is case-sensitive here, unlike the lowercased board, bootloader and serial
            // checks further down.
            if (Build.MANUFACTURER.contains(manufacturer)) {
                val nameBytes = byteArrayOf()
                DeviceChecker.decode(nameBytes, byteArrayOf())
                s.record(String(nameBytes, charset).intern(), manufacturer)
                emulatorSuspected = true
                break
            }
        }

        // Check if device brand is listed
        for (brand in BuildCheckData.brands) {
            if (Build.BRAND.contains(brand)) {
                val nameBytes = byteArrayOf()
                DeviceChecker.decode(nameBytes, byteArrayOf())
                s.record(String(nameBytes, charset).intern(), brand)
                emulatorSuspected = true
                break
            }
        }

        // Check if device name is listed
        for (deviceCode in BuildCheckData.deviceCodes) {
            if (Build.DEVICE.contains(deviceCode)) {
                val nameBytes = byteArrayOf()
                DeviceChecker.decode(nameBytes, byteArrayOf())
                s.record(String(nameBytes, charset).intern(), deviceCode)
                emulatorSuspected = true
                break
            }
        }

        // Check if device model is listed
        for (model in BuildCheckData.models) {
            if (Build.MODEL.contains(model)) {
                val nameBytes = byteArrayOf()
                DeviceChecker.decode(nameBytes, byteArrayOf())
                s.record(String(nameBytes, charset).intern(), model)
                emulatorSuspected = true
                break
            }
        }

        // Check if device hardware is listed
        for (hw in BuildCheckData.hardware) {
            if (Build.HARDWARE.contains(hw)) {
                val nameBytes = byteArrayOf()
                DeviceChecker.decode(nameBytes, byteArrayOf())
                s.record(String(nameBytes, charset).intern(), hw)
                emulatorSuspected = true
                break
            }
        }

        // Check if device fingerprint is listed
        for (fp in BuildCheckData.fingerprints) {
            if (Build.FINGERPRINT.contains(fp)) {
                val nameBytes = byteArrayOf()
                DeviceChecker.decode(nameBytes, byteArrayOf())
                s.record(String(nameBytes, charset).intern(), fp)
                emulatorSuspected = true
                break
            }
        }

        // Check listed directories
        for (dir in BuildCheckData.directories) {
            // A listed path counts only if it exists and is a directory. A SecurityException skips
            // that entry, and the first directory found ends the loop.
            val folder = File(dir)
            try {
                if (folder.exists() && folder.isDirectory) {
                    val nameBytes = byteArrayOf()
                    DeviceChecker.decode(nameBytes, byteArrayOf())
                    val name = String(nameBytes, charset).intern()
                    val valueBytes = byteArrayOf()
                    DeviceChecker.decode(valueBytes, byteArrayOf())
                    s.record(name, String(valueBytes, charset).intern())
                    emulatorSuspected = true
                    break
                }
            } catch (e: SecurityException) {
                // Directory not accessible, skip
            }
        }

        // Only the first entry returned by scan is recorded, even when the list holds several. Any
        // non-empty list marks the emulator flag.
        val libList = ConfigResolver().scan()
        if (libList.isNotEmpty()) {
            val nameBytes = byteArrayOf()
            DeviceChecker.decode(nameBytes, byteArrayOf())
            s.record(String(nameBytes, charset).intern(), libList[0].name)
            val detailKeyBytes = byteArrayOf()
            DeviceChecker.decode(detailKeyBytes, byteArrayOf())
            val detailKey = String(detailKeyBytes, charset).intern()
            val entry = libList[0]
            val json = JSONObject()
            // The first failing put skips the remaining ones
            try {
                // Each of the eight fields goes into the JSON only when it is non-null, so the
                // detail object can be empty yet still gets added below.
                val first = entry.first
                if (first != null) {
                    val keyBytes = byteArrayOf()
                    DeviceEntry.decode(keyBytes, byteArrayOf())
                    json.put(String(keyBytes, charset).intern(), first)
                }
                val second = entry.second
                if (second != null) {
                    val keyBytes = byteArrayOf()
                    DeviceEntry.decode(keyBytes, byteArrayOf())
                    json.put(String(keyBytes, charset).intern(), second)
                }
                val third = entry.third
                if (third != null) {
                    val keyBytes = byteArrayOf()
                    DeviceEntry.decode(keyBytes, byteArrayOf())
                    json.put(String(keyBytes, charset).intern(), third)
                }
                val fourth = entry.fourth
                if (fourth != null) {
                    val keyBytes = byteArrayOf()
                    DeviceEntry.decode(keyBytes, byteArrayOf())
                    json.put(String(keyBytes, charset).intern(), fourth)
                }
                val fifth = entry.fifth
                if (fifth != null) {
                    val keyBytes = byteArrayOf()
                    DeviceEntry.decode(keyBytes, byteArrayOf())
                    json.put(String(keyBytes, charset).intern(), fifth)
                }
                val sixth = entry.sixth
                if (sixth != null) {
                    val keyBytes = byteArrayOf()
                    DeviceEntry.decode(keyBytes, byteArrayOf())
                    json.put(String(keyBytes, charset).intern(), sixth)
                }
                val seventh = entry.seventh
                if (seventh != null) {
                    val keyBytes = byteArrayOf()
                    DeviceEntry.decode(keyBytes, byteArrayOf())
                    json.put(String(keyBytes, charset).intern(), seventh)
                }
                val eighth = entry.eighth
                if (eighth != null) {
                    val keyBytes = byteArrayOf()
                    DeviceEntry.decode(keyBytes, byteArrayOf())
                    json.put(String(keyBytes, charset).intern(), eighth)
                }
            } catch (e: JSONException) {
            }
            val messageBytes = byteArrayOf()
            CheckState.decode(messageBytes, byteArrayOf())
            String(messageBytes, charset).intern()
            // The detail record is added even if a put failed, holding whatever keys went in
            // before the failure.
            s.details.add(DetailRecord(detailKey, json))
            emulatorSuspected = true
        }

        // Check board properties
        val boardKey = Build.BOARD
        if (boardKey != null) {
            // Locale.ENGLISH keeps lowercasing stable under locales with special casing rules,
            // such as Turkish dotted and dotless i, so the decoded indicator matches consistently.
            val board = boardKey.lowercase(Locale.ENGLISH)
            val indicatorBytes = byteArrayOf()
            DeviceChecker.decode(indicatorBytes, byteArrayOf())
            if (board.contains(String(indicatorBytes, charset).intern())) {
                val nameBytes = byteArrayOf()
                DeviceChecker.decode(nameBytes, byteArrayOf())
                val name = String(nameBytes, charset).intern()
                val valueBytes = byteArrayOf()
                DeviceChecker.decode(valueBytes, byteArrayOf())
                s.record(name, String(valueBytes, charset).intern())
                emulatorSuspected = true
            }
        }

        // Check boot loader name
        val bootKey = Build.BOOTLOADER
        if (bootKey != null) {
            // The same lowercase containment test as for the board, applied to the bootloader
            // name.
            val bootloader = bootKey.lowercase(Locale.ENGLISH)
            val indicatorBytes = byteArrayOf()
            DeviceChecker.decode(indicatorBytes, byteArrayOf())
            if (bootloader.contains(String(indicatorBytes, charset).intern())) {
                val nameBytes = byteArrayOf()
                DeviceChecker.decode(nameBytes, byteArrayOf())
                val name = String(nameBytes, charset).intern()
                val valueBytes = byteArrayOf()
                DeviceChecker.decode(valueBytes, byteArrayOf())
                s.record(name, String(valueBytes, charset).intern())
                emulatorSuspected = true
            }
        }

        // Check serial number
        val serialKey = Build.SERIAL
        if (serialKey != null) {
            // The same lowercase containment test, applied to the serial. Build.SERIAL is only
            // null-checked here.
            val serialN = serialKey.lowercase(Locale.ENGLISH)
            val indicatorBytes = byteArrayOf()
            DeviceChecker.decode(indicatorBytes, byteArrayOf())
            if (serialN.contains(String(indicatorBytes, charset).intern())) {
                val nameBytes = byteArrayOf()
                DeviceChecker.decode(nameBytes, byteArrayOf())
                val name = String(nameBytes, charset).intern()
                val valueBytes = byteArrayOf()
                DeviceChecker.decode(valueBytes, byteArrayOf())
                s.record(name, String(valueBytes, charset).intern())
                emulatorSuspected = true
            }
        }

        val propertyBytes = byteArrayOf()
        DeviceChecker.decode(propertyBytes, byteArrayOf())
        val propertyName = String(propertyBytes, charset).intern()
        val propertyValues = BuildCheckData.propertyValues
        val expectedBytes = byteArrayOf()
        DeviceChecker.decode(expectedBytes, byteArrayOf())
        // Non-short-circuit or runs every probe even after an earlier hit, so each probe gets the
        // chance to record its own finding on the state.
        emulatorSuspected = emulatorSuspected or
            s.matchesAnyValue(propertyName, propertyValues, String(expectedBytes, charset).intern(), false) or
            s.checkEmulatorFiles() or
            s.checkEmulatorServices() or
            s.checkEmulatorSettings()
        // Virtualization is kept apart from the emulator markers because it drives the second
        // result flag.
        val virtualized = s.checkVirtualization(context)
        val hardwareSuspected = s.checkCpuInfo() or s.checkSensors() or s.checkBattery() or
            s.checkTelephony() or s.checkCamera() or s.checkBluetooth()
        // Each flag is negated, so true means that group found nothing.
        return CheckResult(!emulatorSuspected, !virtualized, !hardwareSuspected)
    }

    /**
     * Produces three flags. The first covers listed packages, a native flag and a loaded dex
     * class. The second covers stack-trace frames, the resource path below O and queryHookBytes.
     * The third covers flagCheck, native offsets and scanNativeHooks. Outcomes are carried as
     * byte-array sentinels and compared by reference, never by content.
     */
    private fun runPackageCheck(): CheckResult {
        val s = state as PackageCheckState
        val charset = StandardCharsets.UTF_8
        val loadedClass = PackageCheckState.LOADED_CLASS
        val pm = context.packageManager
        // detected and clear are compared with === and !==, so only these exact instances carry
        // meaning. A copy with equal bytes would not count as detected.
        val detected = PackageCheckState.SENTINEL_PKG_PAD
        var clear = PackageCheckState.SENTINEL_CHARS

        // Check listed packages
        var packageResult: ByteArray
        // Without a package manager the package scan is skipped and counts as not found.
        if (pm == null) {
            packageResult = clear
        } else {
            // Exactly two package names are checked, in order, and index 0 or 1 chooses which
            // decoded name goes into the record.
            val pkgList = ArrayList<String>(2)
            pkgList.add(String(PackageCheckState.decodeCopy(PackageCheckState.FIRST_PACKAGE), charset))
            pkgList.add(String(PackageCheckState.decodeCopy(PackageCheckState.SECOND_PACKAGE), charset))
            packageResult = clear
            for (i in pkgList.indices) {
                try {
                    // API 33 and later use the ApplicationInfoFlags overload. Older releases use
                    // the int-flags form, with no flags in either case.
                    val pkgInfo: ApplicationInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        pm.getApplicationInfo(pkgList[i], PackageManager.ApplicationInfoFlags.of(0))
                    } else {
                        pm.getApplicationInfo(pkgList[i], 0)
                    }
                    // getApplicationInfo throws NameNotFoundException for a missing package. The
                    // catch is per package, so the loop goes on to the next name.
                    if (pkgInfo != null) {
                        // The record key is decoded from this 15-byte template. The value joins
                        // the per-index name with a shared decoded suffix.
                        val prefixTemplate = ByteArray(15)
                        prefixTemplate[0] = 111
                        prefixTemplate[1] = -68
                        prefixTemplate[2] = 57
                        prefixTemplate[3] = -37
                        prefixTemplate[4] = 101
                        prefixTemplate[5] = -95
                        prefixTemplate[6] = -126
                        prefixTemplate[7] = 51
                        prefixTemplate[8] = -117
                        prefixTemplate[9] = 35
                        prefixTemplate[10] = -2
                        prefixTemplate[11] = -41
                        prefixTemplate[12] = -12
                        prefixTemplate[13] = -109
                        prefixTemplate[14] = -57
                        PackageCheckState.decode(prefixTemplate, byteArrayOf())
                        val prefixStr = String(prefixTemplate, charset).intern()
                        val sb = StringBuilder()

                        val nameStr: String
                        if (i == 0) {
                            val nbT = ByteArray(6)
                            nbT[0] = 81
                            nbT[1] = 35
                            nbT[2] = 120
                            nbT[3] = -103
                            nbT[4] = -36
                            nbT[5] = -44
                            PackageCheckState.decode(nbT, byteArrayOf())
                            nameStr = String(nbT, charset)
                        } else {
                            val nbT2 = ByteArray(9)
                            nbT2[0] = -110
                            nbT2[1] = -81
                            nbT2[2] = -89
                            nbT2[3] = -83
                            nbT2[4] = -70
                            nbT2[5] = -104
                            nbT2[6] = 5
                            nbT2[7] = -101
                            nbT2[8] = 36
                            PackageCheckState.decode(nbT2, byteArrayOf())
                            nameStr = String(nbT2, charset)
                        }

                        val sb1 = sb.append(nameStr.intern())
                        val suffixBytes = byteArrayOf(
                            -88, 62, 52, -37, -109, -48, 77, 24, 107, 107,
                            71, 108, 68, 71, 79, 58, 65, -93, -104, -86
                        )
                        PackageCheckState.decode(suffixBytes, byteArrayOf())
                        s.record(prefixStr, sb1.append(String(suffixBytes, charset).intern()).toString())
                    }
                    // Switches to the detected sentinel only when the returned packageName is one
                    // of the listed names.
                    if (pkgInfo != null && pkgList.contains(pkgInfo.packageName)) {
                        packageResult = detected
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                }
            }
        }
        // Reference inequality: any assignment of detected above makes this true.
        val packageFound = clear !== packageResult

        // The two random bytes go both to the native call and to parseNativeBoolean, which uses
        // them to read the reply. A null result counts as not flagged.
        val random = RandomSources.DEFAULT
        val b1 = ArrayUtils.pickByte(random.nextBytes())
        val b2 = ArrayUtils.pickByte(random.nextBytes())
        val nativeFlag = Natives.f(b1, b2)
        val flagNameBytes = byteArrayOf()
        PackageCheckState.decode(flagNameBytes, byteArrayOf())
        val flagged = s.parseNativeBoolean(nativeFlag, b1, b2, String(flagNameBytes, charset).intern())
        val nativeDetected: Boolean
        if (flagged != null && flagged) {
            val nameBytes = byteArrayOf()
            PackageCheckState.decode(nameBytes, byteArrayOf())
            val name = String(nameBytes, charset).intern()
            val valueBytes = byteArrayOf()
            PackageCheckState.decode(valueBytes, byteArrayOf())
            s.record(name, String(valueBytes, charset).intern())
            nativeDetected = true
        } else {
            nativeDetected = false
        }
        val frameworkSuspected = nativeDetected or packageFound

        // Load a class from a listed file and report the value its method returns
        var dexResult: ByteArray
        // If the decoded file exists, a class is loaded from it with DexClassLoader, using an
        // app-private directory from getDir as the output directory and the system class loader as
        // parent. A declared no-argument method is then called reflectively and its Int result
        // recorded. Any exception is logged and treated as clear.
        try {
            val pathBytes = byteArrayOf(
                124, -33, -79, 98, 86, -42, 82, 51, 86, -30, -71, -103, 106, 49, -116, -79, 65,
                93, 23, 99, 52, 62, 54, 57, -79, -78, 80, -127, 7, 78, -10, -114, 119, 56
            )
            PackageCheckState.decode(pathBytes, byteArrayOf())
            val file = File(String(pathBytes, charset).intern())
            if (!file.exists()) {
                dexResult = clear
            } else {
                val dirBytes = byteArrayOf(-75, -11, -50)
                PackageCheckState.decode(dirBytes, byteArrayOf())
                val dir = context.getDir(String(dirBytes, charset).intern(), 0)
                val loader = DexClassLoader(file.path, dir.path, null, ClassLoader.getSystemClassLoader())
                val loaded = loader.loadClass(String(PackageCheckState.decodeCopy(loadedClass), charset))
                val methodBytes = byteArrayOf(
                    -33, 1, -49, 102, -42, -1, 11, -58, -116, 64, 82, -56, -115, -77, 114, -84
                )
                PackageCheckState.decode(methodBytes, byteArrayOf())
                val declaredMethod = loaded.getDeclaredMethod(String(methodBytes, charset).intern())
                if (!declaredMethod.isAccessible) {
                    declaredMethod.isAccessible = true
                }
                // invoke(null) needs a static method. A null return leaves dexResult clear, and a
                // non-Int return throws into the catch below.
                val version = declaredMethod.invoke(null) as Int?
                if (version == null) {
                    dexResult = clear
                } else {
                    val nameBytes = byteArrayOf(
                        109, -104, -91, -124, 5, 13, 52, -51, -56, 51, 74, 64,
                        -91, 19, -45, 113, 17, 32, 32, -111, -62, 100, 44, -93
                    )
                    PackageCheckState.decode(nameBytes, byteArrayOf())
                    val name = String(nameBytes, charset).intern()
                    val valueBytes = byteArrayOf(
                        -114, 100, 49, -57, -84, -89, 76, 42, -33, 62, 98,
                        21, 97, -128, 107, 111, -86, -21, -28, -36, -122
                    )
                    PackageCheckState.decode(valueBytes, byteArrayOf())
                    // The returned number is appended to the decoded value text, so the record
                    // holds both.
                    s.record(name, String(valueBytes, charset).intern() + version)
                    dexResult = detected
                }
            }
        } catch (e: Exception) {
            val tagBytes = byteArrayOf()
            PackageCheckState.decode(tagBytes, byteArrayOf())
            PackageCheckState.logError(String(tagBytes, charset).intern(), e)
            dexResult = clear
        }
        // Reference equality again: only the detected instance assigned above counts.
        val frameworkFound = frameworkSuspected or (dexResult === detected)

        // Any exception raised here has its stack trace inspected for listed frames
        var traceResult: ByteArray
        try {
            // The index comes from the two sentinel sizes. On success, traceResult is a fresh
            // three-byte array, which can never be the detected instance, so stackBasedResult
            // stays false.
            val sentinelKey = clear[detected.size + 1 - clear.size * detected.size]
            traceResult = ByteArray(3)
            traceResult[0] = sentinelKey
            traceResult[1] = sentinelKey
            traceResult[2] = sentinelKey
        } catch (e: Exception) {
            // Starts from clear and moves to detected only when a frame of the caught exception
            // matches one of the patterns below.
            traceResult = clear
            var frameCount = 0
            for (frame in e.stackTrace) {
                // frameCount is only incremented when the class matches, because &&
                // short-circuits. Only the second matching frame records a hit; a first or third
                // match does nothing.
                if (frame.className == String(PackageCheckState.decodeCopy(PackageCheckState.STACK_CLASS), charset) &&
                    ++frameCount == 2
                ) {
                    val nameBytes = byteArrayOf()
                    PackageCheckState.decode(nameBytes, byteArrayOf())
                    val name = String(nameBytes, charset).intern()
                    val valueBytes = byteArrayOf()
                    PackageCheckState.decode(valueBytes, byteArrayOf())
                    s.record(name, String(valueBytes, charset).intern())
                    traceResult = detected
                }
                // A frame matches here only when both the decoded class and the decoded method
                // name agree.
                if (frame.className == String(PackageCheckState.decodeCopy(PackageCheckState.CALLER_CLASS), charset)) {
                    if (frame.methodName == String(PackageCheckState.decodeCopy(PackageCheckState.CALLER_METHOD), charset)) {
                        val nameBytes = byteArrayOf()
                        PackageCheckState.decode(nameBytes, byteArrayOf())
                        val name = String(nameBytes, charset).intern()
                        val valueBytes = byteArrayOf()
                        PackageCheckState.decode(valueBytes, byteArrayOf())
                        s.record(name, String(valueBytes, charset).intern())
                        traceResult = detected
                    }
                }
                // This check and the next one look for two different methods on the class that the
                // dex branch loads.
                if (frame.className == String(PackageCheckState.decodeCopy(loadedClass), charset)) {
                    if (frame.methodName == String(PackageCheckState.decodeCopy(PackageCheckState.LOADED_CLASS_METHOD), charset)) {
                        val nameBytes = byteArrayOf()
                        PackageCheckState.decode(nameBytes, byteArrayOf())
                        val name = String(nameBytes, charset).intern()
                        val valueBytes = byteArrayOf()
                        PackageCheckState.decode(valueBytes, byteArrayOf())
                        s.record(name, String(valueBytes, charset).intern())
                        traceResult = detected
                    }
                }
                if (frame.className == String(PackageCheckState.decodeCopy(loadedClass), charset)) {
                    if (frame.methodName == String(PackageCheckState.decodeCopy(PackageCheckState.LOADED_CLASS_OTHER_METHOD), charset)) {
                        val nameBytes = byteArrayOf()
                        PackageCheckState.decode(nameBytes, byteArrayOf())
                        val name = String(nameBytes, charset).intern()
                        val valueBytes = byteArrayOf()
                        PackageCheckState.decode(valueBytes, byteArrayOf())
                        s.record(name, String(valueBytes, charset).intern())
                        traceResult = detected
                    }
                }
            }
        }
        // True only if a frame in the catch set the detected sentinel.
        val stackBasedResult = traceResult === detected

        val sdkLevel = Build.VERSION.SDK_INT
        // Only below API 26 is clear replaced with the array from buildResourcePath. The test
        // below counts it only if that array is the detected instance. On newer releases clear
        // keeps its original sentinel.
        if (sdkLevel < Build.VERSION_CODES.O) {
            val pm1 = context.packageManager
            val appInfo = try {
                if (sdkLevel >= Build.VERSION_CODES.TIRAMISU) {
                    pm1.getApplicationInfo(context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                } else {
                    pm1.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // Failing to look up this app's own package is rethrown unchecked, so it escapes
                // run instead of being counted.
                throw RuntimeException(e)
            }
            clear = s.buildResourcePath(PackageCheckState.appSource(appInfo))
        }
        // Non-short-circuit or still calls queryHookBytes when an earlier term is already true.
        val hooked = (clear === detected) or stackBasedResult or (s.queryHookBytes() === detected)

        val flagResult = s.flagCheck()
        val random2 = RandomSources.DEFAULT
        val b5 = ArrayUtils.pickByte(random2.nextBytes())
        val b6 = ArrayUtils.pickByte(random2.nextBytes())
        // Uses a fresh random pair for the native call. A non-empty array from parseNativeInts is
        // reported and marks tampering, while null or empty passes.
        val traceTargets = Natives.o(b5, b6)
        val offsetsNameBytes = byteArrayOf()
        PackageCheckState.decode(offsetsNameBytes, byteArrayOf())
        val offsets = s.parseNativeInts(traceTargets, b5, b6, String(offsetsNameBytes, charset).intern())
        val hasTampering: Boolean
        if (offsets != null && offsets.isNotEmpty()) {
            s.reportOffsets(offsets)
            hasTampering = true
        } else {
            hasTampering = false
        }
        // scanNativeHooks always runs, whatever the earlier results.
        val tampered = flagResult or hasTampering or s.scanNativeHooks()
        return CheckResult(!frameworkFound, !hooked, !tampered)
    }

    /**
     * Checks that the install path starts with one of the accepted prefixes, then asks native code
     * about the bundle paths. The first result flag holds the prefix verdict and the second holds
     * the native verdict.
     */
    private fun runResourceCheck(): CheckResult {
        val s = state as ResourceInitializer
        val charset = StandardCharsets.UTF_8
        val loader = s.loader
        var detectedPath = loader.basePath
        // A missing basePath is replaced by a decoded fallback before the prefix tests, so the
        // startsWith calls never see null.
        if (detectedPath == null) {
            val fallbackBytes = byteArrayOf()
            ResourceInitializer.decode(fallbackBytes, byteArrayOf())
            detectedPath = String(fallbackBytes, charset).intern()
        }
        val firstPrefixBytes = byteArrayOf()
        ResourceInitializer.decode(firstPrefixBytes, byteArrayOf())
        val firstPrefix = detectedPath.startsWith(String(firstPrefixBytes, charset).intern())
        val secondPrefixBytes = byteArrayOf()
        ResourceInitializer.decode(secondPrefixBytes, byteArrayOf())
        val secondPrefix = detectedPath.startsWith(String(secondPrefixBytes, charset).intern())
        val mainBundlePaths = loader.mainBundlePaths as Array<String>
        var inBundle = false
        // Each bundle path is tried as a prefix, and one hit is enough. An empty array contributes
        // nothing.
        for (path in mainBundlePaths) {
            inBundle = inBundle or detectedPath.startsWith(path)
        }
        // Any one of the two decoded prefixes or a bundle prefix makes the path accepted. Only an
        // unaccepted path is recorded.
        val trusted = secondPrefix || firstPrefix || inBundle
        if (!trusted) {
            val nameBytes = byteArrayOf()
            ResourceInitializer.decode(nameBytes, byteArrayOf())
            s.record(String(nameBytes, charset).intern(), detectedPath)
        }
        // The reporter receives the accepted verdict, where true means the path is fine.
        s.reporter.report(CheckFlag.INSTALL_PATH, trusted)

        val random = RandomSources.DEFAULT
        val b0 = ArrayUtils.pickByte(random.nextBytes())
        val b1 = ArrayUtils.pickByte(random.nextBytes())
        // The bundle paths are encoded with the same two random bytes that Natives.i and
        // parseNativeString receive, so the native reply is read under that pair.
        val message = CheckState.encodeStrings(mainBundlePaths, b0, b1)
        val encodedResources = Natives.i(context, message, b0, b1)
        val checkNameBytes = byteArrayOf()
        ResourceInitializer.decode(checkNameBytes, byteArrayOf())
        val result = s.parseNativeString(encodedResources, b0, b1, String(checkNameBytes, charset).intern())
        var clean = false
        // A non-null parsed string is the finding and gets recorded. Null means clean.
        if (result != null) {
            val nameBytes = byteArrayOf()
            ResourceInitializer.decode(nameBytes, byteArrayOf())
            s.record(String(nameBytes, charset).intern(), result)
        } else {
            clean = true
        }
        return CheckResult(trusted, clean, true)
    }

    /**
     * Compares this app's identity with the loader's lists. The first flag covers the Java
     * signature and package name, the second covers native package and certificate checks, and the
     * third covers signing-info checks.
     */
    private fun runSignatureCheck(): CheckResult {
        val s = state as SignatureCheckState
        val charset = StandardCharsets.UTF_8
        val sdk = Build.VERSION.SDK_INT
        val settingEnabled: Boolean
        // The Secure setting is read only below API 26. On later releases settingEnabled is always
        // false, and a read error also gives 0, which means false.
        if (sdk < Build.VERSION_CODES.O) {
            var value = 0
            try {
                val contentResolver = context.contentResolver
                val keyBytes = byteArrayOf()
                SignatureCheckState.decode(keyBytes, byteArrayOf())
                value = Settings.Secure.getInt(contentResolver, String(keyBytes, charset).intern(), 0)
            } catch (e: Exception) {
            }
            settingEnabled = value == 1
        } else {
            settingEnabled = false
        }
        val reporter = s.reporter
        reporter.report(CheckFlag.SECURE_SETTING, settingEnabled)

        // The package manager, the package name, the package info or its signatures can each be
        // null, and any of them gives an empty array, as does NameNotFoundException. An empty
        // array keeps the mismatch true below.
        val signatures: Array<Signature> = try {
            val packageName = context.packageName
            val packageManager = context.packageManager
            val packageInfo = if (packageManager != null && packageName != null) {
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            } else {
                null
            }
            if (packageInfo != null) {
                packageInfo.signatures ?: arrayOf()
            } else {
                arrayOf()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            arrayOf()
        }

        val loader = s.loader
        // Starts as a mismatch, so no signatures at all is reported as a signature mismatch.
        var signatureMismatch = true
        if (signatures.isEmpty()) {
            val nameBytes = byteArrayOf()
            SignatureCheckState.decode(nameBytes, byteArrayOf())
            val name = String(nameBytes, charset).intern()
            val valueBytes = byteArrayOf()
            SignatureCheckState.decode(valueBytes, byteArrayOf())
            s.record(name, String(valueBytes, charset).intern())
        } else {
            var matched = false
            // Only an app with exactly one signature is hashed and compared. With several
            // signatures a record is written and matched stays false.
            if (signatures.size == 1) {
                val signature = signatures[0]
                try {
                    val hash = SignatureCheckState.signatureHash(signature)
                    val hashes = loader.certificateHashes as Array<String>
                    // Exact string equality against each known hash. The first equal one ends the
                    // search.
                    for (known in hashes) {
                        if (known == hash) {
                            matched = true
                            break
                        }
                    }
                } catch (e: SignatureHashException) {
                    val nameBytes = byteArrayOf()
                    SignatureCheckState.decode(nameBytes, byteArrayOf())
                    val name = String(nameBytes, charset).intern()
                    val msg: String
                    if (e.message == null) {
                        val fallbackBytes = byteArrayOf()
                        SignatureCheckState.decode(fallbackBytes, byteArrayOf())
                        msg = String(fallbackBytes, charset).intern()
                    } else {
                        msg = e.message!!
                    }
                    s.record(name, msg)
                }
                // An unmatched single signature records its hash and certificate. The hash is
                // computed again here, so a failure at this point lands in the generic catch.
                if (!matched) {
                    try {
                        val hashNameBytes = byteArrayOf()
                        SignatureCheckState.decode(hashNameBytes, byteArrayOf())
                        s.record(String(hashNameBytes, charset).intern(), SignatureCheckState.signatureHash(signatures[0]))
                        val certNameBytes = byteArrayOf()
                        SignatureCheckState.decode(certNameBytes, byteArrayOf())
                        s.recordCertificate(
                            String(certNameBytes, charset).intern(),
                            SignatureCheckState.signatureCertificate(signatures[0])
                        )
                    } catch (e: Exception) {
                        val nameBytes = byteArrayOf()
                        SignatureCheckState.decode(nameBytes, byteArrayOf())
                        val name = String(nameBytes, charset).intern()
                        val msg: String
                        if (e.message == null) {
                            val fallbackBytes = byteArrayOf()
                            SignatureCheckState.decode(fallbackBytes, byteArrayOf())
                            msg = String(fallbackBytes, charset).intern()
                        } else {
                            msg = e.message!!
                        }
                        s.record(name, msg)
                    }
                }
            } else {
                val nameBytes = byteArrayOf()
                SignatureCheckState.decode(nameBytes, byteArrayOf())
                val name = String(nameBytes, charset).intern()
                val valueBytes = byteArrayOf()
                SignatureCheckState.decode(valueBytes, byteArrayOf())
                s.record(name, String(valueBytes, charset).intern())
            }
            // Only reached with at least one signature. In that case mismatch is simply the
            // inverse of matched.
            signatureMismatch = !matched
        }
        // This flag is reported in the mismatch sense, where true means the signature did not
        // match.
        reporter.report(CheckFlag.SIGNATURE, signatureMismatch)

        val packageName = context.packageName
        val packageNames = loader.packageNames as Array<String>
        var packageMismatch = true
        // The context package name must equal one listed name exactly. An empty list keeps
        // packageMismatch true.
        for (known in packageNames) {
            if (known == packageName) {
                packageMismatch = false
                break
            }
        }
        if (packageMismatch) {
            val nameBytes = byteArrayOf()
            SignatureCheckState.decode(nameBytes, byteArrayOf())
            s.record(String(nameBytes, charset).intern(), context.packageName)
        }
        val identityMismatch = signatureMismatch or packageMismatch

        // The listed package names are encoded with b1 and b2, which Natives.h and
        // parseNativeString also receive. A non-null reply is recorded as a native package
        // mismatch.
        val random = RandomSources.DEFAULT
        val b1 = ArrayUtils.pickByte(random.nextBytes())
        val b2 = ArrayUtils.pickByte(random.nextBytes())
        val packageResult = Natives.h(
            context,
            CheckState.encodeStrings(loader.packageNames as Array<String>, b1, b2),
            b1,
            b2
        )
        val packageCheckBytes = byteArrayOf()
        SignatureCheckState.decode(packageCheckBytes, byteArrayOf())
        val nativePackage = s.parseNativeString(packageResult, b1, b2, String(packageCheckBytes, charset).intern())
        val nativePackageMismatch: Boolean
        if (nativePackage != null) {
            val nameBytes = byteArrayOf()
            SignatureCheckState.decode(nameBytes, byteArrayOf())
            s.record(String(nameBytes, charset).intern(), nativePackage)
            nativePackageMismatch = true
        } else {
            nativePackageMismatch = false
        }

        // b3 is a var because it becomes the running XOR checksum below. b4 unmasks the reply
        // bytes.
        var b3 = ArrayUtils.pickByte(random.nextBytes())
        val b4 = ArrayUtils.pickByte(random.nextBytes())
        val certResult = Natives.j(
            context,
            CheckState.encodeStrings(loader.certificateHashes as Array<String>, b3, b4),
            b3,
            b4
        )
        val checkNameBytes = byteArrayOf()
        SignatureCheckState.decode(checkNameBytes, byteArrayOf())
        val checkName = String(checkNameBytes, charset).intern()
        var certBytes: ByteArray?
        if (certResult == null) {
            s.reportError(checkName, "nativeApiNullDetected")
            certBytes = null
        } else {
            // Every byte of the reply, including its last, is XORed with b4.
            val list = ArrayList<Byte>(certResult.size)
            for (value in certResult) {
                list.add((value.toInt() xor b4.toInt()).toByte())
            }
            // certBytes holds every unmasked byte, including the trailing checksum byte. The
            // marker comparisons below therefore include it too.
            certBytes = CollectionUtils.toByteArray(CollectionUtils.toList(list))
            // The last byte carries a checksum of the preceding bytes
            val byteValue = (CollectionUtils.last(list) as Number).toByte()
            // For a multi-byte reply, b3 is XORed with every byte, including the last. The check
            // then holds exactly when the starting b3 equals the XOR of all bytes before the last.
            // Example: with b3 = 0x05 and unmasked bytes 01 04 7F, b3 becomes 0x05^0x01^0x04^0x7F
            // = 0x7F, which equals the last byte. For a single-byte reply that byte must equal b3
            // itself.
            if (certResult.size != 1) {
                for (value in certBytes) {
                    b3 = (b3.toInt() xor value.toInt()).toByte()
                }
            }
            // A checksum failure, the hook marker or the error marker each report and drop the
            // payload. The empty marker drops it silently. Any other payload is kept as a
            // certificate finding.
            if (byteValue != b3) {
                s.reportError(checkName, "nativeApiExternHookDetected")
                certBytes = null
            } else if (Arrays.equals(certBytes, s.hookMarker)) {
                s.reportError(checkName, "nativeApiHookDetected")
                certBytes = null
            } else if (!Arrays.equals(certBytes, s.errorMarker)) {
                if (Arrays.equals(certBytes, s.emptyMarker)) {
                    certBytes = null
                }
            } else {
                s.reportError(checkName, "nativeApiErrorDetected")
                certBytes = null
            }
        }

        var certInfo: Pair<*, *>? = null
        // A kept payload is hashed with SHA-256 and Base64-encoded without line breaks. If hashing
        // throws, digestText is null and no certInfo is built.
        if (certBytes != null) {
            val digestText: String? = try {
                val instance = MessageDigest.getInstance("SHA-256")
                val digest = instance.digest(certBytes)
                Base64.encodeToString(digest, Base64.NO_WRAP)
            } catch (e: Exception) {
                null
            }
            if (digestText != null) {
                // If building the certificate throws, the pair keeps the digest with a null
                // certificate, so the hash is still recorded below.
                certInfo = try {
                    val certificate = ByteArrayInputStream(certBytes).use { stream ->
                        val factory = CertificateFactory.getInstance("")
                        factory.generateCertificate(stream) as X509Certificate
                    }
                    Pair(digestText, certificate)
                } catch (e: Exception) {
                    Pair(digestText, null)
                }
            }
        }
        // Any surviving payload counts as a mismatch, because the native side returns one only
        // after the error, hook and empty markers are ruled out.
        val certificateMismatch: Boolean
        if (certInfo != null) {
            val hash = certInfo.first
            if (hash != null) {
                val nameBytes = byteArrayOf()
                SignatureCheckState.decode(nameBytes, byteArrayOf())
                s.record(String(nameBytes, charset).intern(), hash as String)
            }
            val certificate = certInfo.second
            if (certificate != null) {
                val nameBytes = byteArrayOf()
                SignatureCheckState.decode(nameBytes, byteArrayOf())
                s.recordCertificate(String(nameBytes, charset).intern(), certificate as X509Certificate)
            }
            certificateMismatch = true
        } else {
            certificateMismatch = false
        }
        val nativeMismatch = nativePackageMismatch or certificateMismatch

        // API 28 and later use checkSigningInfo, and earlier releases use checkSignatures.
        // NameNotFoundException is reported through reportError and counts as no signer issue.
        val signerIssue: Boolean = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) s.checkSigningInfo(context) else s.checkSignatures(context)
        } catch (e: PackageManager.NameNotFoundException) {
            val nameBytes = byteArrayOf()
            SignatureCheckState.decode(nameBytes, byteArrayOf())
            val name = String(nameBytes, charset).intern()
            val msg: String
            if (e.message == null) {
                val fallbackBytes = byteArrayOf()
                SignatureCheckState.decode(fallbackBytes, byteArrayOf())
                msg = String(fallbackBytes, charset).intern()
            } else {
                msg = e.message!!
            }
            s.reportError(name, msg)
            false
        }
        // Each flag is negated, so true means no mismatch in that group.
        return CheckResult(!identityMismatch, !nativeMismatch, !signerIssue)
    }
}
