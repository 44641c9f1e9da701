package engine;

import b1.ByteReplyCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flutter engine, the host of app.keyevent, which is not rebuilt here. It keeps
 * the messages sent to it; whoever plays the engine answers a message through its reply callback
 * (ConfigResolver for reply bytes, KeyEventTask for JSON).
 */
public class Engine {
    /** The messages sent so far, oldest first. */
    public final List<ByteBuffer> messages = new ArrayList<>();
    /** The reply callback of each message (null when the sender waits on no reply). */
    public final List<ByteReplyCallback> replies = new ArrayList<>();

    public void send(ByteBuffer message, ByteReplyCallback reply) {
        messages.add(message);
        replies.add(reply);
    }
}
