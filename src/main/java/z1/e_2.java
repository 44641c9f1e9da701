package z1;

/** The default random source. */
public class e_2 extends random.RandomSource {
    public static final e_2 b = new e_2();

    public byte[] a() {
        return nextBytes();
    }
}
