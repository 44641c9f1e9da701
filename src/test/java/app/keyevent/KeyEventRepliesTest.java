/*
 * Robolectric tests of how engine replies decide whether a key event goes back to its view. A
 * view's key listener records each event handed back. Byte replies pass through ConfigResolver and
 * JSON replies through KeyEventTask, both ending in a ConfigUpdater for the view. The last test
 * checks the byte layout of a dispatched message.
 */
package app.keyevent;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import engine.Engine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KeyEventRepliesTest {
    private final List<KeyEvent> backToView = new ArrayList<>();
    private View view;

    @Before
    public void setUp() {
        view = new View(RuntimeEnvironment.getApplication());
        // The listener returns the result of add, which is true, and each entry in backToView is
        // one event handed back to the view.
        view.setOnKeyListener((v, code, event) -> backToView.add(event));
    }

    private static KeyEvent key() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
    }

    private void byteReply(KeyEvent event, ByteBuffer reply) {
        new ConfigResolver(new ConfigUpdater(event, view)).onReply(reply);
    }

    @Test
    public void byteRepliesReachTheCallback() {
        KeyEvent one = key(), zero = key(), empty = key(), none = key();
        byteReply(one, ByteBuffer.wrap(new byte[]{1}));
        byteReply(zero, ByteBuffer.wrap(new byte[]{0}));
        byteReply(empty, ByteBuffer.allocate(0));
        byteReply(none, null);
        // Only the reply byte 1 keeps its event from the view. The zero byte, the empty buffer and
        // the null buffer each hand their event back.
        assertEquals(List.of(zero, empty, none), backToView);
        // Across the four replies, exactly one log entry under this tag is expected.
        assertEquals(1, ShadowLog.getLogsForTag("KeyEmbedderResponder").size());
    }

    @Test
    public void jsonRepliesReachTheCallback() throws Exception {
        KeyEvent handled = key(), unhandled = key(), malformed = key();
        KeyEvent[] events = {handled, unhandled, malformed};
        String[] replies = {"{\"handled\":true}", "{\"handled\":false}", "{\"handled\":\"later\"}"};
        for (int i = 0; i < events.length; i++) {
            new KeyEventTask(0, new KeyEventTask(0, new ConfigUpdater(events[i], view)))
                    .onReply(new JSONObject(replies[i]));
        }
        // Only "handled": true keeps the event. A false value and a non-boolean value both send it
        // back.
        assertEquals(List.of(unhandled, malformed), backToView);
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size());
    }

    @Test
    public void eventRefusedAgainStaysWithItsView() {
        // the view hands the event back to the framework, which refuses it again
        view.setOnKeyListener((v, code, event) -> {
            backToView.add(event);
            // This reply is sent from inside the listener while the event is being handed back.
            new ConfigResolver(new ConfigUpdater(event, v)).onReply(ByteBuffer.wrap(new byte[]{0}));
            return false;
        });
        KeyEvent event = key();
        byteReply(event, ByteBuffer.wrap(new byte[]{0}));
        byteReply(event, ByteBuffer.wrap(new byte[]{0}));
        // Each outer reply hands the event back once. Exactly two entries mean the nested reply
        // never calls the listener again, so there is no endless loop.
        assertEquals(List.of(event, event), backToView);
    }

    @Test
    public void runnableSendsKeyUpWithTheEventTime() {
        Engine engine = new Engine();
        // The down time (100) and the event time (250) differ, so the assertion can tell which one
        // the message carries.
        KeyEvent event = new KeyEvent(100L, 250L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0);
        new KeyEventDispatchRunnable(new KeyEventDispatcher(engine), new KeyEventInfo(29), 77L, event, 0).run();
        ByteBuffer message = engine.messages.get(0);
        // The message holds four 8-byte longs at offsets 0, 8, 16 and 24. KEYCODE_A is also 29, so
        // the second slot does not show whether it came from KeyEventInfo or from the event's key
        // code.
        assertEquals(List.of(0L, 29L, 77L, 250L),
                List.of(message.getLong(0), message.getLong(8), message.getLong(16), message.getLong(24)));
    }
}
