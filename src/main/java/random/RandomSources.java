package random;

/** The default random source. */
public class RandomSources {
    public static final RandomSource DEFAULT = new RandomSource() {
    };
}
