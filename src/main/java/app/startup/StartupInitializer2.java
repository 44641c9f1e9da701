/*
 * Runs the check engine once the configuration has loaded. e makes a fresh copy bound to the
 * completion through b and runs its body c with the unit value. c rethrows a failure it was
 * resumed with, blocks the calling thread on the loader's ready latch, then calls runAll.
 * owner.settings and owner.engine must be set before c runs.
 */
package app.startup;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

/**
 * Waits until the configuration is loaded, then has the engine run every check once.
 */
public class StartupInitializer2 extends r1.f_2 implements x1.p_2 {
    public final UsageTracker owner;
    public final Context context;

    public StartupInitializer2(UsageTracker owner, Context context, p1.d continuation) {
        super(continuation);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Object c(Object result) {
        StartupUtils.checkResult(result);
        try {
            ((CountDownLatch) owner.settings.loader.readyLatch).await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the caller, and the checks are skipped instead of
            // running on a configuration that may not be ready.
            Thread.currentThread().interrupt();
            return m1.g_2.a;
        }
        owner.engine.runAll();
        return m1.g_2.a;
    }

    @Override
    public Object e(Object scope, Object completion) {
        // A new instance is made for each call, so one lambda object can be started many times
        // without sharing state.
        return ((StartupInitializer2) b(scope, (p1.d) completion)).c(m1.g_2.a);
    }

    @Override
    public p1.d b(Object value, p1.d completion) {
        return new StartupInitializer2(owner, context, completion);
    }
}
