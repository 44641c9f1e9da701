package F1;

/** A scope in which blocks are launched; l() is its context. */
public interface w_2 {
    Object l();
}
