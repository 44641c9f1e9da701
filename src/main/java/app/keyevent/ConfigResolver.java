package app.keyevent;

import android.util.Log;

import b1.ByteReplyCallback;

import java.nio.ByteBuffer;

public final class ConfigResolver implements ByteReplyCallback {
    public final ConfigUpdater updater;

    public ConfigResolver(ConfigUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void onReply(ByteBuffer byteBuffer) {
        Boolean handled = false;
        if (byteBuffer != null) {
            byteBuffer.rewind();
            // the first byte of the reply tells whether the event was handled
            if (byteBuffer.capacity() != 0) {
                handled = byteBuffer.get() != 0;
            }
        } else {
            Log.w("KeyEmbedderResponder", "A null reply was received when sending a key event to the framework.");
        }
        {
            this.updater.onHandled(handled);
            return;
        }
    }
}
