package F1;

/** The shared dispatchers. */
public class E_2 {
    public static final M1.d a = new M1.d();
}
