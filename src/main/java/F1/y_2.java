package F1;

import android.util.Log;

import java.util.concurrent.Executor;

/** Scope and launch builders. */
public class y_2 {
    /** A new scope over the given context. */
    public static K1.e_2 a(Object context) {
        return new K1.e_2(context);
    }

    /** Runs block.e(scope, null) on the dispatcher. */
    public static Object g(F1.w_2 scope, Object context, int start, x1.p_2 block, int mask) {
        ((Executor) context).execute(() -> {
            try {
                block.e(scope, null);
            } catch (RuntimeException e) {
                Log.e("launch", "block failed: " + block.getClass().getName(), e);
            }
        });
        return m1.g_2.a;
    }
}
