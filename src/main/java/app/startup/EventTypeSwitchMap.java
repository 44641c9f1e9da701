package app.startup;

import app.receiver.EventType;

public abstract class EventTypeSwitchMap {

    public static final int[] $SwitchMap$app$receiver$EventType;

    static {
        int[] iArr = new int[EventType.values().length];
        try {
            iArr[EventType.NATIVE_APP_READY.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[EventType.UPDATE_APP_VISIBLE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$app$receiver$EventType = iArr;
    }

}
