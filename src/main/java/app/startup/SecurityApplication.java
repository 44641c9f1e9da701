package app.startup;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import actions.PlaybackAction;
import app.receiver.ActionReceiver;
import app.receiver.ConfigSettings;
import app.receiver.EventType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import listener.PlaybackListener;
import playback.PlaybackManager;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

/**
 * The start: reads the app's settings, launches the security engine, takes the app's events and logs every
 * report that the engine broadcasts.
 */
public class SecurityApplication extends Application {
    public static final String TAG = "DeviceGuard";
    public static final String SETTINGS_FILE = "settings.json";
    /** The broadcast that carries playback actions to ActionReceiver. */
    public static final String ACTION_PLAYBACK = "app.guard.action.PLAYBACK";

    public ConfigSettings settings;
    public final CacheState cacheState = new CacheState();

    private final BroadcastReceiver reportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, intent.getStringExtra(ProbeListener.EXTRA_STATUS) + " " + intent.getStringExtra(ProbeListener.EXTRA_REPORT));
        }
    };

    /** The app's player: it logs what the playback broadcasts ask of it. */
    private final PlaybackListener player = new PlaybackListener() {
        @Override
        public void onAction(PlaybackAction action) {
            Log.i(TAG, "playback " + action);
        }

        @Override
        public void onToggle() {
            Log.i(TAG, "playback toggle");
        }

        @Override
        public void onItemsAdded(List<?> items) {
            Log.i(TAG, "playback items " + items);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            settings = readSettings(this);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unreadable " + SETTINGS_FILE, e);
        }
        registerReceiver(reportReceiver, new IntentFilter(ProbeListener.ACTION_REPORT), RECEIVER_NOT_EXPORTED);
        PlaybackManager manager = new PlaybackManager(player);
        manager.start();
        registerReceiver(new ActionReceiver(manager, manager, manager), new IntentFilter(ACTION_PLAYBACK), RECEIVER_NOT_EXPORTED);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                onEvent(EventType.UPDATE_APP_VISIBLE);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        onEvent(EventType.NATIVE_APP_READY);
    }

    /** NATIVE_APP_READY launches the engine and its first pass; UPDATE_APP_VISIBLE runs the checks again. */
    public void onEvent(EventType event) {
        switch (EventTypeSwitchMap.cases[event.ordinal()]) {
            case 1:
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO(), CoroutineStart.DEFAULT, new StartupInitializer(cacheState, this, settings, null));
                break;
            case 2:
                UsageTracker tracker = cacheState.tracker;
                if (tracker != null && tracker.engine != null) {
                    ExecutorsKt.asExecutor(Dispatchers.getIO()).execute(tracker.engine::runAll);
                }
                break;
            default:
                break;
        }
    }

    /** The app's settings, from the plain settings file that ships with it. */
    public static ConfigSettings readSettings(Context context) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            in.transferTo(bytes);
        }
        JSONObject json = new JSONObject(bytes.toString(StandardCharsets.UTF_8));
        ConfigSettings settings = new ConfigSettings();
        settings.profileName = json.getString("profileName");
        settings.enabled = json.getBoolean("enabled");
        settings.packageNames = strings(json.getJSONArray("packageNames"));
        settings.certificateHashes = strings(json.getJSONArray("certificateHashes"));
        settings.mainBundlePaths = strings(json.getJSONArray("mainBundlePaths"));
        settings.trackedPackages = strings(json.getJSONArray("trackedPackages"));
        settings.apkDigests = strings(json.getJSONArray("apkDigests"));
        settings.trustedInstallers = strings(json.getJSONArray("trustedInstallers"));
        JSONArray sets = json.getJSONArray("permissionSets");
        settings.permissionSets = new String[sets.length()][];
        for (int i = 0; i < sets.length(); i++) {
            settings.permissionSets[i] = strings(sets.getJSONArray(i));
        }
        return settings;
    }

    private static String[] strings(JSONArray array) throws JSONException {
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.getString(i);
        }
        return values;
    }
}
