package app.startup;

import app.receiver.EventType;

public abstract class EventTypeSwitchMap {

    public static final int[] cases;

    static {
        int[] eventCases = new int[EventType.values().length];
        try {
            eventCases[EventType.NATIVE_APP_READY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventCases[EventType.UPDATE_APP_VISIBLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        cases = eventCases;
    }

}
