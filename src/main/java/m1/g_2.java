/*
 * The single unit value that coroutine bodies return. It prints as kotlin.Unit.
 */
package m1;

/** The unit value. */
public class g_2 {
    public static final g_2 a = new g_2();

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
