package app.startup;

/** What the start-up chain builds, kept for the app. */
public class CacheState {
    public CheckReporter reporter;
    public SessionLoader loader;
    public PlatformChannelHandler channel;
    public CheckConfig config;
    public UsageTracker tracker;
}
