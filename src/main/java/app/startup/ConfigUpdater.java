/*
 * Scans installed packages against a policy and broadcasts the result. verify gets an
 * AppOpsManager on first use and stops early when there is no policy. It then runs a
 * PackageVisitor, built with this instance and two sets, through ArrayOps.visit, records the
 * CheckResult and, unless suppressed, logs a status and broadcasts an Intent. inspectPackage is
 * the test for one package. It reports a tracked package name, a matching APK digest, or a
 * non-system app whose installer is not accepted, with or without a fully granted permission
 * group. decodeBytesA and decodeBytesB turn byte arrays into the UTF-8 text used for names, keys
 * and labels.
 */
package app.startup;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.startup.BitMath;
import checks.Preconditions;
import collections.ArrayUtils;
import collections.CollectionUtils;
import app.usage.ContextHolder;
import format.ByteFormatterImpl;
import text.PathUtils;
import support.CoreUtils;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Inherits visit, recordResult and markDetected from ArrayOps and overrides its verify entry
 * point; the ContextHolder goes straight to the base class.
 */
public final class ConfigUpdater extends ArrayOps {
    /**
     * Public and mutable, filled lazily by verify. It stays null until verify first runs; on Q and
     * later inspectPackage then gets no op result and falls back to the plain grant check.
     */
    public AppOpsManager appOpsManager;
    /**
     * verify uses its eventLog to record the status string and its dispatcher to send the Intent,
     * in that order.
     */
    public final Broadcaster broadcaster;
    /**
     * Never null-checked in the constructor, so it may be null: verify then returns before any
     * scan, and inspectPackage treats every policy list as absent.
     */
    public final ConfigResolver policy;

    static {
        byte[] ignoredName = {};
        decodeBytesA(ignoredName, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        new String(ignoredName, charset).intern();
    }

    public ConfigUpdater(final ContextHolder holder, final Broadcaster broadcaster, final ConfigResolver policy) {
        // Java requires the super call first, so holder reaches ArrayOps before the null check
        // below runs; a null holder is rejected only after the base constructor has seen it.
        super(holder);
        byte[] holderName = {};
        decodeBytesB(holderName, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        // Each decoded array becomes the message text for the null check; holder and broadcaster
        // are mandatory, policy is not.
        Preconditions.requireNonNull(holder, new String(holderName, charset).intern());
        byte[] broadcasterName = {};
        decodeBytesB(broadcasterName, new byte[]{});
        Preconditions.requireNonNull(broadcaster, new String(broadcasterName, charset).intern());
        byte[] ignoredName = {};
        decodeBytesA(ignoredName, new byte[]{});
        new String(ignoredName, charset).intern();
        byte[] ignoredLabel = {};
        decodeBytesA(ignoredLabel, new byte[]{});
        new String(ignoredLabel, charset).intern();
        this.policy = policy;
        this.broadcaster = broadcaster;
    }

    // Transforms data in place with the given key; the key array is modified as well.
    public static void decodeBytesA(byte[] data, byte[] key) {
        // A state machine: each pass turns state into a case label, runs one step and sets the
        // next state. The steps are setup, a loop over whole 4-byte words, a count of the bytes
        // left over, a loop over those trailing bytes, a key-byte update, and the return. The loop
        // ends only at the return case.
        byte[] input = data;
        byte[] keyBytes = null;
        // Fixed start value; its derived label selects the first step.
        int state = -1003175592;
        int tail = 0;
        int tailIndex = 0;
        int offset = 0;
        byte[] buffer = null;
        while (true) {
            // spread always equals state << 24: when bit 24 is set the first product is 2^24 *
            // state and the second is zero, otherwise the reverse. Together with state >>> 8 this
            // mixes all of state's bits into the label.
            int spread = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int folded = ~((~shifted | 0xbeb383ec | spread) - (shifted & 0xbeb383ec | spread));
            int mixed = -1171264002 - (folded & 2 | -130029571 - folded);
            int flag = 1;
            // Preset next state. Cases that continue without assigning state move on to this
            // value; cases that break get 935800592 from the bottom of the loop instead.
            state = -1216566512;
            switch (0xbdd888e4 ^ ~mixed + (mixed | 1) * 2) {
                case -1922532006:
                    {
                        int length = buffer.length;
                        int negTail = 0 - tail;
                        double probe = (byte) keyBytes[IndexMath.combine(length & 2 | IndexMath.blend(negTail, length), negTail * 3)];
                        // Every ordered or == comparison with NaN is false, so the inner
                        // expression is 1 and this test is never true. State becomes 935800592
                        // whatever key byte is read, though the read itself must be in range.
                        if ((probe < Double.NaN ? -1 : probe == Double.NaN ? 0 : 1) <= -1) {
                            state = -1671996003;
                        } else {
                            state = 935800592;
                        }
                        // Starts the trailing-byte countdown at the number of leftover bytes.
                        tailIndex = tail;
                        continue;
                    }
                case -1486048729:
                    {
                        int length = data.length;
                        // 0 - (0 - x) is just x, so remainder is data.length % 4; the test below
                        // is length - remainder <= 0, using (a & ~b) - (~a & b) = a - b.
                        int remainder = 0 - (0 - data.length % 4);
                        if ((length & ~remainder) - (~length & remainder) <= 0) {
                            // No full 4-byte word exists, for example a length of 0 or 3, so the
                            // word loop is skipped and the next state goes to the tail handling.
                            flag = 0;
                        }
                        state = flag != 0 ? -1515449616 : 935800592;
                        if (flag == 0) {
                            state = -10521562;
                        }
                        // The working aliases are bound here, so this setup step must run before
                        // any step that reads buffer or keyBytes.
                        keyBytes = key;
                        buffer = input;
                        offset = 0;
                        continue;
                    }
                case -497756741:
                    {
                        int length = buffer.length;
                        int negIndex = 0 - tailIndex;
                        // (a | b) * 2 - (a ^ b) equals a + b, so keyIndex is buffer.length -
                        // tailIndex, the current trailing position.
                        int keyIndex = (length | negIndex) * 2 - (length ^ negIndex);
                        byte current = keyBytes[keyIndex];
                        int bufferLength = buffer.length;
                        // The added and subtracted masked terms cancel to negIndex + bufferLength,
                        // the same index as keyIndex, so other and current are one byte.
                        byte other = keyBytes[(negIndex | bufferLength) - (0x45569591 & ~negIndex & bufferLength) + ((negIndex | 0x45569591) & bufferLength)];
                        // With other == current, (c ^ ~c) is -1, so the byte becomes -1 + 2c + 1 =
                        // 2c truncated to a byte; 3 becomes 6 and 0x90 becomes 0x20. This is how
                        // the key array changes.
                        keyBytes[keyIndex] = (byte) ((byte) ((byte) (other ^ ~current) + (byte) ((byte) 2 * (byte) (other | current))) + (byte) 1);
                        break;
                    }
                case 256719606:
                    {
                        // For offsets that are multiples of 4 these give offset+3, offset+2 and
                        // offset+1. For offset 0: 0 - 1 - (0 | 0xfffffffc) = -1 + 4 = 3.
                        int index3 = offset - 1 - (offset | 0xfffffffc);
                        byte keyHigh = (byte) keyBytes[index3];
                        // As with spread, this equals keyHigh << 24. The products below equal b <<
                        // 16 and b << 8 because a byte value never has bit 16 or bit 8 set, so the
                        // four bytes form a little-endian word.
                        int keyHighSpread = (keyHigh & 0x1000000) * (keyHigh | 0x1000000) + (keyHigh & 0xfeffffff) * (~keyHigh & 0x1000000);
                        int offsetPlusTwo = offset + 2;
                        int index2 = offsetPlusTwo - (offset & 2);
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyMid = keyByte2 * (~keyByte2 & 0x10000);
                        int keyMixed = CoreUtils.mixBits(keyMid, keyHighSpread, 1, -1 - keyMid | -1 - keyHighSpread);
                        int index1 = offsetPlusTwo + (-1 - offset | 0xfffffffe);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyLow = keyByte1 * (~keyByte1 & 0x100);
                        int keyPartial = keyLow - 1 - (~keyMixed | keyLow);
                        int keyByte0 = keyBytes[offset] & 0xff;
                        int keyWord = ~((keyByte0 | (~keyPartial | 0xd2faa664)) - (keyPartial & 0xd2faa664 | keyByte0));
                        byte dataHigh = (byte) buffer[index3];
                        int dataHighSpread = (dataHigh & 0x1000000) * (dataHigh | 0x1000000) + (dataHigh & 0xfeffffff) * (~dataHigh & 0x1000000);
                        int dataByte2 = buffer[index2] & 0xff;
                        int dataMid = dataByte2 * (~dataByte2 & 0x10000);
                        int dataByte1 = buffer[index1] & 0xff;
                        int dataLow = dataByte1 * (~dataByte1 & 0x100);
                        int dataByte0 = buffer[offset] & 0xff;
                        double keyWordValue = keyWord;
                        // Comparison with NaN always yields 1 here, and 1 >>> 31 is 0, so
                        // keyShifted equals keyWord unshifted.
                        int keyShifted = keyWord << ((keyWordValue < Double.NaN ? -1 : keyWordValue == Double.NaN ? 0 : 1) >>> 31);
                        int dataPartial = -659933419 - (dataHighSpread & 2 | 1983400305 - dataHighSpread);
                        int dataMixed = (~dataMid ^ dataPartial) + (dataPartial | dataMid) * 2 + 1;
                        int dataCombined = (dataMixed ^ dataByte0) + (dataMixed & dataByte0) * 2;
                        int dataWord = (dataCombined | dataLow) - (0x8249843b & ~dataLow & dataCombined) + ((dataLow | 0x8249843b) & dataCombined);
                        // The merged word is written back over the same four data bytes, low byte
                        // first, matching the order in which they were read.
                        int word = BitMath.merge(keyShifted | dataWord, keyShifted, dataWord);
                        buffer[offset] = (byte) word;
                        buffer[index1] = (byte) (word >>> 8);
                        buffer[index2] = (byte) (word >>> 16);
                        buffer[index3] = (byte) (word >>> 24);
                        // (x ^ 4) + (x & 4) * 2 equals x + 4, moving to the next word.
                        offset = (offset ^ 4) + (offset & 4) * 2;
                        int length = buffer.length;
                        int negRemainder = 0 - buffer.length % 4;
                        long position = offset;
                        // This equals length - length % 4, the end of the last whole word; for
                        // length 10 the loop stops once offset reaches 8.
                        long limit = (length | negRemainder) * 2 - (length ^ negRemainder);
                        int more = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (more != 0) {
                            state = -1515449616;
                        } else {
                            state = 935800592;
                        }
                        if (more != 0) {
                            continue;
                        }
                        state = -10521562;
                        continue;
                    }
                case 1429728656:
                    {
                        // Bytes past the last whole word, 0 to 3; when the count is 0 the tail
                        // steps are skipped.
                        tail = buffer.length % 4;
                        long position = tail;
                        long limit = 1;
                        int below = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (below == 0) {
                            state = 935800592;
                        }
                        if (below != 0) {
                            continue;
                        }
                        state = -1058029970;
                        continue;
                    }
                case 1870596681:
                    return;
                case 1879000533:
                    {
                        int length = buffer.length;
                        int negIndex = 0 - tailIndex;
                        // index is tailIndex again; both reads and the write resolve to
                        // buffer.length - tailIndex (for example (i ^ L) - 2(~L & i) = L - i), so
                        // the trailing bytes are handled from length - tail up to length - 1.
                        int index = 0 - negIndex;
                        int combined = index | length;
                        int bufferLength = buffer.length;
                        byte current = buffer[(index ^ bufferLength) - (~bufferLength & index) * 2];
                        int keyLength = buffer.length;
                        byte keyByte = keyBytes[(negIndex | keyLength) * 2 - (keyLength ^ negIndex)];
                        // ~k + 2 * (k | 1) equals k ^ 1, so after the final ^ 1 the byte becomes
                        // key XOR data. For key 2 and data 5: -3 + 6 = 3, 3 ^ 5 ^ 1 = 7 = 2 ^ 5.
                        buffer[combined - index * 2 + (length ^ index ^ combined)] = (byte) ((byte) ~keyByte
                                + (byte) ((byte) 2 * (byte) (keyByte | 1)) ^ current ^ 1);
                        // ~t + 2t equals t - 1; the countdown stops after tailIndex 1, when the
                        // test below sees tailIndex < 2.
                        tail = ~tailIndex + tailIndex * 2;
                        long position = tailIndex;
                        long limit = 2;
                        int below = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (below == 0) {
                            state = 935800592;
                        }
                        if (below != 0) {
                            continue;
                        }
                        state = -1058029970;
                        continue;
                    }
                default:
                    break;
            }
            // Reached by the key update and by unknown labels, both of which carry on with state
            // 935800592.
            state = 935800592;
        }
    }

    // Transforms data in place with the given key; the key array is modified as well.
    public static void decodeBytesB(byte[] data, byte[] key) {
        // Same state-machine layout as decodeBytesA with different labels and word arithmetic. The
        // key update also doubles each trailing key byte, and each trailing data byte becomes key
        // XOR data.
        byte[] input = data;
        byte[] keyBytes = null;
        int tailIndex = 0;
        int offset = 0;
        int tail = 0;
        int state = -894652659;
        byte[] buffer = null;
        while (true) {
            // As in decodeBytesA, spread equals state << 24, and shifted + spread - (shifted &
            // spread) is their OR.
            int spread = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int folded = shifted + spread - (shifted & spread);
            int mixed = (folded ^ 0x56e7650f) + (folded & 0x56e7650f) * 2;
            int flag = 1;
            int fallback = 145880015;
            // Preset for cases that continue without assigning state; a break instead reaches the
            // assignment of -518432968 at the loop bottom.
            state = 1298988808;
            switch (mixed - 1434379843 + (~mixed & 0x557ee643) * 2) {
                case -1970406716:
                    {
                        int length = buffer.length;
                        int negIndex = 0 - tailIndex;
                        int inverted = ~negIndex;
                        // The masked terms cancel to negIndex + length, so keyIndex is
                        // buffer.length - tailIndex.
                        int keyIndex = (length | negIndex) - (0x23ed3929 & inverted & length) + ((negIndex | 0x23ed3929) & length);
                        byte current = keyBytes[keyIndex];
                        int bufferLength = buffer.length;
                        // (a ^ ~b) is -(a ^ b) - 1, so this sums to 2(n | L) - (n ^ L) = n + L,
                        // the same index as keyIndex.
                        byte other = keyBytes[(bufferLength ^ inverted) + (negIndex | bufferLength) * 2 + 1];
                        int negated = (byte) 0 - (byte) current;
                        // 2(a & ~b) - (a ^ b) equals a - b, so with negated = -current the byte
                        // becomes 2 * current, truncated to a byte.
                        keyBytes[keyIndex] = (byte) ((byte) ((byte) 2 * (byte) (other & ~negated)) - (byte) (other ^ negated));
                        state = -34715366;
                        continue;
                    }
                case -1882653318:
                    {
                        int index3 = offset - 1 - (offset | 0xfffffffc);
                        byte keyHigh = (byte) keyBytes[index3];
                        int keyHighSpread = (keyHigh & 0x1000000) * (keyHigh | 0x1000000) + (keyHigh & 0xfeffffff) * (~keyHigh & 0x1000000);
                        // For aligned offsets this is offset+2: offset + 3 + ~(offset & 2) =
                        // offset + 2 - (offset & 2).
                        int index2 = offset + 3 + (-1 - offset | 0xfffffffd);
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyMid = keyByte2 * (~keyByte2 & 0x10000);
                        int keyUpper = ~((keyHighSpread | (~keyMid | 0x45bca602)) - (keyMid & 0x45bca602 | keyHighSpread));
                        int index1 = BitMath.mix(0x29123d34 & offset, offset, 1, 0x29123d35 & offset);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyPartial = (~keyUpper & keyByte1 * (~keyByte1 & 0x100)) + keyUpper;
                        // x - 1 - (~b | x) simplifies to x | b, adding the low byte to the key
                        // word.
                        int keyWord = keyPartial - 1 - (~(keyBytes[offset] & 0xff) | keyPartial);
                        byte dataHigh = (byte) buffer[index3];
                        int dataHighSpread = (dataHigh & 0x1000000) * (dataHigh | 0x1000000) + (dataHigh & 0xfeffffff) * (~dataHigh & 0x1000000);
                        int dataByte2 = buffer[index2] & 0xff;
                        int dataMid = dataByte2 * (~dataByte2 & 0x10000);
                        int dataUpper = ~((dataHighSpread | (~dataMid | 0xe56f6087)) - (dataMid & 0xe56f6087 | dataHighSpread));
                        int dataByte1 = buffer[index1] & 0xff;
                        int dataLow = dataByte1 * (~dataByte1 & 0x100);
                        int dataByte0 = buffer[offset] & 0xff;
                        int dataWord = (dataLow + dataUpper - (dataLow & dataUpper) & ~dataByte0) + dataByte0;
                        double keyWordValue = keyWord;
                        // The NaN comparison makes the shift amount 0, so keyShifted is keyWord.
                        int keyShifted = keyWord << ((keyWordValue < Double.NaN ? -1 : keyWordValue == Double.NaN ? 0 : 1) >>> 31);
                        // a + b - 2(a & b) is a ^ b, so xored is the key word XOR the data word
                        // before the constant adjustment below.
                        int xored = keyShifted + dataWord - (keyShifted & dataWord) * 2;
                        int word = 659933421 - (xored & 2 | -1983400303 - xored);
                        buffer[offset] = (byte) word;
                        buffer[index1] = (byte) (word >>> 8);
                        buffer[index2] = (byte) (word >>> 16);
                        buffer[index3] = (byte) (word >>> 24);
                        offset = (offset ^ 4) + (offset & 4) * 2;
                        int length = buffer.length;
                        int negRemainder = 0 - buffer.length % 4;
                        long position = offset;
                        // (a ^ b) + 2(a & b) equals a + b, so the limit is length - length % 4, as
                        // in decodeBytesA.
                        long limit = (length ^ negRemainder) + (length & negRemainder) * 2;
                        int more = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (more != 0) {
                            // Set here but overridden by the continue to -826922365; it takes
                            // effect only when the loop over words is finished.
                            fallback = 196573321;
                        }
                        if (more != 0) {
                            state = -826922365;
                            continue;
                        }
                        state = fallback;
                        continue;
                    }
                case -625567707:
                    return;
                case 172635213:
                    {
                        int length = buffer.length;
                        int negTail = 0 - tail;
                        double probe = (byte) keyBytes[(length ^ negTail) + (length & negTail) * 2];
                        // Never true, since comparisons with NaN are false; the next state is
                        // always -34715366.
                        if ((probe < Double.NaN ? -1 : probe == Double.NaN ? 0 : 1) <= -1) {
                            state = 196573321;
                        } else {
                            state = -34715366;
                        }
                        tailIndex = tail;
                        continue;
                    }
                case 614184219:
                    {
                        int length = buffer.length;
                        int negIndex = 0 - tailIndex;
                        int blended = IndexMath.blend(negIndex, length);
                        int bufferLength = buffer.length;
                        // (L ^ n) + 2(L & n) is L + n, so current is buffer[length - tailIndex];
                        // the key read at 327 reduces to keyBytes[length - tailIndex] as well.
                        byte current = buffer[(bufferLength ^ negIndex) + (bufferLength & negIndex) * 2];
                        int keyLength = buffer.length;
                        int index = 0 - negIndex;
                        byte keyByte = keyBytes[(~index & keyLength) * 2 - (keyLength ^ index)];
                        // (k + c) - 2(k & c) equals k ^ c, so the stored byte is key XOR data.
                        buffer[IndexMath.combine(length & 2 | blended, negIndex * 3)] = (byte) ((byte) ((byte) keyByte + (byte) current)
                                - (byte) ((byte) 2 * (byte) (keyByte & current)));
                        // The two constants are bitwise complements, so (C | t) + (~C | t) equals
                        // t - 1. For t = 1: C | 1 is C, ~C | 1 is ~C + 1, and their sum is 0.
                        tail = (0xebda5001 | tailIndex) + (0x1425affe | tailIndex);
                        long position = tailIndex;
                        long limit = 2;
                        int below = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (below != 0) {
                            state = 196573321;
                        }
                        if (below != 0) {
                            break;
                        }
                        continue;
                    }
                case 835516413:
                    {
                        int length = data.length;
                        int remainder = 0 - (0 - data.length % 4);
                        // Simplifies to length - remainder <= 0, the same no-whole-word test as in
                        // decodeBytesA.
                        if ((length ^ remainder) - (~length & remainder) * 2 <= 0) {
                            flag = 0;
                        }
                        if (flag != 0) {
                            fallback = 196573321;
                        }
                        if (flag != 0) {
                            state = -826922365;
                        } else {
                            state = fallback;
                        }
                        keyBytes = key;
                        buffer = input;
                        offset = 0;
                        continue;
                    }
                case 1888416065:
                    {
                        // A tail of 0 breaks to the loop-bottom state; otherwise the preset state
                        // is used.
                        tail = buffer.length % 4;
                        long position = tail;
                        long limit = 1;
                        int below = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (below != 0) {
                            state = 196573321;
                        }
                        if (below != 0) {
                            break;
                        }
                        continue;
                    }
                default:
                    // An unrecognised label moves to 196573321 rather than falling to the loop
                    // bottom.
                    state = 196573321;
                    continue;
            }
            state = -518432968;
        }
    }

    /**
     * One scan of the installed packages, run only with a policy. The result is always recorded
     * and marked when positive. Status logging and the broadcast happen only when the result is
     * not suppressed.
     */
    @Override
    public final void verify(final Context context) {
        byte[] contextName = {};
        decodeBytesB(contextName, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        // A null context is rejected before anything else, including the lazy service lookup.
        Preconditions.requireNonNull(context, new String(contextName, charset).intern());
        // The manager is looked up once and kept, so later calls and inspectPackage reuse it; the
        // name comes from the decoded service string.
        if (this.appOpsManager == null) {
            byte[] serviceName = {};
            decodeBytesB(serviceName, new byte[]{});
            this.appOpsManager = (AppOpsManager) context.getSystemService(new String(serviceName, charset).intern());
        }
        // With no policy nothing is visited, recorded or broadcast.
        if (this.policy == null) {
            return;
        }
        // LinkedHashSet keeps insertion order and drops duplicates; the visitor fills both sets,
        // and the second becomes the list sent with the Intent.
        final LinkedHashSet set = new LinkedHashSet<>();
        final LinkedHashSet set2 = new LinkedHashSet<>();
        final CheckResult checkResult = ArrayOps.visit(new PackageVisitor(context.getPackageManager(), this, set, set2));
        // A copy taken after the visit, so the broadcast carries a snapshot in insertion order.
        final ArrayList list = new ArrayList<>(set2);
        byte[] ignoredName = {};
        decodeBytesA(ignoredName, new byte[]{});
        new String(ignoredName, charset).intern();
        byte[] ignoredLabel = {};
        decodeBytesA(ignoredLabel, new byte[]{});
        new String(ignoredLabel, charset).intern();
        byte[] resultName = {};
        decodeBytesA(resultName, new byte[]{});
        // Recorded for every completed scan, positive or not, and before markDetected.
        recordResult(new String(resultName, charset).intern(), checkResult);
        if (checkResult.isPositive()) {
            byte[] detectedName = {};
            decodeBytesA(detectedName, new byte[]{});
            markDetected(new String(detectedName, charset).intern());
        }
        // A suppressed result skips both the event log and the broadcast, though it was already
        // recorded above.
        if (!checkResult.suppressed) {
            byte[] statusBytes = {};
            decodeBytesA(statusBytes, new byte[]{});
            String status = new String(statusBytes, charset).intern();
            Broadcaster broadcaster = this.broadcaster;
            byte[] statusName = {};
            Broadcaster.decodeBytes(statusName, new byte[]{});
            // The status must be non-null before it reaches the event log and the extras.
            Preconditions.requireNonNull(status, new String(statusName, charset).intern());
            byte[] ignoredTag = {};
            Broadcaster.decodeBytes(ignoredTag, new byte[]{});
            new String(ignoredTag, charset).intern();
            // Logged before dispatch, so the log holds the status even if dispatch fails.
            broadcaster.eventLog.record(status);
            byte[] actionBytes = {};
            Broadcaster.decodeBytes(actionBytes, new byte[]{});
            String action = new String(actionBytes, charset).intern();
            Intent intent = new Intent(action);
            byte[] statusKey = {};
            Broadcaster.decodeBytes(statusKey, new byte[]{});
            intent.putExtra(new String(statusKey, charset).intern(), status);
            byte[] listKey = {};
            Broadcaster.decodeBytes(listKey, new byte[]{});
            // putParcelableArrayListExtra carries its elements as Parcelables, so whatever the
            // visitor put in the second set must be Parcelable.
            intent.putParcelableArrayListExtra(new String(listKey, charset).intern(), list);
            broadcaster.dispatcher.dispatch(intent);
        }
    }

    /**
     * Reflection path for platforms below Q. It looks up a three-argument method and returns its
     * int result. Callers must handle the three reflective exceptions; inspectPackage catches them
     * with everything else.
     */
    public final int checkOpLegacy(ApplicationInfo info, String packageName) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        byte[] methodBytes = {};
        decodeBytesB(methodBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String methodName = new String(methodBytes, charset).intern();
        // Signature (int, int, String) has to match the arguments passed below; 66 and info.uid
        // are boxed for invoke and unboxed by reflection.
        Class[] parameterTypes = new Class[3];
        parameterTypes[1] = parameterTypes[0] = int.class;
        parameterTypes[2] = String.class;
        // Hidden AppOpsManager method reached by reflection on older platforms.
        Object result = AppOpsManager.class.getMethod(methodName, parameterTypes).invoke(appOpsManager, 66, info.uid, packageName);
        byte[] resultName = {};
        decodeBytesB(resultName, new byte[]{});
        // A null return is rejected before the Integer unboxing below.
        Preconditions.checkResultNotNull(result, new String(resultName, charset).intern());
        return (Integer) result;
    }

    /**
     * Checks run in order, and the first hit decides the result. A tracked name or digest match
     * returns a finding with no permission set. Otherwise a finding is returned only for an
     * untrusted installer, carrying the matched group if one was granted. All other packages give
     * null.
     */
    public final PackageFinding inspectPackage(PackageManager manager, PackageInfo info, FindingSink sink) {
        // Counter for the digest formatting loop; it starts at 0 and is used at most once per
        // call.
        int hashIndex = 0;
        ConfigResolver policy = this.policy;
        String[] trackedPackages;
        List trackedList;
        // A missing policy or missing list means this check is skipped, never that it fails.
        if (policy != null && (trackedPackages = policy.settings.trackedPackages) != null) {
            trackedList = ArrayUtils.asList(trackedPackages);
        } else {
            trackedList = null;
        }
        // Leaving this block by break found, or by falling out after a tracked-name hit, returns
        // the finding built after the block.
        found: {
            int indexOf;
            // A package found in the tracked list skips every later check; its position is
            // reported as evidence below.
            if (trackedList == null || trackedList.isEmpty() || (indexOf = trackedList.indexOf(info.packageName)) < 0) {
                String[] apkDigests;
                Collection digestList;
                // Checked only after the tracked-name test misses.
                if (policy != null && (apkDigests = policy.settings.apkDigests) != null) {
                    digestList = ArrayUtils.asList(apkDigests);
                } else {
                    digestList = null;
                }
                if (digestList != null && !digestList.isEmpty()) {
                    ApplicationInfo applicationInfo = info.applicationInfo;
                    if (applicationInfo != null) {
                        String sourceDir = applicationInfo.sourceDir;
                        if (sourceDir != null) {
                            // The APK at sourceDir is hashed, so a missing or unreadable file
                            // sends control to hashFailed.
                            File file = new File(sourceDir);
                            String digestHex;
                            hashed: {
                                // Breaking out of hashFailed sets digestHex to null; breaking out
                                // of hashed keeps the computed value.
                                hashFailed: {
                                    MessageDigest digest;
                                    FileInputStream stream;
                                    Exception failure;
                                    try {
                                        byte[] algorithmBytes = {};
                                        decodeBytesB(algorithmBytes, new byte[]{});
                                        Charset charset = StandardCharsets.UTF_8;
                                        // A failure to find the algorithm or to open the file
                                        // lands here and counts as a hash failure, not an
                                        // exception out of this method.
                                        digest = MessageDigest.getInstance(new String(algorithmBytes, charset).intern());
                                        stream = new FileInputStream(file);
                                    } catch (Exception e) {
                                        failure = e;
                                        break hashFailed;
                                    }
                                    try {
                                        // Reads 8192 bytes at a time; read returns -1 at end of
                                        // file and may return fewer bytes, so only read bytes are
                                        // hashed.
                                        byte[] chunk = new byte[8192];
                                        while (true) {
                                            int read = stream.read(chunk);
                                            if (read == -1) {
                                                break;
                                            }
                                            digest.update(chunk, 0, read);
                                        }
                                    } catch (Throwable readError) {
                                        // Closes the stream with the read error attached, then
                                        // rethrows it. Exceptions become a hash failure, while an
                                        // Error thrown here escapes inspectPackage.
                                        try {
                                            throw readError;
                                        } catch (Throwable rethrown) {
                                            try {
                                                CloseableKt.closeFinally(stream, readError);
                                                throw rethrown;
                                            } catch (Exception e) {
                                                failure = e;
                                                break hashFailed;
                                            }
                                        }
                                    }
                                    try {
                                        // Closed before digest(), since the stream is not closed
                                        // on the success path otherwise.
                                        stream.close();
                                        byte[] hash = digest.digest();
                                        byte[] hashName = {};
                                        decodeBytesB(hashName, new byte[]{});
                                        Charset charset = StandardCharsets.UTF_8;
                                        Preconditions.checkValueNotNull(hash, new String(hashName, charset).intern());
                                        // Each digest byte is turned into text by the formatter in
                                        // order, and the pieces are joined; this string is what is
                                        // compared with the policy digests.
                                        Function1<Object, Object> formatter = new ByteFormatterImpl(2);
                                        StringBuilder builder = new StringBuilder();
                                        builder.append("");
                                        int length = hash.length;
                                        int count = 0;
                                        for (; hashIndex < length; hashIndex++) {
                                            byte value = hash[hashIndex];
                                            count++;
                                            if (count > 1) {
                                                builder.append("");
                                            }
                                            builder.append((CharSequence) formatter.invoke(Byte.valueOf(value)));
                                        }
                                        builder.append("");
                                        digestHex = builder.toString();
                                        break hashed;
                                    } catch (Exception e) {
                                        failure = e;
                                    }
                                }
                                digestHex = null;
                            }
                            // A failed hash gives null here, so it matches only if the digest
                            // collection reports containing null.
                            if (digestList.contains(digestHex)) {
                                byte[] labelBytes = {};
                                decodeBytesB(labelBytes, new byte[]{});
                                Charset charset = StandardCharsets.UTF_8;
                                String label = new String(labelBytes, charset).intern();
                                // Records the matching digest as evidence, then returns the plain
                                // finding.
                                sink.add(new DetailEvidence(label, digestHex));
                                break found;
                            }
                        }
                    }
                }
                ApplicationInfo applicationInfo = info.applicationInfo;
                int isSystem;
                // 0x81: system app or updated system app
                if (applicationInfo == null || (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                    String sourceDir;
                    if (applicationInfo != null) {
                        sourceDir = applicationInfo.sourceDir;
                    } else {
                        sourceDir = null;
                    }
                    boolean firstMatch;
                    // Two decoded path prefixes are tried; a sourceDir starting with either marks
                    // the package as system even without the flags.
                    if (sourceDir != null) {
                        byte[] prefixBytes = {};
                        decodeBytesB(prefixBytes, new byte[]{});
                        Charset charset = StandardCharsets.UTF_8;
                        firstMatch = PathUtils.startsWith(sourceDir, new String(prefixBytes, charset).intern());
                    } else {
                        firstMatch = false;
                    }
                    int onSystemPath;
                    if (!firstMatch) {
                        boolean secondMatch;
                        if (sourceDir != null) {
                            byte[] prefixBytes = {};
                            decodeBytesB(prefixBytes, new byte[]{});
                            Charset charset = StandardCharsets.UTF_8;
                            secondMatch = PathUtils.startsWith(sourceDir, new String(prefixBytes, charset).intern());
                        } else {
                            secondMatch = false;
                        }
                        if (!secondMatch) {
                            onSystemPath = 0;
                        } else {
                            onSystemPath = 1;
                        }
                    } else {
                        onSystemPath = 1;
                    }
                    if (onSystemPath == 0) {
                        isSystem = 0;
                    } else {
                        isSystem = 1;
                    }
                } else {
                    isSystem = 1;
                }
                int untrustedInstaller;
                // Only non-system packages have their installer checked; system packages can never
                // yield a finding from here on.
                if (isSystem == 0) {
                    String packageName = info.packageName;
                    byte[] packageLabel = {};
                    decodeBytesB(packageLabel, new byte[]{});
                    Charset charset = StandardCharsets.UTF_8;
                    // A null package name is rejected before any installer lookup.
                    Preconditions.checkValueNotNull(packageName, new String(packageLabel, charset).intern());
                    String installerPackageName;
                    try {
                        String fallback;
                        // Below R the installer comes from getInstallerPackageName; from R on it
                        // is the initiating package of getInstallSourceInfo. A null from either
                        // becomes the decoded fallback name.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            installerPackageName = manager.getInstallerPackageName(packageName);
                            if (installerPackageName == null) {
                                byte[] fallbackBytes = {};
                                decodeBytesB(fallbackBytes, new byte[]{});
                                fallback = new String(fallbackBytes, charset);
                                installerPackageName = fallback.intern();
                            }
                        } else {
                            installerPackageName = manager.getInstallSourceInfo(packageName).getInitiatingPackageName();
                            if (installerPackageName == null) {
                                byte[] fallbackBytes = {};
                                decodeBytesB(fallbackBytes, new byte[]{});
                                fallback = new String(fallbackBytes, charset);
                                installerPackageName = fallback.intern();
                            }
                        }
                    } catch (Exception e) {
                        byte[] fallbackBytes = {};
                        decodeBytesB(fallbackBytes, new byte[]{});
                        Charset fallbackCharset = StandardCharsets.UTF_8;
                        installerPackageName = new String(fallbackBytes, fallbackCharset).intern();
                    }
                    byte[] expectedBytes = {};
                    decodeBytesB(expectedBytes, new byte[]{});
                    Charset compareCharset = StandardCharsets.UTF_8;
                    int untrusted;
                    // The installer is accepted if it equals the decoded expected name or appears
                    // in the policy's trusted installers; without a policy or list only the
                    // expected name is accepted.
                    if (!Preconditions.areEqual(installerPackageName, new String(expectedBytes, compareCharset).intern())) {
                        boolean contains;
                        if (policy != null) {
                            String[] trustedInstallers = policy.settings.trustedInstallers;
                            Collection trustedList;
                            if (trustedInstallers != null) {
                                trustedList = ArrayUtils.asList(trustedInstallers);
                            } else {
                                trustedList = null;
                            }
                            if (trustedList != null) {
                                contains = trustedList.contains(installerPackageName);
                            } else {
                                contains = false;
                            }
                        } else {
                            contains = false;
                        }
                        if (!contains) {
                            untrusted = 1;
                        } else {
                            untrusted = 0;
                        }
                    } else {
                        untrusted = 0;
                    }
                    if (untrusted != 0) {
                        byte[] labelBytes = {};
                        decodeBytesB(labelBytes, new byte[]{});
                        String label = new String(labelBytes, compareCharset).intern();
                        // Records the installer name as evidence as soon as it is judged
                        // untrusted, before the permission check.
                        sink.add(new DetailEvidence(label, installerPackageName));
                        untrustedInstaller = 1;
                    } else {
                        untrustedInstaller = 0;
                    }
                } else {
                    untrustedInstaller = 0;
                }
                String[] requestedPermissions = info.requestedPermissions;
                int[] requestedPermissionsFlags = info.requestedPermissionsFlags;
                String[][] permissionSets;
                ArrayList groups;
                // Each policy entry must be non-null and becomes one group; the groups keep the
                // policy order.
                if (policy != null && (permissionSets = policy.settings.permissionSets) != null) {
                    int length = permissionSets.length;
                    groups = new ArrayList<>(length);
                    for (String[] entry : permissionSets) {
                        Preconditions.checkElementNotNull(entry);
                        groups.add(ArrayUtils.asList(entry));
                    }
                } else {
                    groups = null;
                }
                Set granted;
                grant: {
                    // Needs at least one group and both permission arrays, otherwise no group can
                    // match.
                    if (groups != null && !groups.isEmpty() && requestedPermissions != null
                            && requestedPermissionsFlags != null) {
                        ArrayList grantedList = new ArrayList<>();
                        int index = 0;
                        // The flags array is parallel to the permissions array, so index walks
                        // both together.
                        for (String permission : requestedPermissions) {
                            int next = index + 1;
                            // 2: permission is granted
                            if ((requestedPermissionsFlags[index] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                                grantedList.add(permission);
                            }
                            index = next;
                        }
                        Set grantedSet = CollectionUtils.toSet(grantedList);
                        // Groups are tried in policy order and the first that matches ends the
                        // search.
                        groupLoop: for (List group : (ArrayList<List>) groups) {
                            ApplicationInfo groupAppInfo = info.applicationInfo;
                            if (groupAppInfo != null) {
                                byte[] permissionBytes = {};
                                decodeBytesB(permissionBytes, new byte[]{});
                                Charset charset = StandardCharsets.UTF_8;
                                // When the app requests a decoded permission and the group
                                // contains a decoded member, the app op mode is asked for instead
                                // of relying only on the grant flags.
                                if (ArrayUtils.contains(requestedPermissions, new String(permissionBytes, charset).intern()) && !group.isEmpty()) {
                                    byte[] memberBytes = {};
                                    decodeBytesB(memberBytes, new byte[]{});
                                    if (group.contains(new String(memberBytes, charset).intern())) {
                                        try {
                                            int mode;
                                            Integer result;
                                            // Q and later query by op name; older platforms use
                                            // checkOpLegacy. A null manager gives a null result,
                                            // which never counts as allowed.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                AppOpsManager opsManager = this.appOpsManager;
                                                if (opsManager == null) {
                                                    result = null;
                                                } else {
                                                    byte[] opBytes = {};
                                                    decodeBytesB(opBytes, new byte[]{});
                                                    mode = opsManager.unsafeCheckOpNoThrow(new String(opBytes,
                                                            charset).intern(), groupAppInfo.uid, info.packageName);
                                                    result = mode;
                                                }
                                            } else {
                                                String packageName = info.packageName;
                                                byte[] packageLabel = {};
                                                decodeBytesB(packageLabel, new byte[]{});
                                                Preconditions.checkValueNotNull(packageName, new String(packageLabel, charset).intern());
                                                mode = checkOpLegacy(groupAppInfo, packageName);
                                                result = mode;
                                            }
                                            // 0: MODE_ALLOWED
                                            if (result != null && result.intValue() == AppOpsManager.MODE_ALLOWED) {
                                                byte[] labelBytes = {};
                                                decodeBytesB(labelBytes, new byte[]{});
                                                String label = new String(labelBytes, charset).intern();
                                                sink.add(new PermissionEvidence(label, group));
                                                granted = CollectionUtils.toSet(group);
                                                break grant;
                                            }
                                        } catch (Exception ignored) {}
                                    }
                                }
                            }
                            // An empty group is skipped. Otherwise every member must be in
                            // grantedSet; for group [A, B] with only A granted, the loop moves to
                            // the next group.
                            if (!group.isEmpty()) {
                                if (!group.isEmpty()) {
                                    Iterator iterator = group.iterator();
                                    while (iterator.hasNext()) {
                                        if (!grantedSet.contains((String) iterator.next())) {
                                            continue groupLoop;
                                        }
                                    }
                                }
                                byte[] labelBytes = {};
                                decodeBytesB(labelBytes, new byte[]{});
                                Charset charset = StandardCharsets.UTF_8;
                                String label = new String(labelBytes, charset).intern();
                                sink.add(new PermissionEvidence(label, group));
                                granted = CollectionUtils.toSet(group);
                                break grant;
                            }
                        }
                    }
                    // Reached when no group matched or the preconditions failed.
                    granted = null;
                }
                // Evidence was already added to the sink even when null is returned. A granted
                // group without an untrusted installer therefore produces evidence but no finding.
                if (untrustedInstaller != 0 && granted != null) {
                    byte[] labelBytes = {};
                    decodeBytesB(labelBytes, new byte[]{});
                    Charset charset = StandardCharsets.UTF_8;
                    String label = new String(labelBytes, charset).intern();
                    return new PackageFinding(label, granted);
                }
                if (untrustedInstaller != 0) {
                    byte[] labelBytes = {};
                    decodeBytesB(labelBytes, new byte[]{});
                    Charset charset = StandardCharsets.UTF_8;
                    String label = new String(labelBytes, charset).intern();
                    return new PackageFinding(label, null);
                }
                return null;
            }
            // Reports the tracked list position as text; a package at position 2 gives "2".
            byte[] labelBytes = {};
            decodeBytesB(labelBytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            String label = new String(labelBytes, charset).intern();
            sink.add(new DetailEvidence(label, String.valueOf(indexOf)));
        }
        // Shared return for tracked-name and digest hits, with no permission set.
        byte[] labelBytes = {};
        decodeBytesB(labelBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String label = new String(labelBytes, charset).intern();
        return new PackageFinding(label, null);
    }
}
