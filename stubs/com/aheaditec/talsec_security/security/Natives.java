/*
 * STAND-IN for the app's native library, which cannot be had here. Each method does its check in plain Java
 * on this machine and answers in the protocol its callers decode: each payload byte XOR the second key, then
 * one checksum byte, (first key XOR every payload byte) XOR the second key. Inputs come masked the same way.
 */
package com.aheaditec.talsec_security.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import app.startup.CheckState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

public class Natives {
    public static Natives a = new Natives();

    /** Packages of well-known root managers and hooking frameworks, each followed by ','. */
    static final String ROOT_PACKAGES = "com.topjohnwu.magisk,eu.chainfire.supersu,com.koushikdutta.superuser,"
            + "com.noshufou.android.su,de.robv.android.xposed.installer,org.lsposed.manager,";
    static final String[] HOOK_LIBRARIES = {"frida", "xposed", "substrate", "lsplant", "riru", "zygisk"};

    /** 1 when an su binary lies in a directory of PATH. */
    public byte[] a(byte b1, byte b2) {
        String path = System.getenv("PATH");
        boolean found = false;
        if (path != null) {
            for (String dir : path.split(":")) {
                found |= !dir.isEmpty() && new File(dir, "su").exists();
            }
        }
        return answer(flag(found), b1, b2);
    }

    /** The comma-separated package names to look up. */
    public byte[] b(byte b1, byte b2) {
        return answer(ROOT_PACKAGES.getBytes(StandardCharsets.UTF_8), b1, b2);
    }

    /** 1 when one of the given paths exists. */
    public byte[] c(byte[] encodedPaths, byte b1, byte b2) {
        List<String> paths = unmask(encodedPaths, b1, b2);
        if (paths == null) {
            return answer(CheckState.ERROR_MARKER, b1, b2);
        }
        boolean found = false;
        for (String path : paths) {
            found |= !path.isEmpty() && new File(path).exists();
        }
        return answer(flag(found), b1, b2);
    }

    /** 1 when a mount of this process covers the package's data (a root hider's bind mount). */
    public byte[] p(String packageName, byte b1, byte b2) {
        return answer(flag(fileMentions("/proc/self/mounts", new String[]{packageName})), b1, b2);
    }

    /** 1 when a hooking library is mapped into this process. */
    public static byte[] f(byte b1, byte b2) {
        return answer(flag(fileMentions("/proc/self/maps", HOOK_LIBRARIES)), b1, b2);
    }

    /** Offsets of hooked functions, 4 bytes each: plain Java has no native functions to inspect, so none. */
    public static byte[] o(byte b1, byte b2) {
        return answer(new byte[0], b1, b2);
    }

    /** The context's package name when it is not among the given names, else the empty marker. */
    public static byte[] h(Context context, byte[] encodedPackageNames, byte b1, byte b2) {
        List<String> names = unmask(encodedPackageNames, b1, b2);
        if (names == null) {
            return answer(CheckState.ERROR_MARKER, b1, b2);
        }
        String packageName = context.getPackageName();
        return answer(names.contains(packageName) ? CheckState.EMPTY_MARKER : utf8(packageName), b1, b2);
    }

    /** The app's source path when it lies under none of the given paths, else the empty marker. */
    public static byte[] i(Context context, byte[] encodedBundlePaths, byte b1, byte b2) {
        List<String> prefixes = unmask(encodedBundlePaths, b1, b2);
        if (prefixes == null) {
            return answer(CheckState.ERROR_MARKER, b1, b2);
        }
        String source = context.getApplicationInfo().sourceDir;
        boolean trusted = source == null;
        for (String prefix : prefixes) {
            trusted |= !prefix.isEmpty() && source.startsWith(prefix);
        }
        return answer(trusted ? CheckState.EMPTY_MARKER : utf8(source), b1, b2);
    }

    /** The bytes of the first signing certificate whose hash is not among the given hashes, else the empty marker. */
    public static byte[] j(Context context, byte[] encodedCertHashes, byte b1, byte b2) {
        List<String> hashes = unmask(encodedCertHashes, b1, b2);
        if (hashes == null) {
            return answer(CheckState.ERROR_MARKER, b1, b2);
        }
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo.getApkContentsSigners();
            for (Signature signature : signatures) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                if (!hashes.contains(Base64.encodeToString(digest, Base64.NO_WRAP))) {
                    return answer(signature.toByteArray(), b1, b2);
                }
            }
            return answer(CheckState.EMPTY_MARKER, b1, b2);
        } catch (Exception e) {
            return answer(CheckState.ERROR_MARKER, b1, b2);
        }
    }

    static byte[] answer(byte[] payload, byte b1, byte b2) {
        return CheckState.maskNative(payload, b1, b2);
    }

    static byte[] flag(boolean value) {
        return new byte[]{(byte) (value ? 1 : 0)};
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The comma-separated strings of a masked input, or null when its checksum is wrong. */
    static List<String> unmask(byte[] input, byte b1, byte b2) {
        byte[] payload = CheckState.unmaskPayload(input, b1, b2);
        if (payload == null) {
            return null;
        }
        return Arrays.asList(new String(payload, StandardCharsets.UTF_8).split(",", -1));
    }

    static boolean fileMentions(String path, String[] words) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String lower = line.toLowerCase();
                for (String word : words) {
                    if (lower.contains(word.toLowerCase())) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
