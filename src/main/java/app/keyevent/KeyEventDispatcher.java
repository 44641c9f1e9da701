package app.keyevent;

import engine.Engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends key data to the engine. A message holds four longs: down (1) or up (0), the key code,
 * the timestamp and the event time.
 */
public class KeyEventDispatcher {
    public final Engine engine;

    public KeyEventDispatcher(Engine engine) {
        this.engine = engine;
    }

    /** Synthesizes a key event and sends it; no one waits on the reply of a synthesized event. */
    public void dispatch(boolean isDown, int code, long timestamp, long eventTime) {
        ByteBuffer message = ByteBuffer.allocate(4 * Long.BYTES).order(ByteOrder.nativeOrder());
        message.putLong(isDown ? 1 : 0).putLong(code).putLong(timestamp).putLong(eventTime);
        message.flip();
        engine.send(message, null);
    }
}
