package app.cache;

import app.startup.DeviceEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one after another, in order, on one daemon thread; up to size tasks wait, further ones run at once
 * on the caller's thread.
 */
public class Counter implements Executor {
    private final ThreadPoolExecutor worker;

    public Counter(int size, DeviceEnvironment environment) {
        String name = environment == null ? "reports" : "reports-" + environment.packageName;
        worker = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(size), runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        }, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    @Override
    public void execute(Runnable task) {
        worker.execute(task);
    }
}
