package M1;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The background dispatcher: runs blocks on a pool of daemon threads. */
public class d implements java.util.concurrent.Executor {
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
