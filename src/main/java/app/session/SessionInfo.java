package app.session;

import java.util.concurrent.atomic.AtomicInteger;

/** Numbers the passes of checks: each pass is one session. */
public class SessionInfo {
    private final AtomicInteger id = new AtomicInteger();

    public Integer currentId() {
        return id.get();
    }

    /** Starts the next session. */
    public int next() {
        return id.incrementAndGet();
    }
}
