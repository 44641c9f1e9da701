package z1;

/** Holder of the default random source. */
public class CheckConstants {
    public static final AlgorithmSpec spec = new AlgorithmSpec();
}
