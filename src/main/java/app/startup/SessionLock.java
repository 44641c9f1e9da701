package app.startup;

/** Guards the creation of the shared SessionLoader. */
public class SessionLock {
    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }
}
