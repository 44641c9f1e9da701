package b1;

import java.nio.ByteBuffer;

/**
 * The engine's binary reply to a message: the buffer it answered with, or null.
 */
public interface ByteReplyCallback {
    void onReply(ByteBuffer reply);
}
