/*
 * Receives playback broadcasts and turns the string extra they carry into a PlaybackAction or a
 * queued request. onReceive reads the action name from an intent extra, picks a case by the name's
 * hash and confirms it against a string from decryptString, which runs decrypt over a byte array
 * in place and decodes it as UTF-8. Most actions go to primaryManager.dispatch. Cast actions go to
 * the static PlaybackManager.dispatch when secondaryManager is set. The toggle and add-items
 * actions go to PluginUtils.handler when PlaybackManager.instance exists, and are parked in
 * PlaybackManager's static pending fields otherwise.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import actions.PlaybackAction;
import bits.BitOps;
import listener.PlaybackListener;
import playback.PlaybackManager;
import app.support.PluginUtils;
import app.startup.BitMath;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Receiver que repassa ao PlaybackManager as ações recebidas por broadcast.
 */
public final class ActionReceiver extends BroadcastReceiver {

	/**
	 * Target of every plain playback action; onReceive calls it with no null check, so it must be
	 * non-null whenever one of those actions arrives.
	 */
	public final PlaybackManager primaryManager;
	/**
	 * Only ever tested against null: when null the cast actions are dropped, and when set they
	 * still go through the static PlaybackManager.dispatch, not through this instance.
	 */
	public final PlaybackManager secondaryManager;
	/**
	 * Only ever tested against null, as the gate that lets the toggle action run at all.
	 */
	public final PlaybackManager castManager;

	/**
	 * The three references are stored as given and, being final, never change after construction.
	 */
	public ActionReceiver(PlaybackManager primaryManager, PlaybackManager secondaryManager,
	                      PlaybackManager castManager)
	{
		decryptString(new byte[] { }, new byte[] { });
		this.primaryManager = primaryManager;
		this.secondaryManager = secondaryManager;
		this.castManager = castManager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null intent or an intent without the extra ends the call quietly, with no action
		// dispatched and no error raised.
		if (intent == null) return;
		final String action = intent.getStringExtra(decryptString(new byte[] { }, new byte[] { }));
		if (action == null) return;

		// O hash escolhe o caso; a string decifrada confirma a ação.
		switch (action.hashCode()) {
			case -2000714514:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.STOP);
				}
				break;
			case -1642813682:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.PAUSE);
				}
				break;
			case -1492991450:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.NEXT);
				}
				break;
			case -1367123171:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.PREVIOUS);
				}
				break;
			case -1226736817:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.PLAY_PAUSE);
				}
				break;
			case -881046147:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.FORWARD);
				}
				break;
			case -748118530:
				// The toggle needs castManager to be set; otherwise a matching broadcast is
				// ignored.
				if (action.equals(decryptString(new byte[] { }, new byte[] { })) && castManager != null) {
					if (PlaybackManager.instance != null) {
						// The handler is read once into a local so the null check and the call use
						// the same reference even if the static field changes meanwhile.
						final PlaybackListener handler = PluginUtils.handler;
						if (handler != null) {
							handler.onToggle();
						}
					} else {
						// With no PlaybackManager instance yet, the request is kept as a static
						// flag, so several toggles before that point collapse into a single true
						// value.
						PlaybackManager.pendingToggle = true;
					}
				}
				break;
			case -603894139:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.VOLDOWN);
				}
				break;
			case -416447130:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.REPEAT);
				}
				break;
			case -328950239:
				if (action.equals(decryptString(new byte[] { }, new byte[] { })) && secondaryManager != null) {
					// The check is on secondaryManager, but the call is the class-level dispatch,
					// so the outcome does not depend on which instance was passed in.
					PlaybackManager.dispatch(PlaybackAction.CASTING);
				}
				break;
			case 3506402:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.SEEK);
				}
				break;
			case 95458899:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.SHUFFLE);
				}
				break;
			case 99463088:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.REWIND);
				}
				break;
			case 639597323:
				if (action.equals(decryptString(new byte[] { }, new byte[] { })) && secondaryManager != null) {
					PlaybackManager.dispatch(PlaybackAction.CAST_PLAY);
				}
				break;
			case 834063317: {
				if (!action.equals(decryptString(new byte[] { }, new byte[] { }))) break;
				// The list is read as a raw ArrayList, so nothing here checks the element type of
				// the parcelables.
				final ArrayList songs = intent.getParcelableArrayListExtra(decryptString(new byte[] { }, new byte[] { }));
				// A missing or empty list is ignored, so neither the handler nor the pending list
				// ever sees an empty batch.
				if (songs == null || songs.isEmpty()) break;
				if (PlaybackManager.instance != null) {
					final PlaybackListener handler = PluginUtils.handler;
					if (handler != null) {
						handler.onItemsAdded(songs);
					}
				} else {
					// Items are appended, so batches that arrive before an instance exists pile up
					// in order, duplicates included.
					PlaybackManager.pendingItems.addAll(songs);
				}
				break;
			}
			case 1107986850:
				if (action.equals(decryptString(new byte[] { }, new byte[] { })) && secondaryManager != null) {
					PlaybackManager.dispatch(PlaybackAction.CAST_CONNECT);
				}
				break;
			case 1129117765:
				if (action.equals(decryptString(new byte[] { }, new byte[] { })) && secondaryManager != null) {
					PlaybackManager.dispatch(PlaybackAction.CAST_PAUSE);
				}
				break;
			case 1336193813:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.SLEEP_TIMER);
				}
				break;
			case 1556684755:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.VOLUP);
				}
				break;
			case 1558978392:
				if (action.equals(decryptString(new byte[] { }, new byte[] { })) && secondaryManager != null) {
					PlaybackManager.dispatch(PlaybackAction.CAST_DISCONNECT);
				}
				break;
			case 1580766949:
				if (action.equals(decryptString(new byte[] { }, new byte[] { }))) {
					primaryManager.dispatch(PlaybackAction.ADD_TO_PLAY_NEXT);
				}
				break;
			default:
				break;
		}
	}

	static {
		decryptString(new byte[] { }, new byte[] { });
		decryptString(new byte[] { }, new byte[] { });
		decryptString(new byte[] { }, new byte[] { });
	}

	/**
	 * decrypt changes the given array in place before it is decoded. Interning makes equal results
	 * share one String instance, while each call site still builds and decodes fresh arrays on
	 * every call.
	 */
	private static String decryptString(byte[] data, byte[] key) {
		decrypt(data, key);
		return new String(data, StandardCharsets.UTF_8).intern();
	}

	/**
	 * Decifra {@code data} no próprio array usando {@code key}.
	 */
	public static void decrypt(byte[] data, byte[] key) {
		// Runs as a loop over a state value: each pass derives a switch key from state, and the
		// branches handle the word pass, the tail bytes and the exit. Full 4-byte words of data
		// are combined with the matching key bytes. The length % 4 bytes left at the end go
		// through a separate branch.
		byte[] target = data;
		byte[] keyBuf = null;
		int tailIndex = 0;
		int offset = 0;
		int remainder = 0;
		int state = -894652659;
		byte[] dataBuf = null;
		while (true) {
			int high = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
			int shifted = state >>> 8;
			int folded = shifted + high - (shifted & high);
			int mixed = (folded ^ 0x56e7650f) + (folded & 0x56e7650f) * 2;
			int hasWords = 1;
			int nextState = 145880015;
			// Reset on every pass, so a branch that continues without assigning state runs next
			// from this value.
			state = 1298988808;
			switch (mixed - 1434379843 + (~mixed & 0x557ee643) * 2) {
				case -1970406716: {
					int length = dataBuf.length;
					int negTail = 0 - tailIndex;
					int notNegTail = ~negTail;
					int pos = (length | negTail) - (0x23ed3929 & notNegTail & length) + ((negTail | 0x23ed3929) & length);
					byte current = keyBuf[pos];
					int length1 = dataBuf.length;
					byte next = keyBuf[(length1 ^ notNegTail) + (negTail | length1) * 2 + 1];
					int negCurrent = (byte) 0 - (byte) current;
					keyBuf[pos] = (byte) ((byte) ((byte) 2 * (byte) (next & ~negCurrent)) - (byte) (next ^ negCurrent));
					state = -34715366;
					continue;
				}
				case -1882653318: {
					// For a word-aligned offset, offset | 0xfffffffc is -4, so index3 is offset +
					// 3; with offset 8 it is 11. index2 and index1 work out the same way to offset
					// + 2 and offset + 1.
					int index3 = offset - 1 - (offset | 0xfffffffc);
					byte keyByte3 = (byte) keyBuf[index3];
					int keyHigh = (keyByte3 & 0x1000000) * (keyByte3 | 0x1000000) + (keyByte3 & 0xfeffffff) * (~keyByte3 & 0x1000000);
					int index2 = offset + 3 + (-1 - offset | 0xfffffffd);
					int keyByte2 = keyBuf[index2] & 0xff;
					int keyMid = keyByte2 * (~keyByte2 & 0x10000);
					int keyUpper = ~((keyHigh | (~keyMid | 0x45bca602)) - (keyMid & 0x45bca602 | keyHigh));
					int index1 = BitOps.combine(0x29123d34 & offset, offset, 1, 0x29123d35 & offset);
					int keyByte1 = keyBuf[index1] & 0xff;
					int keyPartial = (~keyUpper & keyByte1 * (~keyByte1 & 0x100)) + keyUpper;
					int keyWord = keyPartial - 1 - (~(keyBuf[offset] & 0xff) | keyPartial);
					byte dataByte3 = (byte) dataBuf[index3];
					int dataHigh = (dataByte3 & 0x1000000) * (dataByte3 | 0x1000000) + (dataByte3 & 0xfeffffff) * (~dataByte3 & 0x1000000);
					int dataByte2 = dataBuf[index2] & 0xff;
					int dataMid = dataByte2 * (~dataByte2 & 0x10000);
					int dataUpper = ~((dataHigh | (~dataMid | 0xe56f6087)) - (dataMid & 0xe56f6087 | dataHigh));
					int dataByte1 = dataBuf[index1] & 0xff;
					int dataByte1Shifted = dataByte1 * (~dataByte1 & 0x100);
					int dataByte0 = dataBuf[offset] & 0xff;
					int dataWord = (dataByte1Shifted + dataUpper - (dataByte1Shifted & dataUpper) & ~dataByte0) + dataByte0;
					double keyWordValue = keyWord;
					// A comparison with NaN is always false, so the inner expression is 1 and 1
					// >>> 31 is 0, which leaves keyWord unshifted.
					int shiftedKey = keyWord << ((keyWordValue < Double.NaN ? -1 : keyWordValue == Double.NaN ? 0 : 1) >>> 31);
					// a + b - 2(a & b) equals a ^ b, so this is the key word XOR the data word
					// before the final mix.
					int xored = shiftedKey + dataWord - (shiftedKey & dataWord) * 2;
					int result = 659933421 - (xored & 2 | -1983400303 - xored);
					// The mixed word is written back lowest byte first, matching the order in
					// which dataWord was assembled.
					dataBuf[offset] = (byte) result;
					dataBuf[index1] = (byte) (result >>> 8);
					dataBuf[index2] = (byte) (result >>> 16);
					dataBuf[index3] = (byte) (result >>> 24);
					// (x ^ 4) + 2(x & 4) equals x + 4, so the offset moves to the next word.
					offset = (offset ^ 4) + (offset & 4) * 2;
					int length = dataBuf.length;
					int negRemainder = 0 - dataBuf.length % 4;
					long offsetValue = offset;
					// length - length % 4 is the end of the whole-word prefix; for 10 bytes it is
					// 8, so words start at offsets 0 and 4.
					long alignedLength = (length ^ negRemainder) + (length & negRemainder) * 2;
					int more = (offsetValue < alignedLength ? -1 : offsetValue == alignedLength ? 0 : 1) >>> 31 & 1;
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
				case 172635213: {
					int length = dataBuf.length;
					int negRemainder = 0 - remainder;
					// The index is length - remainder, the first byte after the whole words. The
					// NaN comparison below is never true, so this branch always sets state to
					// -34715366.
					double tailByte = (byte) keyBuf[(length ^ negRemainder) + (length & negRemainder) * 2];
					if ((tailByte < Double.NaN ? -1 : tailByte == Double.NaN ? 0 : 1) <= -1) {
						state = 196573321;
					} else {
						state = -34715366;
					}
					// The tail counter starts at the number of leftover bytes.
					tailIndex = remainder;
					continue;
				}
				case 614184219: {
					int length = dataBuf.length;
					int negTail = 0 - tailIndex;
					int partial = BitMath.blend(negTail, length);
					int length1 = dataBuf.length;
					byte dataByte = dataBuf[(length1 ^ negTail) + (length1 & negTail) * 2];
					int length2 = dataBuf.length;
					int tail = 0 - negTail;
					byte keyByte = keyBuf[(~tail & length2) * 2 - (length2 ^ tail)];
					dataBuf[BitMath.fold(length & 2 | partial, negTail * 3)] = (byte) ((byte) ((byte) keyByte + (byte) dataByte)
							- (byte) ((byte) 2 * (byte) (keyByte & dataByte)));
					// The two constants have no bits in common and sum to -1, so this equals
					// tailIndex - 1; with tailIndex 3 the result is 2.
					remainder = (0xebda5001 | tailIndex) + (0x1425affe | tailIndex);
					long tailValue = tailIndex;
					long two = 2;
					int done = (tailValue < two ? -1 : tailValue == two ? 0 : 1) >>> 31 & 1;
					if (done != 0) {
						state = 196573321;
					}
					if (done != 0) {
						break;
					}
					continue;
				}
				case 835516413: {
					int length = data.length;
					int alignedTail = 0 - (0 - data.length % 4);
					// (x ^ y) - 2(~x & y) equals x - y, so this tests whether length - length % 4
					// is at most 0; for a 3-byte array it is 0, and no word pass runs.
					if ((length ^ alignedTail) - (~length & alignedTail) * 2 <= 0) {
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
					// Work buffers and the word offset are set here, before any branch reads them.
					keyBuf = key;
					dataBuf = target;
					offset = 0;
					continue;
				}
				case 1888416065: {
					// A length that divides by 4 leaves remainder 0, which breaks out of the
					// switch with no tail work.
					remainder = dataBuf.length % 4;
					long remainderValue = remainder;
					long one = 1;
					int none = (remainderValue < one ? -1 : remainderValue == one ? 0 : 1) >>> 31 & 1;
					if (none != 0) {
						state = 196573321;
					}
					if (none != 0) {
						break;
					}
					continue;
				}
				default:
					// Any key that matches no case falls back to this fixed state.
					state = 196573321;
					continue;
			}
			// Reached only after a break out of the switch, and it overwrites any state that
			// branch had just set.
			state = -518432968;
		}
	}

}
