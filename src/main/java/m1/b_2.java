package m1;

/** A pair of values. */
public class b_2 {
    public final Object b;
    public final Object c;

    public b_2(Object first, Object second) {
        this.b = first;
        this.c = second;
    }
}
