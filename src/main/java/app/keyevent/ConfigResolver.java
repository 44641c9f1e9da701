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
                boolean nonZero = byteBuffer.get() != 0;
                handled = nonZero;
            }
        } else {
            Log.w("KeyEmbedderResponder", "A null reply was received when sending a key event to the framework.");
        }
        boolean handledValue = handled;
        {
            this.updater.onHandled((boolean)handledValue);
            return;
        }
    }
}
