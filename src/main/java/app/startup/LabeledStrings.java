/*
 * An immutable pair of a non-null name and an optional String array, with value-based equality,
 * hashing and text form. The constructor rejects a null name through Kotlin's parameter check.
 * equals and hashCode compare the array by content, so two instances with equal names and equal
 * arrays are interchangeable as map keys. toString and the null-check messages take their fixed
 * text from decodeBytes, which rewrites a byte array in place with a key in a state-driven loop.
 */
package app.startup;

import app.bits.BitMixer;
import app.support.PluginUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class LabeledStrings {
    public final String name;
    public final String[] values;

    public LabeledStrings(String name, String[] values) {
        byte[] decryptedBytes = {};
        byte[] tmpKeyVar = {};

        // Builds the message text used by the null check below.
        decodeBytes(decryptedBytes, tmpKeyVar);


        // Throws a NullPointerException when name is null. values is not checked and may be null.
        Intrinsics.checkNotNullParameter(name, new String(decryptedBytes, StandardCharsets.UTF_8).intern());
        this.name = name;
        this.values = values;
    }

    // Rewrites data in place using key, driven by an obfuscated state machine.
    public static void decodeBytes(byte[] data, byte[] key) {
        // source is the caller's array, so every write below changes it in place.
        byte[] source = data;
        byte[] keyBytes = null;
        int tail = 0;
        int offset = 0;
        int nextTail = 0;
        // Starting state; each later pass takes its switch key from the value left by the previous
        // case.
        int state = 1516727821;
        byte[] target = null;
        while (true) {
            int topBit = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int mixed = BitMixer.mix(0x26cc2060 & ~topBit & shifted, shifted, topBit, (topBit | 0x26cc2060) & shifted);
            int sum = (mixed ^ 0x264c5215) + (mixed & 0x264c5215) * 2;
            int flag = 1;
            // Any case that breaks, or a key matching no case, falls back to -365117735 at the end
            // of the pass.
            state = -365117735;
            switch (~sum + (sum | 1) * 2 ^ 0x3962f1ef) {
                case -1896910703:
                    {
                        int length = target.length;
                        int negTail = 0 - tail;
                        // (a ^ b) + 2*(a & b) equals a + b, giving index length - tail; for length
                        // 7 and tail 3 it is 4.
                        int position = (length ^ negTail) + (length & negTail) * 2;
                        byte keyByte = keyBytes[position];
                        int length1 = target.length;
                        int posTail = 0 - negTail;
                        int merged = posTail | length1;
                        byte otherByte = keyBytes[PluginUtils.combineIndex(posTail, 2, merged, length1 ^ posTail ^ merged)];
                        // 2*(a | b) - (a ^ b) equals a + b: the key byte is replaced by its byte
                        // sum with otherByte.
                        keyBytes[position] = (byte) ((byte) ((byte) 2 * (byte) (otherByte | keyByte)) - (byte) (otherByte ^ keyByte));
                        state = -746753280;
                        continue;
                    }
                case -1725904394:
                    {
                        // The remainder counts bytes after the last whole word; for length 7 it is
                        // 3.
                        nextTail = target.length % 4;
                        long current = nextTail;
                        long limit = 1;
                        // The shift-and-mask yields 1 only when current < limit, so this branch is
                        // taken when the length is a multiple of 4.
                        if (((current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1) != 0) {
                            state = -458924450;
                            continue;
                        }
                        break;
                    }
                case -1399959314:
                    {
                        // Processes one group of four bytes in both key and data, starting at
                        // offset.
                        int first = BitMixer.mix(0xb82b9fa4 & offset, offset, 3, 0xb82b9fa7 & offset);
                        byte keyHigh = (byte) keyBytes[first];
                        int keyTop = (keyHigh & 0x1000000) * (keyHigh | 0x1000000) + (keyHigh & 0xfeffffff) * (~keyHigh & 0x1000000);
                        int before = offset - 1;
                        // For offset a multiple of 4, offset | 0xfffffffd is -3, so second =
                        // offset + 2 and third = offset + 1; at offset 4 they are 6 and 5.
                        int second = before - (offset | 0xfffffffd);
                        int keySecond = keyBytes[second] & 0xff;
                        // For a byte value 0..255, ~v & 0x10000 is 0x10000, so keyMid is v << 16.
                        int keyMid = keySecond * (~keySecond & 0x10000);
                        int keyUpper = PluginUtils.sumOfFour(keyMid, keyTop, 1, -1 - keyMid | -1 - keyTop);
                        int third = before - (offset | 0xfffffffe);
                        int keyThird = keyBytes[third] & 0xff;
                        int keyLow = keyThird * (~keyThird & 0x100);
                        int keyPartial = keyLow - 1 - (~keyUpper | keyLow);
                        int keyLast = keyBytes[offset] & 0xff;
                        int keyWord = PluginUtils.sumOfFour(keyPartial, keyLast, 1, -1 - keyPartial | -1 - keyLast);
                        byte dataHigh = (byte) target[first];
                        int dataTop = (dataHigh & 0x1000000) * (dataHigh | 0x1000000) + (0xfeffffff & dataHigh) * (~dataHigh & 0x1000000);
                        int dataSecond = target[second] & 0xff;
                        int dataUpper = (dataSecond * (~dataSecond & 0x10000) & ~dataTop) + dataTop;
                        int dataThird = target[third] & 0xff;
                        int dataLow = dataThird * (~dataThird & 0x100);
                        int dataPartial = ~((~dataLow | 0x3652d953 | dataUpper) - (dataLow & 0x3652d953 | dataUpper));
                        int dataLast = target[offset] & 0xff;
                        int dataWord = ~((~dataPartial | 0x557285b4 | dataLast) - (dataPartial & 0x557285b4 | dataLast));
                        double keyValue = keyWord;
                        // Both NaN comparisons are false, so the ternary yields 1 and the shift
                        // amount 1 >>> 31 is 0.
                        int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                        int adjusted = -1254002618 - (shiftedKey & 2 | -1672003491 - shiftedKey);
                        // a + b - 2*(a & b) equals a ^ b, so the data word is XORed with the
                        // adjusted key word.
                        int word = adjusted + dataWord - (adjusted & dataWord) * 2;
                        // Splits the word back across the four positions, lowest byte at offset.
                        target[offset] = (byte) word;
                        target[third] = (byte) (word >>> 8);
                        target[second] = (byte) (word >>> 16);
                        target[first] = (byte) (word >>> 24);
                        // Adds 4 to offset, using the same xor-plus-carry identity.
                        offset = (offset ^ 4) + (offset & 4) * 2;
                        int length = target.length;
                        int negRest = 0 - target.length % 4;
                        long current = offset;
                        // Continues the word loop while offset is below a bound from StartupUtils
                        // based on the length and its remainder.
                        long limit = StartupUtils.scale(length & 2 | StartupUtils.blend(negRest, length), negRest * 3);
                        int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                        state = below != 0 ? -1605440657 : -365117735;
                        if (below != 0) {
                            continue;
                        }
                        state = -169475207;
                        continue;
                    }
                case -1135475043:
                    return;
                case 180635757:
                    {
                        int length = data.length;
                        int negRest = 0 - data.length % 4;
                        // The sum works out to length minus length % 4: 7 gives 4, which enters
                        // the word case, and 2 gives 0, which goes straight to -169475207.
                        if ((length ^ ~negRest) + (length | negRest) * 2 + 1 <= 0) {
                            flag = 0;
                        }
                        state = flag != 0 ? -1605440657 : -365117735;
                        if (flag == 0) {
                            state = -169475207;
                        }
                        // The working arrays and offset are set only here.
                        keyBytes = key;
                        target = source;
                        offset = 0;
                        continue;
                    }
                case 511524454:
                    {
                        int length = target.length;
                        int negTail = 0 - tail;
                        int posTail = 0 - negTail;
                        int length1 = target.length;
                        // The expressions reduce to length - tail, so the same index is read in
                        // data and key and written in data.
                        byte dataByte = target[(length1 | negTail) * 2 - (length1 ^ negTail)];
                        int length2 = target.length;
                        byte keyByte = keyBytes[(negTail ^ length2) + (length2 & negTail) * 2];
                        // (k - d) + 2*(~k & d) equals k ^ d, so the byte is XORed with the key.
                        target[(length ^ posTail) - (~length & posTail) * 2] = (byte) ((byte) ((byte) keyByte - (byte) dataByte)
                                + (byte) ((byte) 2 * (byte) (~keyByte & dataByte)));
                        nextTail = BitMixer.step(tail, 3, ~tail * 2);
                        long current = tail;
                        long limit = 2;
                        // The tail loop stays active while tail is below 2; nextTail comes from
                        // BitMixer.step.
                        if (((current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1) != 0) {
                            state = -458924450;
                            continue;
                        }
                        state = -365117735;
                        continue;
                    }
                case 961838909:
                    {
                        int length = target.length;
                        int negRest = 0 - nextTail;
                        double keyValue = (byte) keyBytes[(length | negRest) - (0x9dab291 & ~negRest & length) + ((negRest | 0x9dab291) & length)];
                        // A NaN comparison gives 1, which fails <= -1, so flag keeps 1 and the
                        // state becomes -746753280.
                        if ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        if (flag == 0) {
                            state = 1093626513;
                        }
                        if (flag != 0) {
                            state = -746753280;
                        }
                        tail = nextTail;
                        continue;
                    }
                default:
                    break;
            }
            state = -365117735;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        // A null argument gives a null class, and no other class matches LabeledStrings.class, so
        // both return false.
        Class otherClass = (obj == null ? null : obj.getClass());
        if(!LabeledStrings.class.equals(otherClass)) {
            return false;
        }

        byte[] messageBytes = {};
        decodeBytes(messageBytes, new byte[0]);
        // obj was already shown non-null by the class check, so this check passes before the cast.
        Intrinsics.checkNotNull(obj, new String(messageBytes, StandardCharsets.UTF_8).intern());
        LabeledStrings other = ((LabeledStrings)obj);
        // Intrinsics.areEqual handles a null on either side.
        if(!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }

        String[] otherValues = other.values;
        String[] ownValues = this.values;
        // Two null arrays count as equal; a null array never equals a non-null one. Otherwise the
        // elements are compared in order.
        if(ownValues != null) {
            if(otherValues == null) {
                return false;
            }

            if(!Arrays.equals(ownValues, otherValues)) {
                return false;
            }
        }
        else if(otherValues != null) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // name is never null because of the constructor check, so this call does not throw.
        int nameHash = this.name.hashCode();
        String[] ownValues = this.values;
        // Uses 31 * nameHash + array hash, with 0 for a null array, which keeps it consistent with
        // equals. With a null array the result is nameHash * 31.
        return nameHash * 31 + (ownValues != null ? Arrays.hashCode(ownValues) : 0);
    }

    @Override
    public final String toString() {
        // Arrays.toString gives "null" for a null array, so toString works in that case too.
        String valuesText = Arrays.toString(this.values);

        byte[] textBytes = {};
        decodeBytes(textBytes, new byte[0]);
        // The result is built from three pieces of decoded text placed before the name, between
        // name and values, and after the values.
        String result = new String(textBytes, StandardCharsets.UTF_8).intern();
        textBytes = new byte[] {};
        decodeBytes(textBytes, new byte[0]);
        result += this.name + new String(textBytes, StandardCharsets.UTF_8).intern();
        textBytes = new byte[] { -34 };
        decodeBytes(textBytes, new byte[0]);
        return result + valuesText + new String(textBytes, StandardCharsets.UTF_8).intern();
    }
}
