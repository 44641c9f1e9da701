/*
 * Robolectric tests of the playback broadcast path. A recording listener logs each call it gets:
 * an action's name, "toggle", or "items" followed by the list. PlaybackManager keeps its running
 * instance and pending toggle and items in static fields, and PluginUtils.handler is static too.
 * Every test therefore depends on the reset that runs after it.
 */
package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import actions.PlaybackAction;
import app.support.PluginUtils;
import listener.PlaybackListener;
import playback.PlaybackManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {
    private final List<String> calls = new ArrayList<>();
    private final PlaybackListener listener = new PlaybackListener() {
        @Override
        public void onAction(PlaybackAction action) {
            calls.add(action.name());
        }

        @Override
        public void onToggle() {
            calls.add("toggle");
        }

        @Override
        public void onItemsAdded(List<?> items) {
            calls.add("items " + items);
        }
    };

    @After
    public void reset() {
        // Without this reset, a running instance or leftover pending state would carry into the
        // next test and add calls to its record.
        PlaybackManager.instance = null;
        PlaybackManager.pendingToggle = false;
        PlaybackManager.pendingItems.clear();
        PluginUtils.handler = null;
    }

    @Test
    public void hiddenActionNamesMatchNothing() {
        PlaybackManager manager = new PlaybackManager(listener);
        ActionReceiver receiver = new ActionReceiver(manager, manager, manager);
        Context context = RuntimeEnvironment.getApplication();
        receiver.onReceive(context, null);
        receiver.onReceive(context, new Intent());
        // the extra's name is hidden too: it is read under ""
        receiver.onReceive(context, new Intent().putExtra("", "next"));
        // start hands over any pending toggle or items. So an empty record after start shows that
        // none of the three broadcasts dispatched an action or left anything pending.
        manager.start();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void startedManagerTakesWhatWasPendingThenDispatchedActions() {
        PlaybackManager.pendingToggle = true;
        PlaybackManager.pendingItems.add("song");
        // start first delivers the toggle, then a copy of the pending items. "items [song]" comes
        // from List's toString.
        new PlaybackManager(listener).start();
        // This goes straight to the instance that start just set.
        PlaybackManager.dispatch(PlaybackAction.NEXT);
        assertEquals(List.of("toggle", "items [song]", "NEXT"), calls);
        // start cleared both pending fields, so a second manager would get nothing.
        assertTrue(!PlaybackManager.pendingToggle && PlaybackManager.pendingItems.isEmpty());
    }
}
