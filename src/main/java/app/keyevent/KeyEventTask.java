package app.keyevent;

import android.os.Build;
import android.util.Log;

import app.startup.AbstractCheck;
import app.startup.Check;
import app.startup.CheckResult;
import app.startup.FlagPair;
import app.startup.KeyStoreEntries;
import app.startup.KeyStoreSession;
import app.startup.NativeBridge;
import app.startup.PrefsAccess;
import app.startup.SessionLoader;

import b1.JsonReplyCallback;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyEventTask implements JsonReplyCallback, Check {
    public final int kind;
    public final Object owner;

    public KeyEventTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReply(Object reply) {
        boolean handled = false;
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((ConfigUpdater) ((KeyEventTask) this.owner).owner).onHandled(handled);
    }

    @Override
    public CheckResult run() {
        switch (this.kind) {
            case 0:
            default: {
                KeyStoreSession keyStoreSession = (KeyStoreSession) this.owner;
                SessionLoader sessionLoader = keyStoreSession.loader;
                String primary = sessionLoader.getPrimary();
                PrefsAccess prefsAccess = keyStoreSession.prefs;
                // compares the stored primary value with the current one and reports a change
                boolean primaryChanged;
                if (primary == null) {
                    primaryChanged = false;
                } else {
                    KeyStoreEntries entries = prefsAccess.entries;
                    byte[] keyBytes = {};
                    PrefsAccess.decode(keyBytes,
                            new byte[]{});
                    Charset charset = StandardCharsets.UTF_8;
                    boolean stored = entries.contains(new String(keyBytes, charset).intern());
                    KeyStoreEntries keyStoreEntries = prefsAccess.entries;
                    if (stored) {
                        byte[] checkBytes = {};
                        PrefsAccess.decode(checkBytes,
                                new byte[]{});
                        String previous;
                        if (!keyStoreEntries.contains(new String(checkBytes, charset).intern())) {
                            previous = null;
                        } else {
                            byte[] readBytes = {};
                            PrefsAccess.decode(readBytes,
                                    new byte[]{});
                            previous = keyStoreEntries.get(new String(readBytes, charset).intern());
                        }
                        if (!primary.equals(previous)) {
                            byte[] tagBytes = {};
                            KeyStoreSession.decode(tagBytes,
                                    new byte[]{});
                            String tag = new String(tagBytes, charset).intern();
                            byte[] prefixBytes = {};
                            KeyStoreSession.decode(prefixBytes, new byte[]{});
                            String prefix = new String(prefixBytes, charset).intern();
                            byte[] separatorBytes = {};
                            KeyStoreSession.decode(separatorBytes, new byte[]{});
                            keyStoreSession.store(tag, prefix + previous + new String(separatorBytes, charset).intern() + primary);
                            primaryChanged = true;
                        } else {
                            primaryChanged = false;
                        }
                    } else {
                        byte[] writeBytes = {};
                        PrefsAccess.decode(writeBytes,
                                new byte[]{});
                        keyStoreEntries.put(new String(writeBytes, charset).intern(), primary);
                        primaryChanged = false;
                    }
                }
                boolean primaryUnchanged = !primaryChanged;
                FlagPair keyState;
                keyCheck: {
                    try {
                        byte[] typeBytes = {};
                        KeyStoreSession.decode(typeBytes,
                                new byte[]{});
                        Charset charset = StandardCharsets.UTF_8;
                        KeyStore keyStore = KeyStore.getInstance(new String(typeBytes, charset).intern());
                        keyStore.load(null);
                        PublicKey publicKey = prefsAccess.loadPublicKey();
                        if (publicKey != null) {
                            byte[] aliasBytes = {};
                            KeyStoreSession.decode(aliasBytes, new byte[]{});
                            if (!keyStore.containsAlias(new String(aliasBytes, charset).intern())) {
                                byte[] tagBytes = {};
                                KeyStoreSession.decode(tagBytes,
                                        new byte[]{});
                                String tag = new String(tagBytes, charset).intern();
                                byte[] messageBytes = {};
                                KeyStoreSession.decode(messageBytes,
                                        new byte[]{});
                                keyStoreSession.store(tag, new String(messageBytes, charset).intern());
                                keyStoreSession.generateKey(keyStore);
                                keyState = new FlagPair(false, true);
                                break keyCheck;
                            }
                            KeyStore.PrivateKeyEntry privateKeyEntry;
                            try {
                                byte[] entryBytes = {};
                                KeyStoreSession.decode(entryBytes, new byte[]{});
                                KeyStore.Entry entry = keyStore.getEntry(new String(entryBytes, charset).intern(), null);
                                if (entry instanceof KeyStore.PrivateKeyEntry) {
                                    privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
                                } else {
                                    privateKeyEntry = null;
                                }
                            } catch (Exception e) {
                                privateKeyEntry = null;
                            }
                            if (privateKeyEntry != null) {
                                // a random value signed with the private key must verify with the saved public key
                                if (!KeyStoreSession.verifyKeyPair(publicKey, privateKeyEntry, UUID.randomUUID().toString())) {
                                    byte[] tagBytes = {};
                                    KeyStoreSession.decode(tagBytes,
                                            new byte[]{});
                                    String tag = new String(tagBytes, charset).intern();
                                    byte[] messageBytes = {};
                                    KeyStoreSession.decode(messageBytes,
                                            new byte[]{});
                                    keyStoreSession.store(tag, new String(messageBytes, charset).intern());
                                    keyState = new FlagPair(true, false);
                                    break keyCheck;
                                }
                                keyState = new FlagPair(false, false);
                                break keyCheck;
                            }
                        }
                        keyStoreSession.generateKey(keyStore);
                        keyState = new FlagPair(false, false);
                    } catch (Exception e) {
                        keyState = new FlagPair(false, false);
                    }
                }
                boolean keyIntact = !keyState.primary;
                boolean deviceUnchanged;
                if (!keyState.secondary) {
                    String board = Build.BOARD;
                    String brand = Build.BRAND;
                    String model = Build.MODEL;
                    String device = Build.DEVICE;
                    String secondary = sessionLoader.getSecondary();
                    String deviceInfo;
                    if (secondary == null) {
                        deviceInfo = null;
                    } else {
                        byte[] firstBytes = {102};
                        SessionLoader.decode(firstBytes, new byte[]{});
                        Charset charset = StandardCharsets.UTF_8;
                        String first = new String(firstBytes, charset).intern();
                        byte[] secondBytes = {-52};
                        SessionLoader.decode(secondBytes, new byte[]{});
                        String second = new String(secondBytes, charset).intern();
                        byte[] thirdBytes = {-29};
                        SessionLoader.decode(thirdBytes, new byte[]{});
                        String third = new String(thirdBytes, charset).intern();
                        byte[] fourthBytes = {-82};
                        SessionLoader.decode(fourthBytes, new byte[]{});
                        deviceInfo = brand + first + model + second + device + third + board + new String(fourthBytes, charset).intern() + secondary;
                    }
                    if (deviceInfo != null) {
                        KeyStoreEntries entries = prefsAccess.entries;
                        byte[] keyBytes = {};
                        PrefsAccess.decode(keyBytes,
                                new byte[]{});
                        Charset charset = StandardCharsets.UTF_8;
                        boolean stored = entries.contains(new String(keyBytes, charset).intern());
                        KeyStoreEntries keyStoreEntries = prefsAccess.entries;
                        if (stored) {
                            byte[] checkBytes = {};
                            PrefsAccess.decode(checkBytes,
                                    new byte[]{});
                            String previous;
                            if (!keyStoreEntries.contains(new String(checkBytes, charset).intern())) {
                                previous = null;
                            } else {
                                byte[] readBytes = {};
                                PrefsAccess.decode(readBytes,
                                        new byte[]{});
                                previous = keyStoreEntries.get(new String(readBytes, charset).intern());
                            }
                            if (!deviceInfo.equals(previous)) {
                                byte[] tagBytes = {};
                                KeyStoreSession.decode(tagBytes,
                                        new byte[]{});
                                String tag = new String(tagBytes, charset).intern();
                                byte[] prefixBytes = {};
                                KeyStoreSession.decode(prefixBytes, new byte[]{});
                                String prefix = new String(prefixBytes, charset).intern();
                                byte[] separatorBytes = {};
                                KeyStoreSession.decode(separatorBytes, new byte[]{});
                                keyStoreSession.record(tag, prefix + previous + new String(separatorBytes, charset).intern() + deviceInfo);
                                deviceUnchanged = false;
                            } else {
                                deviceUnchanged = true;
                            }
                        } else {
                            byte[] writeBytes = {};
                            PrefsAccess.decode(writeBytes,
                                    new byte[]{});
                            keyStoreEntries.put(new String(writeBytes, charset).intern(), deviceInfo);
                            deviceUnchanged = true;
                        }
                    } else {
                        deviceUnchanged = true;
                    }
                } else {
                    deviceUnchanged = false;
                }
                return new CheckResult(primaryUnchanged, keyIntact, deviceUnchanged);
            }
            case 2: {
                AbstractCheck check = (NativeBridge) this.owner;
                boolean invoked;
                try {
                    byte[] classBytes = {};
                    NativeBridge.decode(classBytes,
                            new byte[]{});
                    Charset charset = StandardCharsets.UTF_8;
                    Class<?> target = Class.forName(new String(classBytes, charset).intern());
                    byte[] methodBytes = {};
                    NativeBridge.decode(methodBytes,
                            new byte[]{});
                    target.getMethod(new String(methodBytes, charset).intern()).invoke(null);
                    byte[] tagBytes = {};
                    NativeBridge.decode(tagBytes,
                            new byte[]{});
                    String tag = new String(tagBytes, charset).intern();
                    byte[] messageBytes = {};
                    NativeBridge.decode(messageBytes, new byte[]{});
                    check.store(tag, new String(messageBytes, charset).intern());
                    invoked = true;
                } catch (Throwable e) {
                    invoked = false;
                }
                return new CheckResult(!invoked, true, true);
            }
        }
    }
}
