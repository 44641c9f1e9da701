package app.startup;

import config.LoadedConfig;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * State of one check: what it compares against, where its verdict flags go, and the findings it records.
 */
public class CheckState {
    /** Native answers that stand for a hooked native API, a native error and an empty answer. */
    public static final byte[] HOOK_MARKER = {0x7f, 'h'};
    public static final byte[] ERROR_MARKER = {0x7f, 'e'};
    public static final byte[] EMPTY_MARKER = {0x7f, '0'};

    public final LoadedConfig loader;
    public CheckReporter reporter;
    /** Findings in the order they were recorded, each "name=value". */
    public final List<String> findings = new ArrayList<>();

    public CheckState(app.usage.ContextHolder context) {
        this.loader = context.loader == null ? null : context.loader.result;
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }

    /** Joins the values with ',' and masks them as the native side expects: see {@link #unmaskNative}. */
    public static byte[] encodeStrings(String[] values, byte b1, byte b2) {
        byte[] payload = String.join(",", values).getBytes(StandardCharsets.UTF_8);
        return maskNative(payload, b1, b2);
    }

    /** Each payload byte XOR b2, then one checksum byte: (b1 XOR every payload byte) XOR b2. */
    public static byte[] maskNative(byte[] payload, byte b1, byte b2) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(payload.length + 1);
        byte checksum = b1;
        for (byte b : payload) {
            out.write(b ^ b2);
            checksum ^= b;
        }
        out.write(checksum ^ b2);
        return out.toByteArray();
    }

    /** The payload of masked bytes (see {@link #maskNative}), or null when the checksum is wrong. */
    public static byte[] unmaskPayload(byte[] masked, byte b1, byte b2) {
        byte[] payload = new byte[masked.length - 1];
        byte expected = b1;
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (masked[i] ^ b2);
            expected ^= payload[i];
        }
        return (byte) (masked[masked.length - 1] ^ b2) == expected ? payload : null;
    }

    /**
     * The payload of a native answer, or null when there is none, its checksum is wrong or it is a marker;
     * a failure is reported under checkName.
     */
    public byte[] unmaskNative(byte[] answer, byte b1, byte b2, String checkName) {
        if (answer == null || answer.length == 0) {
            reportFailure(checkName, "nativeApiNullDetected");
            return null;
        }
        byte[] payload = unmaskPayload(answer, b1, b2);
        if (payload == null) {
            reportFailure(checkName, "nativeApiExternHookDetected");
            return null;
        }
        if (Arrays.equals(payload, HOOK_MARKER)) {
            reportFailure(checkName, "nativeApiHookDetected");
            return null;
        }
        if (Arrays.equals(payload, ERROR_MARKER)) {
            reportFailure(checkName, "nativeApiErrorDetected");
            return null;
        }
        return Arrays.equals(payload, EMPTY_MARKER) ? null : payload;
    }

    public void record(String name, String value) {
        findings.add(name + "=" + value);
    }

    public void reportFailure(String name, String message) {
        record(name, message);
    }

    public String parseNativeString(byte[] nativeResult, byte b1, byte b2, String checkName) {
        byte[] payload = unmaskNative(nativeResult, b1, b2, checkName);
        return payload == null ? null : new String(payload, StandardCharsets.UTF_8);
    }
}
