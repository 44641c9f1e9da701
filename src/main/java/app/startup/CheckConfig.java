package app.startup;

/**
 * What the checks know of the app: its identity (package, installer, version) or, for the running session,
 * the install and session ids, options, profile and the trusted signing certificate hashes.
 */
public class CheckConfig {
    public static CheckConfig instance;

    public String packageName;
    public CallbackHolder callbacks;
    public String installer;
    public String versionName;

    public String installId;
    public CheckOptions options;
    public String sessionId;
    public CheckConfig appInfo;
    public String profileName;
    /** The certificate hashes of the app's settings (Base64 SHA-256). */
    public String[] trustedHashes;

    /** The app's identity. */
    public CheckConfig(String packageName, CallbackHolder callbacks, String installer, String versionName) {
        this.packageName = packageName;
        this.callbacks = callbacks;
        this.installer = installer;
        this.versionName = versionName;
    }

    /** The running session's configuration; the trusted hashes come from the loader's settings. */
    public CheckConfig(String installId, CheckOptions options, String sessionId, CheckConfig appInfo, String profileName, SessionLoader loader) {
        this.installId = installId;
        this.options = options;
        this.sessionId = sessionId;
        this.appInfo = appInfo;
        this.profileName = profileName;
        this.trustedHashes = loader.settings.certificateHashes;
    }
}
