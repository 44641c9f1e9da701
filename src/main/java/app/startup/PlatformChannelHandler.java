package app.startup;

/**
 * The app's channel to the engine: its reporter takes the verdict flags, over the install's id store.
 */
public class PlatformChannelHandler {
    public final InstallIdStore idStore;
    public final CheckReporter reporter;

    public PlatformChannelHandler(InstallIdStore idStore) {
        this.idStore = idStore;
        this.reporter = new CheckReporter(idStore.context, 26);
    }
}
