package app.startup;

/**
 * How the app's stored values are kept: encrypted or plain, under the primary or the secondary key.
 */
public enum KeyType {
    ENCRYPTED_PRIMARY, ENCRYPTED_SECONDARY, PLAIN_PRIMARY, PLAIN_SECONDARY
}
