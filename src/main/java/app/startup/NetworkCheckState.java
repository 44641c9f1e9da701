package app.startup;

/**
 * State of ContextTask kind 0: a VPN transport on the active network.
 */
public class NetworkCheckState extends CheckState {
    public NetworkCheckState(app.usage.ContextHolder context) {
        super(context);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }
}
