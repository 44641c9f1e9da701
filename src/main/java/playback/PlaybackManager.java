package playback;

import actions.PlaybackAction;
import app.support.PluginUtils;
import listener.PlaybackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The player side of the playback broadcasts. Until a manager starts, a toggle and added items
 * wait in {@link #pendingToggle} and {@link #pendingItems}; the manager that starts takes them.
 */
public class PlaybackManager {
    /** The running manager, or null while none has started. */
    public static PlaybackManager instance;
    /** A toggle that came while no manager was running. */
    public static boolean pendingToggle;
    /** Items that came while no manager was running. */
    public static final List<Object> pendingItems = new ArrayList<>();

    public final PlaybackListener listener;

    public PlaybackManager(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Makes this the running manager (its listener becomes {@link PluginUtils#handler}) and hands
     * it what was pending.
     */
    public void start() {
        instance = this;
        PluginUtils.handler = listener;
        if (pendingToggle) {
            pendingToggle = false;
            listener.onToggle();
        }
        if (!pendingItems.isEmpty()) {
            List<Object> items = new ArrayList<>(pendingItems);
            pendingItems.clear();
            listener.onItemsAdded(items);
        }
    }

    /** Hands the action to the running manager's listener; with no manager running it is dropped. */
    public static void dispatch(PlaybackAction action) {
        PlaybackManager manager = instance;
        if (manager != null) {
            manager.listener.onAction(action);
        }
    }
}
