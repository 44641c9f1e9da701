package app.startup;

/**
 * A suspicious library mapped into the process: its file name and the fields of its /proc/self/maps line
 * (each null when the line lacks it).
 */
public class DeviceEntry {
    public String name;
    /** Start and end address, permissions, offset, device, inode, path and what follows the path. */
    public String first, second, third, fourth, fifth, sixth, seventh, eighth;

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }
}
