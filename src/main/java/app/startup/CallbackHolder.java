package app.startup;

import java.util.concurrent.CountDownLatch;

/** Opens once the loaded configuration has been handed to the SessionLoader. */
public class CallbackHolder extends CountDownLatch {
    public CallbackHolder() {
        super(1);
    }
}
