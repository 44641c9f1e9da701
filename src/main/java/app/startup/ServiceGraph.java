package app.startup;

import android.content.Context;
import android.util.Log;

import app.keyevent.KeyEventTask;
import app.usage.ContextHolder;

import java.util.function.Supplier;

/**
 * The engine: builds each check with its own state from the services it is given, runs it, and reports what it
 * found to the session.
 */
public class ServiceGraph {
    public final Context context;
    public final CheckReporter reporter;
    public final ContextHolder settings;
    public final CheckConfig config;
    public final SessionLoader loader;
    public final NetworkState session;
    /** The state of the check that ran last. */
    public CheckState last;
    /** The states that keep what the previous pass saw: the clock's times and the last location. */
    private ClockState clock;
    private LocationState location;

    public ServiceGraph(Context context, CheckReporter reporter, ContextHolder settings, CheckConfig config, SessionLoader loader, NetworkState session) {
        this.context = context;
        this.reporter = reporter;
        this.settings = settings;
        this.config = config;
        this.loader = loader;
        this.session = session;
    }

    /** One pass of every check: one session. */
    public synchronized void runAll() {
        session.session.next();
        for (int kind = 0; kind < 8; kind++) {
            runContextTask(kind);
        }
        runCheckTask(0);
        runCheckTask(1);
        for (int kind = 0; kind < 4; kind++) {
            runEnvironmentCheck(kind);
        }
        runKeyEventTask(0);
        runKeyEventTask(2);
        runPackageScan();
        runSignatureVerifier();
        runStorageCheck();
    }

    public CheckResult runContextTask(int kind) {
        CheckState state;
        switch (kind) {
            case 0: state = new NetworkCheckState(settings); break;
            case 1: state = new SuBinaryDetector(settings); break;
            case 2: state = new AdbCheckState(settings); break;
            case 3: state = new ConfigInitializer(settings); break;
            case 4: state = new DeviceChecker(settings, context); break;
            case 5: state = new PackageCheckState(settings); break;
            case 6: state = new ResourceInitializer(settings); break;
            default: state = new SignatureCheckState(settings); break;
        }
        return run("ContextTask " + kind, state, () -> new ContextTask(state, context, kind).run());
    }

    public CheckResult runCheckTask(int mode) {
        GuardStore store = new GuardStore(settings, context);
        return run("CheckTask " + mode, store, () -> new CheckTask(store, context, mode).run());
    }

    public CheckResult runEnvironmentCheck(int kind) {
        CheckState state;
        switch (kind) {
            case 0: state = clock == null ? clock = new ClockState(settings) : clock; break;
            case 1: state = new WifiConnector(settings); break;
            case 2: state = location == null ? location = new LocationState(settings, context) : location; break;
            default: state = new RootState(settings); break;
        }
        return run("EnvironmentCheck " + kind, state, () -> (CheckResult) new EnvironmentCheck(state, context, kind).run());
    }

    public CheckResult runKeyEventTask(int kind) {
        CheckState state = kind == 0 ? new KeyStoreSession(settings, context) : new NativeBridge(settings);
        return run("KeyEventTask " + kind, state, () -> new KeyEventTask(kind, state).run());
    }

    public CheckResult runPackageScan() {
        ConfigResolver policy = new ConfigResolver();
        policy.settings = loader.settings;
        ConfigUpdater updater = new ConfigUpdater(settings, new Broadcaster(session.watcher), policy);
        return run("ConfigUpdater", updater, () -> {
            updater.verify(context);
            return updater.result;
        });
    }

    public CheckResult runSignatureVerifier() {
        SignatureVerifier verifier = new SignatureVerifier(settings, reporter, session, config, loader);
        return run("SignatureVerifier", verifier, () -> {
            verifier.verify(context);
            return verifier.result;
        });
    }

    public CheckResult runStorageCheck() {
        CheckState state = new CheckState(settings);
        return run("StorageCheck", state, () -> {
            new StorageCheck(context, reporter, session).configure(context);
            Boolean encrypted = reporter.flags.get(CheckFlag.ENCRYPTED_STORAGE);
            state.record("encryptedStorage", String.valueOf(encrypted));
            return new CheckResult(Boolean.TRUE.equals(encrypted), true, true);
        });
    }

    private CheckResult run(String name, CheckState state, Supplier<CheckResult> check) {
        state.reporter = reporter;
        state.findings.clear();
        last = state;
        CheckResult result;
        try {
            result = check.get();
        } catch (RuntimeException e) {
            Log.w("ServiceGraph", name + " threw", e);
            result = new CheckResult(false, false, false);
            result.error = e;
        }
        session.update(result.passed ? 0 : 1, name + ": " + result + " found " + state.findings);
        return result;
    }
}
