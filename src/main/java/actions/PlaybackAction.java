package actions;

/**
 * The playback actions that ActionReceiver hands to PlaybackManager.dispatch.
 */
public enum PlaybackAction {
    STOP, PAUSE, NEXT, PREVIOUS, PLAY_PAUSE, FORWARD, VOLDOWN, REPEAT, CASTING, SEEK,
    SHUFFLE, REWIND, CAST_PLAY, CAST_CONNECT, CAST_PAUSE, SLEEP_TIMER, VOLUP, CAST_DISCONNECT, ADD_TO_PLAY_NEXT
}
