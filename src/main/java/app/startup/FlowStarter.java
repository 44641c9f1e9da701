/*
 * A Kotlin coroutine body that wires up a UsageTracker on startup, then launches two background
 * jobs. invokeSuspend builds a ContextHolder from the config, loader and storage id and stores it
 * on the tracker. It then creates a ProbeListener, builds a NetworkState from the loader's
 * executor and that listener, and builds a ServiceGraph from all of these. Finally it launches
 * ConfigFetcher and FirstPassRunner on the IO dispatcher in the tracker's scope. invoke and create
 * follow the SuspendLambda contract. decodeBytes produces the text passed to the
 * uninitialized-property error.
 */
package app.startup;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import app.cache.Counter;
import app.receiver.ConfigSettings;
import app.usage.ContextHolder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class FlowStarter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConfigSettings settings;
    public final CheckReporter reporter;
    public final CheckConfig config;
    public final String storageId;
    public final SessionLoader loader;
    public final Context context;
    public final UsageTracker tracker;

    public FlowStarter(UsageTracker tracker, Context context, CheckConfig config, String storageId, SessionLoader loader, ConfigSettings settings, CheckReporter reporter, Continuation continuation) {
        // The arity of 2 matches Function2: a scope argument plus the completion.
        super(2, continuation);
        this.tracker = tracker;
        this.context = context;
        this.config = config;
        this.storageId = storageId;
        this.loader = loader;
        this.settings = settings;
        this.reporter = reporter;
    }

    // Rewrites data in place using key, driven by an obfuscated state machine.
    public static void decodeBytes(byte[] data, byte[] key) {
        // index is the byte being processed and next is the following index; both start at 0 from
        // the setup case.
        byte[] keyBytes = null;
        int index = 0;
        int next = 0;
        int state = -1850458006;
        byte[] target = null;
        while (true) {
            int shifted = state >>> 8;
            int flag = 1;
            int mixed = shifted - 1 - (~((0x1000000 & state) * (state | 0x1000000) + (0xfeffffff & state) * (~state & 0x1000000)) | shifted);
            int sum = -1700147435 - (mixed & 2 | 2028104049 - mixed);
            state = -1396193641;
            // The switch key is derived from state by shifts and masks. After any break, state is
            // reset to -1396193641.
            switch (0xaebb822b ^ ~sum + (sum | 1) * 2) {
                case -1940167324:
                    {
                        byte keyByte = keyBytes[index];
                        // (k & ~n) - (~k & n) equals k - n; with n = -k this stores 2k as a byte,
                        // so a key byte of 3 becomes 6.
                        int negated = (byte) 0 - (byte) keyByte;
                        keyBytes[index] = (byte) ((byte) (keyByte & ~negated) - (byte) (~keyByte & negated));
                        state = 614229416;
                        continue;
                    }
                case -360299937:
                    {
                        double keyValue = (byte) keyBytes[next];
                        // Comparing with NaN is false both ways, so the result is 1, flag stays 1,
                        // and the state becomes 614229416.
                        if ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        if (flag == 0) {
                            state = 427928065;
                        }
                        if (flag != 0) {
                            state = 614229416;
                        }
                        index = next;
                        continue;
                    }
                case 399486784:
                    return;
                case 585276366:
                    // With an empty data array, setup skips the per-byte loop.
                    if (data.length <= 0) {
                        state = -1396193641;
                    } else {
                        state = 1985663266;
                    }
                    target = data;
                    keyBytes = key;
                    next = 0;
                    continue;
                case 1733787683:
                    {
                        byte dataByte = target[index];
                        byte keyByte = keyBytes[index];
                        // (k + d) - 2*(k & d) equals k ^ d, so each data byte is XORed with the
                        // key byte at the same index.
                        target[index] = (byte) ((byte) ((byte) keyByte + (byte) dataByte) - (byte) ((byte) 2 * (byte) (keyByte & dataByte)));
                        // (i ^ 1) + 2*(i & 1) equals i + 1. The loop repeats while next < data
                        // length; for length 3 it handles indexes 0, 1 and 2.
                        next = (index ^ 1) + (index & 1) * 2;
                        long current = next;
                        long limit = target.length;
                        if (((current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1) != 0) {
                            state = 1985663266;
                            continue;
                        }
                        break;
                    }
                default:
                    break;
            }
            state = -1396193641;
        }
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Returns a fresh instance carrying the same seven captured values, bound to the new
        // completion.
        return new FlowStarter(this.tracker, this.context, this.config, this.storageId, this.loader, this.settings, this.reporter, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body on a new instance and returns Unit, whatever invokeSuspend returns.
        FlowStarter starter = (FlowStarter) this.create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        starter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Rethrows if the resumed value carries a failure, as the coroutine contract requires
        // before any work.
        ResultKt.throwOnFailure(value);
        Counter counter = new Counter(0x16, new DeviceEnvironment(this.context));
        ContextHolder usageSettings = new ContextHolder();
        usageSettings.listener = this.config;
        // hasVersion records only whether a storage id was supplied.
        usageSettings.hasVersion = this.storageId != null;
        usageSettings.counter = counter;
        usageSettings.loader = this.loader;
        usageSettings.sourceKey = new SourceKey(this.loader, this.storageId);
        // Stored before ServiceGraph is built, because the engine is constructed from
        // owner.settings read back from the tracker.
        this.tracker.settings = usageSettings;
        UsageTracker owner = this.tracker;
        // The listener must be set before the session, because NetworkState is built from this
        // same ProbeListener.
        owner.listener = new ProbeListener(this.context, this.settings.enabled);
        Counter executor = this.loader.executor;
        ProbeListener currentWatcher = owner.listener;
        if(currentWatcher == null) {
            byte[] messageBytes = new byte[]{};
            decodeBytes(messageBytes, new byte[0]);
            // Intrinsics.throwUninitializedPropertyAccessException throws, so this branch never
            // returns normally.
            Intrinsics.throwUninitializedPropertyAccessException(new String(messageBytes, StandardCharsets.UTF_8).intern());
        }
        else {
            NetworkState session = new NetworkState(this.context, executor, currentWatcher);
            owner.session = session;
            ContextHolder currentSettings = owner.settings;
            if(currentSettings != null) {
                // ServiceGraph receives the same NetworkState that was just stored as
                // owner.session, so both share one session.
                owner.engine = new ServiceGraph(this.context, this.reporter, currentSettings, this.config, this.loader, session);
                CoroutineDispatcher dispatcher = Dispatchers.getIO();
                CoroutineScope scope = owner.executor;
                // Both jobs start on Dispatchers.IO within the tracker's own scope, so their
                // lifetime follows that scope. invokeSuspend returns without waiting for them.
                BuildersKt.launch(scope, dispatcher, CoroutineStart.DEFAULT, new ConfigFetcher(this.context, owner, this.settings, null));
                BuildersKt.launch(scope, dispatcher, CoroutineStart.DEFAULT, new FirstPassRunner(owner, null));
                return Unit.INSTANCE;
            }
            byte[] messageBytes = new byte[]{};
            decodeBytes(messageBytes, new byte[0]);
            Intrinsics.throwUninitializedPropertyAccessException(new String(messageBytes, StandardCharsets.UTF_8).intern());
        }
        // Both branches above either return or throw first.
        throw null;
    }
}
