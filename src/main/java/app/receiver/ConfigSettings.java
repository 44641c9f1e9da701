package app.receiver;

/**
 * The app's own settings, read from the settings file that ships with the app.
 */
public class ConfigSettings {
    public String profileName;
    public boolean enabled;
    public String[] packageNames;
    public String[] certificateHashes;
    public String[] mainBundlePaths;
    public String[] trackedPackages;
    public String[] apkDigests;
    public String[] trustedInstallers;
    public String[][] permissionSets;
}
