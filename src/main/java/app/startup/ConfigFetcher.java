package app.startup;

import android.content.Context;

import app.receiver.ConfigSettings;
import config.LoadedConfig;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Makes the LoadedConfig from the app's settings (there is no config server) and hands it to the loader.
 */
public class ConfigFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final UsageTracker owner;
    public final ConfigSettings settings;

    public ConfigFetcher(Context context, UsageTracker owner, ConfigSettings settings, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return new DispatchFunction(0, owner.settings.loader).invoke(load(context, settings));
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
    public Object invoke(Object scope, Object completion) {
        return ((ConfigFetcher) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new ConfigFetcher(context, owner, settings, completion);
    }
}
