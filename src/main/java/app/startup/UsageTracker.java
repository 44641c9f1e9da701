package app.startup;

import android.content.Context;

import app.receiver.ConfigSettings;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Owns the session graph: its constructor launches FlowStarter, which builds the rest in this tracker's scope.
 */
public class UsageTracker {
    public app.usage.ContextHolder settings;
    public ProbeListener listener;
    public NetworkState session;
    public ServiceGraph engine;
    public final CoroutineScope executor;

    public UsageTracker(Context context, CheckReporter reporter, String storageId, CheckConfig config, SessionLoader loader, ConfigSettings settings, CoroutineScope scope) {
        this.executor = scope;
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new FlowStarter(this, context, config, storageId, loader, settings, reporter, null));
    }
}
