package app.startup;

import android.content.Context;

import app.receiver.ConfigSettings;

/**
 * Owns the session graph: its constructor launches FlowStarter, which builds the rest in this tracker's scope.
 */
public class UsageTracker {
    public app.usage.ContextHolder settings;
    public ProbeListener listener;
    public NetworkState session;
    public ServiceGraph engine;
    public final K1.e_2 executor;

    public UsageTracker(Context context, CheckReporter reporter, String storageId, CheckConfig config, SessionLoader loader, ConfigSettings settings, K1.e_2 scope) {
        this.executor = scope;
        F1.y_2.g(scope, F1.E_2.a, 0, new FlowStarter(this, context, config, storageId, loader, settings, reporter, null), 2);
    }
}
