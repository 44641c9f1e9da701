package app.startup;

/**
 * Represents a pair of boolean flags.
 */
public final class FlagPair {
    /**
     * First boolean flag.
     */
    public final boolean primary;

    /**
     * Second boolean flag.
     */
    public final boolean secondary;

    /**
     * Constructs a new {@code FlagPair}.
     *
     * @param primary first flag
     * @param secondary second flag
     */
    public FlagPair(final boolean primary, final boolean secondary) {
        super();

        this.primary = primary;
        this.secondary = secondary;
    }
}
