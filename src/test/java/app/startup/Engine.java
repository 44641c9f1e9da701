package app.startup;

import android.content.Context;

import app.cache.Counter;
import app.receiver.ConfigSettings;
import app.usage.ContextHolder;

import org.robolectric.RuntimeEnvironment;

/** Builds the engine as FlowStarter does, over the Robolectric application and the app's settings. */
final class Engine {
    private Engine() {
    }

    static ConfigSettings settings() {
        try {
            return SecurityApplication.readSettings(RuntimeEnvironment.getApplication());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static ServiceGraph graph() {
        return graph(settings());
    }

    static ServiceGraph graph(ConfigSettings settings) {
        Context context = RuntimeEnvironment.getApplication();
        SessionLoader loader = new SessionLoader(settings);
        new DispatchFunction(0, loader).invoke(ConfigFetcher.load(context, settings));
        ContextHolder holder = new ContextHolder();
        holder.loader = loader;
        holder.counter = new Counter(0x16, new DeviceEnvironment(context));
        CheckReporter reporter = new CheckReporter(context, 26);
        CheckConfig appInfo = new CheckConfig(context.getPackageName(), loader.readyLatch, null, "1.0");
        CheckConfig config = new CheckConfig("install", null, "session", appInfo, settings.profileName, loader);
        NetworkState session = new NetworkState(context, loader.executor, new ProbeListener(context, settings.enabled));
        return new ServiceGraph(context, reporter, holder, config, loader, session);
    }
}
