/*
 * Reports during startup whether the stored key type is an encrypted one. The constructor passes
 * each argument, with a decoded name, to Preconditions.checkParameter. It then keeps the given
 * CheckReporter and NetworkState and builds a second CheckReporter from the context. configure
 * reads a KeyType from that second reporter, sends CheckFlag.ENCRYPTED_STORAGE with the outcome to
 * the first, and for plain storage calls update(1, label) on the NetworkState. decodeMasked and
 * decodeXor supply every such name and label by rewriting a byte array in place with a paired key
 * array before it is read as UTF-8.
 */
package app.startup;

import android.content.Context;

import arith.BitMix;
import bitops.WordMix;
import checks.Preconditions;

import java.nio.charset.StandardCharsets;

import kotlin.NoWhenBranchMatchedException;

public final class StorageCheck implements ContextInitializer {
    /**
     * Receives the ENCRYPTED_STORAGE result in configure; reporting is the only call made on it
     * here.
     */
    public final CheckReporter config;

    /**
     * Touched only in configure, where its owner is null-checked and, for unencrypted storage,
     * update is called with a decoded label.
     */
    public final NetworkState prefsEditor;

    /**
     * Built in the constructor from the context and the argument 0; configure reads the KeyType
     * from it, so it decides between encrypted and plain.
     */
    public final CheckReporter legacyStore;

    static {
        // Runs once when the class is initialised: a tag is decoded with decodeMasked and interned
        // as a UTF-8 string, but it is not stored in any field.
        byte[] tagBytes = new byte[]{};
        byte[] tagKey = new byte[]{};
        decodeMasked(tagBytes, tagKey);
        new String(tagBytes, StandardCharsets.UTF_8).intern();
    }

    /**
     * All three arguments are checked before any field is assigned. Each name array must be
     * decoded before new String reads it, because the decode routines rewrite the array in place
     * rather than returning a copy.
     */
    public StorageCheck(Context context, CheckReporter config, NetworkState prefsEditor) {
        byte[] className = new byte[]{};
        byte[] key = new byte[]{};
        decodeXor(className, key);
        String ctx =  new String(className, StandardCharsets.UTF_8).intern();
        Preconditions.checkParameter(context, ctx);
        byte[] className1 = new byte[]{};
        byte[] key1 = new byte[]{};
        decodeXor(className1, key1);
        String cfgName =  new String(className1, StandardCharsets.UTF_8).intern();
        Preconditions.checkParameter(config, cfgName);
        byte[] className2 = new byte[]{};
        byte[] key2 = new byte[]{};
        decodeXor(className2, key2);
        String editorName =  new String(className2, StandardCharsets.UTF_8).intern();
        Preconditions.checkParameter(prefsEditor, editorName);
        byte[] internedBytes = new byte[]{};
        byte[] internedKey = new byte[]{};
        decodeMasked(internedBytes, internedKey);
        String internedName =  new String(internedBytes, StandardCharsets.UTF_8).intern();
        byte[] internedBytes2 = new byte[]{};
        byte[] internedKey2 = new byte[]{};
        decodeMasked(internedBytes2, internedKey2);
        String internedName2 =  new String(internedBytes2, StandardCharsets.UTF_8).intern();
        this.config = config;
        this.prefsEditor = prefsEditor;
        // legacyStore is the only field built here rather than passed in, and it uses the caller's
        // context.
        this.legacyStore = new CheckReporter(context, 0);
    }

    // Decodes data in place, combining it with key word by word.
    public static void decodeMasked(byte[] data, byte[] key) {
        // Runs as a loop over an int state. Each pass turns state into a switch label with fixed
        // bit arithmetic, the chosen case does one step of the decode, and that case sets state
        // for the next pass; only the label -625567707 returns. Local variables carry the working
        // arrays, the current word offset and the tail counters from one pass to the next.
        byte[] source = data;
        byte[] keyBytes = null;
        int tailStart = 0;
        int offset = 0;
        int tailLength = 0;
        int state = -894652659;
        byte[] dataBytes = null;
        while (true) {
            // highBit, shifted, combined and mixed read no data and only derive the switch label
            // from state, so changing any state constant changes which case runs next.
            int highBit = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int combined = shifted + highBit - (shifted & highBit);
            int mixed = (combined ^ 0x56e7650f) + (combined & 0x56e7650f) * 2;
            int hasWords = 1;
            int nextState = 145880015;
            // These presets are renewed on every pass. A case that continues without assigning
            // state runs next with this value, and hasWords and nextState start again from 1 and
            // their preset.
            state = 1298988808;
            switch (mixed - 1434379843 + (~mixed & 0x557ee643) * 2) {
                case -1970406716:
                    {
                        // Rewrites one tail byte of the key. keyIndex works out to data length -
                        // tailStart, the same position nextKeyByte is read from. The stored value
                        // 2*(a&~b) - (a^b) equals a - b, so with b = -keyByte the key byte becomes
                        // twice its old value modulo 256. key is therefore changed as well as
                        // data, and it must be at least as long as data.
                        int dataLength = dataBytes.length;
                        int negTail = 0 - tailStart;
                        int invTail = ~negTail;
                        int keyIndex = (dataLength | negTail) - (0x23ed3929 & invTail & dataLength) + ((negTail | 0x23ed3929) & dataLength);
                        byte keyByte = keyBytes[keyIndex];
                        int dataLength2 = dataBytes.length;
                        byte nextKeyByte = keyBytes[(dataLength2 ^ invTail) + (negTail | dataLength2) * 2 + 1];
                        int negKeyByte = (byte) 0 - (byte) keyByte;
                        keyBytes[keyIndex] = (byte) ((byte) ((byte) 2 * (byte) (nextKeyByte & ~negKeyByte)) - (byte) (nextKeyByte ^ negKeyByte));
                        state = -34715366;
                        continue;
                    }
                case -1882653318:
                    {
                        // Processes one four-byte word at offset, which stays a multiple of 4.
                        // With offset's low two bits clear, index3 is offset + 3 and index2 is
                        // offset + 2, while index1 comes from BitMix.blend. Key and data bytes at
                        // those positions are each merged into an int with the byte at offset
                        // lowest, then combined and written back.
                        int index3 = offset - 1 - (offset | 0xfffffffc);
                        byte keyHigh = (byte) keyBytes[index3];
                        int keyHighWord = (keyHigh & 0x1000000) * (keyHigh | 0x1000000) + (keyHigh & 0xfeffffff) * (~keyHigh & 0x1000000);
                        int index2 = offset + 3 + (-1 - offset | 0xfffffffd);
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyWord2 = keyByte2 * (~keyByte2 & 0x10000);
                        int keyPartial = ~((keyHighWord | (~keyWord2 | 0x45bca602)) - (keyWord2 & 0x45bca602 | keyHighWord));
                        int index1 = BitMix.blend(0x29123d34 & offset, offset, 1, 0x29123d35 & offset);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyPartial2 = (~keyPartial & keyByte1 * (~keyByte1 & 0x100)) + keyPartial;
                        int keyWord = keyPartial2 - 1 - (~(keyBytes[offset] & 0xff) | keyPartial2);
                        byte dataHigh = (byte) dataBytes[index3];
                        int dataHighWord = (dataHigh & 0x1000000) * (dataHigh | 0x1000000) + (dataHigh & 0xfeffffff) * (~dataHigh & 0x1000000);
                        int dataByte2 = dataBytes[index2] & 0xff;
                        int dataWord2 = dataByte2 * (~dataByte2 & 0x10000);
                        int dataPartial = ~((dataHighWord | (~dataWord2 | 0xe56f6087)) - (dataWord2 & 0xe56f6087 | dataHighWord));
                        int dataByte1 = dataBytes[index1] & 0xff;
                        int dataWord1 = dataByte1 * (~dataByte1 & 0x100);
                        int dataByte0 = dataBytes[offset] & 0xff;
                        int dataWord = (dataWord1 + dataPartial - (dataWord1 & dataPartial) & ~dataByte0) + dataByte0;
                        double keyWordValue = keyWord;
                        // Any comparison with NaN is false, so the ternary yields 1. Since 1 >>>
                        // 31 is 0, the key word is shifted by zero places.
                        int shiftedKey = keyWord << ((keyWordValue < Double.NaN ? -1 : keyWordValue == Double.NaN ? 0 : 1) >>> 31);
                        // a + b - 2*(a & b) equals a ^ b, so xored is the key word xor the data
                        // word; result then mixes that with two constants.
                        int xored = shiftedKey + dataWord - (shiftedKey & dataWord) * 2;
                        int result = 659933421 - (xored & 2 | -1983400303 - xored);
                        // Written back low byte first, the same order in which the bytes were
                        // merged.
                        dataBytes[offset] = (byte) result;
                        dataBytes[index1] = (byte) (result >>> 8);
                        dataBytes[index2] = (byte) (result >>> 16);
                        dataBytes[index3] = (byte) (result >>> 24);
                        // (offset ^ 4) + (offset & 4)*2 equals offset + 4. The loop goes on while
                        // offset is below length - length % 4. For a 10-byte array, words start at
                        // 0 and 4, offset stops at 8, and the last 2 bytes are left for the tail
                        // cases.
                        offset = (offset ^ 4) + (offset & 4) * 2;
                        int dataLength = dataBytes.length;
                        int negRemainder = 0 - dataBytes.length % 4;
                        long offsetValue = offset;
                        long limit = (dataLength ^ negRemainder) + (dataLength & negRemainder) * 2;
                        int more = (offsetValue < limit ? -1 : offsetValue == limit ? 0 : 1) >>> 31 & 1;
                        if (more != 0) {
                            nextState = 196573321;
                        }
                        if (more != 0) {
                            state = -826922365;
                            continue;
                        }
                        state = nextState;
                        continue;
                    }
                case -625567707:
                    return;
                case 172635213:
                    {
                        int dataLength = dataBytes.length;
                        int negTail = 0 - tailLength;
                        // The key byte at length - tailLength is compared with NaN, so the
                        // comparison yields 1 and state is set to -34715366 here. tailStart then
                        // takes tailLength, and the next tail step works at that position.
                        double keyValue = (byte) keyBytes[(dataLength ^ negTail) + (dataLength & negTail) * 2];
                        if ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) <= -1) {
                            state = 196573321;
                        } else {
                            state = -34715366;
                        }
                        tailStart = tailLength;
                        continue;
                    }
                case 614184219:
                    {
                        int dataLength = dataBytes.length;
                        int negTail = 0 - tailStart;
                        // The tail byte at length - tailStart is combined with the key byte at the
                        // same position by k + d - 2*(k & d), which equals k ^ d. The index it is
                        // stored at comes from IndexMix.spread and IndexMix.locate.
                        int partial = IndexMix.spread(negTail, dataLength);
                        int dataLength2 = dataBytes.length;
                        byte dataByte = dataBytes[(dataLength2 ^ negTail) + (dataLength2 & negTail) * 2];
                        int dataLength3 = dataBytes.length;
                        int tailPos = 0 - negTail;
                        byte keyByte = keyBytes[(~tailPos & dataLength3) * 2 - (dataLength3 ^ tailPos)];
                        dataBytes[IndexMix.locate(dataLength & 2 | partial, negTail * 3)] = (byte) ((byte) ((byte) keyByte + (byte) dataByte)
                                - (byte) ((byte) 2 * (byte) (keyByte & dataByte)));
                        // The two constants share no bits and together cover all 32, so their sum
                        // is -1. With tailStart ORed in, the result works out to tailStart - 1 for
                        // tailStart 1 to 3: 3 gives 2, 2 gives 1 and 1 gives 0.
                        tailLength = (0xebda5001 | tailStart) + (0x1425affe | tailStart);
                        long tailValue = tailStart;
                        long limit = 2;
                        // A value below 2 means tailStart was 1, the last byte. That path breaks
                        // out of the switch, where state is overwritten.
                        int below = (tailValue < limit ? -1 : tailValue == limit ? 0 : 1) >>> 31 & 1;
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
                        int dataLength = data.length;
                        // remainder is length % 4, and the xor-minus form equals length -
                        // remainder, the bytes that fill whole words. A 3-byte array gives 0, so
                        // hasWords is cleared and state goes to nextState instead.
                        int remainder = 0 - (0 - data.length % 4);
                        if ((dataLength ^ remainder) - (~dataLength & remainder) * 2 <= 0) {
                            hasWords = 0;
                        }
                        if (hasWords != 0) {
                            nextState = 196573321;
                        }
                        if (hasWords != 0) {
                            state = -826922365;
                        } else {
                            state = nextState;
                        }
                        // The working arrays are assigned only here, so this case has to run
                        // before any step that reads dataBytes or keyBytes; offset starts at the
                        // first word.
                        keyBytes = key;
                        dataBytes = source;
                        offset = 0;
                        continue;
                    }
                case 1888416065:
                    {
                        // tailLength counts the 0 to 3 bytes after the last whole word; a count of
                        // 0 takes the break path.
                        tailLength = dataBytes.length % 4;
                        long tailValue = tailLength;
                        long limit = 1;
                        int below = (tailValue < limit ? -1 : tailValue == limit ? 0 : 1) >>> 31 & 1;
                        if (below != 0) {
                            state = 196573321;
                        }
                        if (below != 0) {
                            break;
                        }
                        continue;
                    }
                default:
                    state = 196573321;
                    continue;
            }
            // Reached only when a case breaks out of the switch, so this replaces any state that
            // the breaking case assigned just before.
            state = -518432968;
        }
    }

    // Decodes data in place by xor-ing it with key word by word.
    public static void decodeXor(byte[] data, byte[] key) {
        // Uses the same state-loop layout as decodeMasked with its own constants. Each pass
        // derives a label, BitMix.select picks the branch, and the case sets state; only the label
        // 769572960 returns. As in decodeMasked, key is read at data's positions, so it must be at
        // least as long as data, and its tail bytes are rewritten as well.
        byte[] source = data;
        byte[] dataBytes = null;
        int tailStart = 0;
        int offset = 0;
        int tailLength = 0;
        int state = -585497720;
        byte[] keyBytes = null;
        while (true) {
            int highBit = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int combined = ~((~shifted | 0xf1cb17fb | highBit) - (shifted & 0xf1cb17fb | highBit));
            int mixed = -1081514022 - (combined & 2 | -10362931 - combined);
            int branch = BitMix.select(mixed | 0xe67a7917, mixed, -428181225);
            int hasWords = 1;
            int nextState = 2100390411;
            state = -897645243;
            switch (branch) {
                case -1819084085:
                    {
                        int dataLength = dataBytes.length;
                        int negTail = 0 - tailStart;
                        int dataLength2 = dataBytes.length;
                        int tailPos = 0 - negTail;
                        byte dataByte = dataBytes[(dataLength2 & ~tailPos) - (~dataLength2 & tailPos)];
                        int dataLength3 = dataBytes.length;
                        byte keyByte = keyBytes[(dataLength3 | negTail) - (0x9bfb9859 & ~negTail & dataLength3) + ((negTail | 0x9bfb9859) & dataLength3)];
                        // Tail step: dataByte and keyByte both come from length - tailStart, and
                        // the value stored at that same position is 2*(k | d) - k - d, which
                        // equals k ^ d.
                        dataBytes[(dataLength | negTail) * 2 - (dataLength ^ negTail)] = (byte) ((byte) ((byte) ((byte) 2 * (byte) (keyByte | dataByte))
                                - (byte) keyByte) - (byte) dataByte);
                        // Works out to tailStart - 1. tailStart 3 gives 4 - 2, tailStart 2 gives 4
                        // - 3 and tailStart 1 gives 4 - 4.
                        tailLength = 4 - (5 - tailStart | tailStart & 2);
                        long tailValue = tailStart;
                        long limit = 2;
                        // A value below 2 means tailStart was 1. That path continues with
                        // nextState, while larger values break and pick up the state set after the
                        // switch.
                        int below = (tailValue < limit ? -1 : tailValue == limit ? 0 : 1) >>> 31 & 1;
                        if (below == 0) {
                            nextState = -897645243;
                        }
                        if (below != 0) {
                            state = nextState;
                            continue;
                        }
                        break;
                    }
                case -1350640889:
                    {
                        int dataLength = data.length;
                        int negRemainder = 0 - data.length % 4;
                        // The expression reduces to length - length % 4. A value of zero or less
                        // clears hasWords; when words exist, the following if overrides the
                        // ternary's choice.
                        if ((dataLength | negRemainder) - (0x3831aa16 & ~negRemainder & dataLength) + ((negRemainder | 0x3831aa16) & dataLength) <= 0) {
                            hasWords = 0;
                        }
                        state = hasWords != 0 ? -897645243 : 1251644638;
                        if (hasWords != 0) {
                            state = -1469476344;
                        }
                        keyBytes = key;
                        dataBytes = source;
                        offset = 0;
                        continue;
                    }
                case -477594107:
                    {
                        int dataLength = dataBytes.length;
                        int negTail = 0 - tailStart;
                        int keyIndex = (dataLength | negTail) - (0xe14783f0 & ~negTail & dataLength) + ((negTail | 0xe14783f0) & dataLength);
                        byte keyByte = keyBytes[keyIndex];
                        int dataLength2 = dataBytes.length;
                        byte nextKeyByte = keyBytes[(negTail | dataLength2) * 2 - (dataLength2 ^ negTail)];
                        int negKeyByte = (byte) 0 - (byte) keyByte;
                        int merged = negKeyByte | nextKeyByte;
                        // With n = -k, merged - 2*n + (k ^ n ^ merged) reduces to k - n, so the
                        // key byte at length - tailStart doubles modulo 256.
                        keyBytes[keyIndex] = (byte) ((byte) ((byte) merged - (byte) ((byte) 2 * (byte) negKeyByte))
                                + (byte) (nextKeyByte ^ negKeyByte ^ merged));
                        state = -1057239115;
                        continue;
                    }
                case 769572960:
                    return;
                case 783648904:
                    {
                        // With offset a multiple of 4, index3 is offset + 3, evenBit is 0 so
                        // index2 is offset + 2, and index1 is offset + 1. Key and data words are
                        // built with the byte at offset lowest, and WordMix.merge adds in that low
                        // byte.
                        int index3 = offset + 4 + (-1 - offset | 0xfffffffc);
                        byte keyHigh = (byte) keyBytes[index3];
                        int keyHighWord = (keyHigh & 0x1000000) * (keyHigh | 0x1000000) + (keyHigh & 0xfeffffff) * (~keyHigh & 0x1000000);
                        int evenBit = offset & 2;
                        int index2 = offset + 2 - evenBit;
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyWord2 = keyByte2 * (~keyByte2 & 0x10000);
                        int keyPartial = ~((keyHighWord | (~keyWord2 | 0x1bdaa809)) - (keyWord2 & 0x1bdaa809 | keyHighWord));
                        int index1 = offset + 1 - (offset & 1);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyWord1 = keyByte1 * (~keyByte1 & 0x100);
                        int keyPartial2 = ~((keyPartial | (~keyWord1 | 0x4f34c9ef)) - (keyWord1 & 0x4f34c9ef | keyPartial));
                        int keyByte0 = keyBytes[offset] & 0xff;
                        int keyWord = WordMix.merge(keyPartial2, keyByte0, 1, -1 - keyPartial2 | -1 - keyByte0);
                        byte dataHigh = (byte) dataBytes[index3];
                        int dataHighWord = (dataHigh & 0x1000000) * (dataHigh | 0x1000000) + (dataHigh & 0xfeffffff) * (~dataHigh & 0x1000000);
                        int dataByte2 = dataBytes[index2] & 0xff;
                        int dataWord2 = dataByte2 * (~dataByte2 & 0x10000);
                        int dataPartial = BitMix.blend(~dataHighWord & 0x622bed86 & dataWord2, dataWord2, dataHighWord, (dataHighWord | 0x622bed86) & dataWord2);
                        int dataByte1 = dataBytes[index1] & 0xff;
                        int dataWord1 = dataByte1 * (~dataByte1 & 0x100);
                        int dataPartial2 = ~((dataPartial | (~dataWord1 | 0x853f6546)) - (dataWord1 & 0x853f6546 | dataPartial));
                        int dataByte0 = dataBytes[offset] & 0xff;
                        int dataWord = WordMix.merge(dataPartial2, dataByte0, 1, -1 - dataPartial2 | -1 - dataByte0);
                        double keyWordValue = keyWord;
                        // Comparing with NaN is always false, so the shift is by zero and result
                        // is the plain xor of the key word and the data word.
                        int shiftedKey = keyWord << ((keyWordValue < Double.NaN ? -1 : keyWordValue == Double.NaN ? 0 : 1) >>> 31);
                        int result = shiftedKey + dataWord - (shiftedKey & dataWord) * 2;
                        dataBytes[offset] = (byte) result;
                        dataBytes[index1] = (byte) (result >>> 8);
                        dataBytes[index2] = (byte) (result >>> 16);
                        dataBytes[index3] = (byte) (result >>> 24);
                        // With evenBit 0 this is -11 - (-15 - offset), which is offset + 4.
                        offset = -11 - (-15 - offset | evenBit);
                        int dataLength = dataBytes.length;
                        int alignment = WordMix.alignment(dataBytes.length);
                        long offsetValue = offset;
                        // The limit reduces to length - WordMix.alignment(length); words are
                        // processed while offset stays below it.
                        long limit = (dataLength & ~alignment) * 2 - (dataLength ^ alignment);
                        int more = (offsetValue < limit ? -1 : offsetValue == limit ? 0 : 1) >>> 31 & 1;
                        if (more == 0) {
                            state = 1251644638;
                        }
                        if (more != 0) {
                            state = -1469476344;
                            continue;
                        }
                    }
                // When no word remains, case 783648904 has no break and drops into this default,
                // which continues with state 1251644638.
                default:
                    continue;
                case 1758587480:
                    {
                        int dataLength = dataBytes.length;
                        int negTail = 0 - tailLength;
                        double keyValue = (byte) keyBytes[(dataLength | negTail) - (0x310b7971 & ~negTail & dataLength)
                                + ((negTail | 0x310b7971) & dataLength)];
                        // The comparison with NaN yields 1, so state becomes -1057239115 here;
                        // tailStart then takes tailLength for the next tail step.
                        if ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) <= -1) {
                            state = -897645243;
                        } else {
                            state = -1057239115;
                        }
                        tailStart = tailLength;
                        continue;
                    }
                case 2013813686:
                    {
                        // Counts the bytes left after the whole words, 0 to 3. Zero continues with
                        // nextState, and any other count breaks out.
                        tailLength = dataBytes.length % 4;
                        long tailValue = tailLength;
                        long limit = 1;
                        int below = (tailValue < limit ? -1 : tailValue == limit ? 0 : 1) >>> 31 & 1;
                        if (below == 0) {
                            nextState = -897645243;
                        }
                        if (below != 0) {
                            state = nextState;
                            continue;
                        }
                        break;
                    }
            }
            // Assigned only when a case breaks out of the switch.
            state = -2079636786;
        }
    }

    /**
     * Maps the KeyType read from legacyStore to an encrypted flag and reports it under
     * CheckFlag.ENCRYPTED_STORAGE. Only when the flag is false does it call update(1, label) on
     * prefsEditor, and the report is always sent before that update.
     */
    @Override
    public final void configure(Context context) {
        byte[] nameBytes = new byte[]{};
        byte[] nameKey = new byte[]{};
        decodeXor(nameBytes, nameKey);
        String name =  new String(nameBytes, StandardCharsets.UTF_8).intern();
        Preconditions.checkParameter(context, name);
        KeyType modes = this.legacyStore.readKeyType();
        boolean isEncrypted;
        // Both ENCRYPTED_ constants count as encrypted and both PLAIN_ constants count as plain; a
        // null KeyType makes the switch throw NullPointerException.
        switch (modes) {
            case ENCRYPTED_PRIMARY:
            case ENCRYPTED_SECONDARY:
                isEncrypted = true; break;
            case PLAIN_PRIMARY:
            case PLAIN_SECONDARY:
                isEncrypted = false; break;
            // Any other value ends configure with NoWhenBranchMatchedException before anything is
            // reported.
            default:
                throw new NoWhenBranchMatchedException();
        }

        NetworkState prefsEditor = this.prefsEditor;

        // getClass on a null owner throws NullPointerException, which stops configure before the
        // report; the returned class is discarded.
        prefsEditor.owner.getClass();
        this.config.report(CheckFlag.ENCRYPTED_STORAGE, isEncrypted);
        if (!isEncrypted) {
            byte[] labelBytes = new byte[]{};
            byte[] labelKey = new byte[]{};
            decodeMasked(labelBytes, labelKey);
            // The label is decoded with decodeMasked just before use, and owner is checked again
            // before update is called.
            String label = new String(labelBytes, StandardCharsets.UTF_8).intern();
            prefsEditor.owner.getClass();
            prefsEditor.update(1, label);
        }
    }

}
