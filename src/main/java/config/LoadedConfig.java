package config;

/**
 * The configuration that the checks compare against, made from the app's settings.
 */
public class LoadedConfig {
    /** Where the app is installed (its APK path). */
    public String basePath;
    /** Trusted install path prefixes. */
    public String[] mainBundlePaths;
    /** Expected package names. */
    public String[] packageNames;
    /** Trusted signing certificate hashes (Base64 SHA-256). */
    public String[] certificateHashes;
}
