package app.startup;

import android.os.SystemClock;

import N0.TimeSource;

/**
 * State of EnvironmentCheck kind 0 (clock manipulation): the wall and elapsed-realtime clocks as the previous run
 * saw them, and the network time.
 */
public class ClockState extends CheckState {
    /** System.currentTimeMillis() at the previous run (at first, when the state was made). */
    public long currentBootTime;
    /** SystemClock.elapsedRealtime() at the same moment. */
    public long elapsedRealtime;
    public TimeSource timeSource;

    public ClockState(app.usage.ContextHolder context) {
        super(context);
        this.currentBootTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.timeSource = new TimeSource();
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void transformBytes(byte[] data, byte[] key) {
    }

    public void report(String name, String value) {
        record(name, value);
    }
}
