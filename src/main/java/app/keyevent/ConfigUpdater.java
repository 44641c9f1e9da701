package app.keyevent;

import android.view.KeyEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * The callback of one key event sent to the framework. A handled event is consumed; an unhandled
 * one goes back to the view it came from.
 */
public class ConfigUpdater {
    /** Events on their way back to their view: if the framework refuses one again, it stays with the view. */
    private static final Set<KeyEvent> redispatched = new HashSet<>();

    public final KeyEvent event;
    public final View view;

    public ConfigUpdater(KeyEvent event, View view) {
        this.event = event;
        this.view = view;
    }

    /** Receives whether the framework handled the event. */
    public void onHandled(boolean handled) {
        if (handled || !redispatched.add(event)) return;
        try {
            view.dispatchKeyEvent(event);
        } finally {
            redispatched.remove(event);
        }
    }
}
