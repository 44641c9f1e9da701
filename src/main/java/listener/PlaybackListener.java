package listener;

import actions.PlaybackAction;

import java.util.List;

/**
 * Takes what the running PlaybackManager hands on: actions, the play/pause toggle and
 * items added to the queue.
 */
public interface PlaybackListener {
    /** A playback action sent by broadcast. */
    void onAction(PlaybackAction action);

    /** Toggles between playing and paused. */
    void onToggle();

    /** Items to add to the queue. */
    void onItemsAdded(List<?> items);
}
