package app.receiver;

/** The app's events that the engine takes. */
public enum EventType {
    NATIVE_APP_READY, UPDATE_APP_VISIBLE
}
