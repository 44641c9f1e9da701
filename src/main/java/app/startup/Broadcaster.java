package app.startup;

import android.content.Intent;
import android.util.Log;

/**
 * Hands the package scan's status on: logs it and sends its Intent to the app through the ProbeListener.
 */
public class Broadcaster {
    /** Where the dispatched Intents come from, for the app's report. */
    public static final String SOURCE = "packageScan";

    public final EventLog eventLog = new EventLog();
    public final Dispatcher dispatcher;

    public Broadcaster(ProbeListener watcher) {
        this.dispatcher = new Dispatcher(watcher);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decodeBytes(byte[] data, byte[] key) {
    }

    /** Logs each status. */
    public static final class EventLog {
        public void record(String status) {
            Log.i("Broadcaster", "status " + status);
        }
    }

    /** Sends each Intent on to the app. */
    public static final class Dispatcher {
        private final ProbeListener watcher;

        Dispatcher(ProbeListener watcher) {
            this.watcher = watcher;
        }

        public void dispatch(Intent intent) {
            watcher.onIntent(SOURCE, intent);
        }
    }
}
