package app.startup;

import android.content.Context;

import app.receiver.ConfigSettings;
import config.LoadedConfig;

/**
 * Makes the LoadedConfig from the app's settings (there is no config server) and hands it to the loader.
 */
public class ConfigFetcher extends r1.f_2 implements x1.p_2 {
    public final Context context;
    public final UsageTracker owner;
    public final ConfigSettings settings;

    public ConfigFetcher(Context context, UsageTracker owner, ConfigSettings settings, p1.d continuation) {
        super(continuation);
        this.context = context;
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public Object c(Object result) {
        StartupUtils.checkResult(result);
        return new DispatchFunction(0, owner.settings.loader).apply(load(context, settings));
    }

    /** The configuration of the app installed in context, with what its settings expect. */
    public static LoadedConfig load(Context context, ConfigSettings settings) {
        LoadedConfig config = new LoadedConfig();
        config.basePath = context.getApplicationInfo().sourceDir;
        config.mainBundlePaths = settings.mainBundlePaths;
        config.packageNames = settings.packageNames;
        config.certificateHashes = settings.certificateHashes;
        return config;
    }

    @Override
    public Object e(Object scope, Object completion) {
        return ((ConfigFetcher) b(scope, (p1.d) completion)).c(m1.g_2.a);
    }

    @Override
    public p1.d b(Object value, p1.d completion) {
        return new ConfigFetcher(context, owner, settings, completion);
    }
}
