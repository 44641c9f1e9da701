package J;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Where a TimeSource keeps the network time once a time server has answered.
 */
public class ResolvedTime {
    /** The network time less SystemClock.elapsedRealtime() (a Long), or null while unresolved. */
    public final AtomicReference<Long> resolvedNtpTime = new AtomicReference<>();
}
