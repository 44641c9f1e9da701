package app.startup;

import android.content.Context;

/**
 * A check that runs once on the app's context.
 */
public interface ContextInitializer {
    void configure(Context context);
}
