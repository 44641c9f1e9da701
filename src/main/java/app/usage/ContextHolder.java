package app.usage;

/** What the checks' states are built from: the loader with its configuration, and the app's configuration. */
public class ContextHolder {
    public app.startup.CheckConfig listener;
    public boolean hasVersion;
    public app.cache.Counter counter;
    public app.startup.SessionLoader loader;
    public app.startup.SourceKey sourceKey;

    public ContextHolder() {
    }
}
