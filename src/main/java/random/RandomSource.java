package random;

import java.security.SecureRandom;

/** A source of fresh random bytes. */
public abstract class RandomSource {
    private static final SecureRandom RANDOM = new SecureRandom();

    public byte[] nextBytes() {
        byte[] bytes = new byte[4];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
