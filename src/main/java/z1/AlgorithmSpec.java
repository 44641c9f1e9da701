package z1;

/** A source of fresh random bytes. */
public class AlgorithmSpec extends random.RandomSource {
    public byte[] value() {
        return nextBytes();
    }
}
