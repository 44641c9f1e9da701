package app.keyevent;

import android.view.KeyEvent;

public final class KeyEventDispatchRunnable
implements Runnable {
    public final int kind;
    public final KeyEventDispatcher dispatcher;
    public final KeyEventInfo state;
    public final long timestamp;
    public final KeyEvent keyEvent;

    public KeyEventDispatchRunnable(KeyEventDispatcher jsc, KeyEventInfo wrapper, long primaryKey, KeyEvent keyEvent, int kind) {
        this.kind = kind;
        this.dispatcher = jsc;
        this.state = wrapper;
        this.timestamp = primaryKey;
        this.keyEvent = keyEvent;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                KeyEventDispatcher jsc = this.dispatcher;
                KeyEvent keyEvent = this.keyEvent;
                KeyEventInfo wrapper = this.state;
                long timestamp = this.timestamp;
                long keyCode = keyEvent.getEventTime();
                jsc.dispatch(false, wrapper.code, timestamp, keyCode);
                return;
            }
            default: {
                KeyEventDispatcher buffer = this.dispatcher;
                KeyEvent keyEvent = this.keyEvent;
                KeyEventInfo wrapper = this.state;
                long timestamp = this.timestamp;
                long keyCode = keyEvent.getEventTime();
                buffer.dispatch(false, wrapper.code, timestamp, keyCode);
                return;
            }
        }
    }
}
