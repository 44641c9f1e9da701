package r1;

/**
 * Base of the suspend lambdas: c(Object) is the body, b(Object, p1.d) makes a fresh copy bound to a completion.
 */
public abstract class f_2 implements p1.d {
    public final p1.d completion;

    public f_2(p1.d completion) {
        this.completion = completion;
    }

    public abstract Object c(Object result);

    public p1.d b(Object value, p1.d completion) {
        throw new UnsupportedOperationException("create(" + value + ", " + completion + ") is not overridden");
    }
}
