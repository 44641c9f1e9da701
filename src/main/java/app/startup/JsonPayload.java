package app.startup;

import arith.IntMix;
import ops.BitMix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPayload {
    public PayloadData data;
    public Long timestamp;

    static {
        byte[] encoded = {};
        unscramble(encoded, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        new String(encoded, charset).intern();
        byte[] encodedNext = {};
        unscramble(encodedNext, new byte[]{});
        new String(encodedNext, charset).intern();
    }

    // Rewrites data in place word by word, mixing in key; key is altered as well.
    public static void unscramble(byte[] data, byte[] key) {
        byte[] target = data;
        byte[] keyBytes = null;
        int tailIndex = 0;
        int pos = 0;
        int tail = 0;
        int state = 1516727821;
        byte[] out = null;
        while (true) {
            int high = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int folded = BitMix.combine(0x26cc2060 & ~high & shifted, shifted, high, (high | 0x26cc2060) & shifted);
            int mixed = (folded ^ 0x264c5215) + (folded & 0x264c5215) * 2;
            int flag = 1;
            state = -365117735;
            switch (~mixed + (mixed | 1) * 2 ^ 0x3962f1ef) {
                case -1896910703:
                    {
                        int length = out.length;
                        int offset = 0 - tailIndex;
                        int keyIndex = (length ^ offset) + (length & offset) * 2;
                        byte current = keyBytes[keyIndex];
                        int outLength = out.length;
                        int back = 0 - offset;
                        int spread = back | outLength;
                        byte partner = keyBytes[IntMix.merge(back, 2, spread, outLength ^ back ^ spread)];
                        keyBytes[keyIndex] = (byte) ((byte) ((byte) 2 * (byte) (partner | current)) - (byte) (partner ^ current));
                        state = -746753280;
                        continue;
                    }
                case -1725904394:
                    {
                        tail = out.length % 4;
                        long current = tail;
                        long one = 1;
                        if (((current < one ? -1 : current == one ? 0 : 1) >>> 31 & 1) != 0) {
                            state = -458924450;
                            continue;
                        }
                        break;
                    }
                case -1399959314:
                    {
                        int idx3 = BitMix.combine(0xb82b9fa4 & pos, pos, 3, 0xb82b9fa7 & pos);
                        byte keyByte3 = (byte) keyBytes[idx3];
                        int keyPart3 = (keyByte3 & 0x1000000) * (keyByte3 | 0x1000000) + (keyByte3 & 0xfeffffff) * (~keyByte3 & 0x1000000);
                        int before = pos - 1;
                        int idx2 = before - (pos | 0xfffffffd);
                        int keyByte2 = keyBytes[idx2] & 0xff;
                        int keyPart2 = keyByte2 * (~keyByte2 & 0x10000);
                        int keyHigh = IntMix.combine(keyPart2, keyPart3, 1, -1 - keyPart2 | -1 - keyPart3);
                        int idx1 = before - (pos | 0xfffffffe);
                        int keyByte1 = keyBytes[idx1] & 0xff;
                        int keyPart1 = keyByte1 * (~keyByte1 & 0x100);
                        int keyUpper = keyPart1 - 1 - (~keyHigh | keyPart1);
                        int keyByte0 = keyBytes[pos] & 0xff;
                        int keyWord = IntMix.combine(keyUpper, keyByte0, 1, -1 - keyUpper | -1 - keyByte0);
                        byte outByte3 = (byte) out[idx3];
                        int outPart3 = (outByte3 & 0x1000000) * (outByte3 | 0x1000000) + (0xfeffffff & outByte3) * (~outByte3 & 0x1000000);
                        int outByte2 = out[idx2] & 0xff;
                        int outHigh = (outByte2 * (~outByte2 & 0x10000) & ~outPart3) + outPart3;
                        int outByte1 = out[idx1] & 0xff;
                        int outPart1 = outByte1 * (~outByte1 & 0x100);
                        int outUpper = ~((~outPart1 | 0x3652d953 | outHigh) - (outPart1 & 0x3652d953 | outHigh));
                        int outByte0 = out[pos] & 0xff;
                        int outWord = ~((~outUpper | 0x557285b4 | outByte0) - (outUpper & 0x557285b4 | outByte0));
                        double keyValue = keyWord;
                        int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                        int salted = -1254002618 - (shiftedKey & 2 | -1672003491 - shiftedKey);
                        int word = salted + outWord - (salted & outWord) * 2;
                        out[pos] = (byte) word;
                        out[idx1] = (byte) (word >>> 8);
                        out[idx2] = (byte) (word >>> 16);
                        out[idx3] = (byte) (word >>> 24);
                        pos = (pos ^ 4) + (pos & 4) * 2;
                        int length = out.length;
                        int negTail = 0 - out.length % 4;
                        long current = pos;
                        long limit = BitMath.mixSum(length & 2 | BitMath.mixMask(negTail, length), negTail * 3);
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
                        int offset = 0 - data.length % 4;
                        if ((length ^ ~offset) + (length | offset) * 2 + 1 <= 0) {
                            flag = 0;
                        }
                        state = flag != 0 ? -1605440657 : -365117735;
                        if (flag == 0) {
                            state = -169475207;
                        }
                        keyBytes = key;
                        out = target;
                        pos = 0;
                        continue;
                    }
                case 511524454:
                    {
                        int length = out.length;
                        int offset = 0 - tailIndex;
                        int back = 0 - offset;
                        int outLength = out.length;
                        byte outByte = out[(outLength | offset) * 2 - (outLength ^ offset)];
                        int keyLength = out.length;
                        byte keyByte = keyBytes[(offset ^ keyLength) + (keyLength & offset) * 2];
                        out[(length ^ back) - (~length & back) * 2] = (byte) ((byte) ((byte) keyByte - (byte) outByte)
                                + (byte) ((byte) 2 * (byte) (~keyByte & outByte)));
                        tail = BitMix.reduce(tailIndex, 3, ~tailIndex * 2);
                        long current = tailIndex;
                        long two = 2;
                        if (((current < two ? -1 : current == two ? 0 : 1) >>> 31 & 1) != 0) {
                            state = -458924450;
                            continue;
                        }
                        state = -365117735;
                        continue;
                    }
                case 961838909:
                    {
                        int length = out.length;
                        int offset = 0 - tail;
                        double probe = (byte) keyBytes[(length | offset) - (0x9dab291 & ~offset & length) + ((offset | 0x9dab291) & length)];
                        if ((probe < Double.NaN ? -1 : probe == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        if (flag == 0) {
                            state = 1093626513;
                        }
                        if (flag != 0) {
                            state = -746753280;
                        }
                        tailIndex = tail;
                        continue;
                    }
                default:
                    break;
            }
            state = -365117735;
        }
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();

        byte[] encoded = {};
        unscramble(encoded, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String key = new String(encoded, charset).intern();

        jSONObject.put(key, data.toString());

        Long it = timestamp;
        if (it != null) {
            byte[] encodedTimestamp = {};
            unscramble(encodedTimestamp, new byte[]{});
            String s = new String(encodedTimestamp, charset).intern();
            jSONObject.put(s, it);
        }
        return jSONObject;
    }

}
