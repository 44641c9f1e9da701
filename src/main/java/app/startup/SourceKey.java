package app.startup;

/** The configuration source of one app version. */
public class SourceKey {
    public final SessionLoader loader;
    public final String versionName;

    public SourceKey(SessionLoader loader, String versionName) {
        this.loader = loader;
        this.versionName = versionName;
    }
}
