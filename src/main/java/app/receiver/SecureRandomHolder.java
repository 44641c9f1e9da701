package app.receiver;

import java.security.SecureRandom;

/**
 * The shared random source (used to overwrite digests once they are encoded).
 */
public class SecureRandomHolder {
    public static final SecureRandom random = new SecureRandom();
}
