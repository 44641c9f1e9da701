package app.startup;

import android.content.Context;

import app.cache.Counter;
import app.session.SessionInfo;

/**
 * The session's status sink: hands each report, in order, to the ProbeListener.
 */
public class NetworkState {
    public final SessionInfo session = new SessionInfo();
    public final Object owner;
    public final Counter executor;
    public final ProbeListener watcher;

    public NetworkState(Context context, Counter executor, ProbeListener watcher) {
        this.owner = context;
        this.executor = executor;
        this.watcher = watcher;
    }

    /** A failed check of the given session. */
    public void report(Integer sessionId, String message) {
        executor.execute(() -> watcher.onReport("failed (session " + sessionId + ")", message));
    }

    /** A status: code 0 passed, any other code failed. */
    public void update(int code, String label) {
        executor.execute(() -> watcher.onReport(code == 0 ? "passed" : "failed", label));
    }
}
