package app.keyevent;

/**
 * A key that the framework knows as pressed.
 */
public class KeyEventInfo {
    /** The key's code, sent with its synthesized events. */
    public final int code;

    public KeyEventInfo(int code) {
        this.code = code;
    }
}
