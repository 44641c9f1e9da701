package app.startup;

/**
 * The verdict flags that the checks report to the CheckReporter.
 */
public enum CheckFlag {
    INSTALL_PATH, SECURE_SETTING, SIGNATURE, ENCRYPTED_STORAGE
}
