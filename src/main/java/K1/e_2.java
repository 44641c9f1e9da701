package K1;

/** A scope over a context. */
public class e_2 implements F1.w_2 {
    public final Object context;

    public e_2(Object context) {
        this.context = context;
    }

    @Override
    public Object l() {
        return context;
    }
}
