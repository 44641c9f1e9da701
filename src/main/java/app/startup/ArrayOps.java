package app.startup;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the checks that run as one callable (the package scan and the signature check): runs the check,
 * keeps its result and records what it found.
 */
public abstract class ArrayOps extends CheckState {
    /** The result that storeResult/recordResult keep (read by the engine's report). */
    public CheckResult result;

    public ArrayOps(app.usage.ContextHolder holder) {
        super(holder);
    }

    /** Runs the check on the app's context. */
    public abstract void verify(Context context);

    /** Runs the package visitor: see {@link #runCheck}. */
    public static CheckResult visit(PackageVisitor visitor) {
        return run(visitor);
    }

    /**
     * Runs a check whose answer is true when nothing was found. A check that throws could not run: its result
     * is not passed, carries the exception and is suppressed (there is nothing to hand on).
     */
    public CheckResult runCheck(Callable<Boolean> check) {
        return run(check);
    }

    private static CheckResult run(Callable<Boolean> check) {
        try {
            return new CheckResult(Boolean.TRUE.equals(check.call()), true, true);
        } catch (Exception e) {
            CheckResult failed = new CheckResult(false, false, false);
            failed.error = e;
            failed.suppressed = true;
            return failed;
        }
    }

    /** Keeps the result and records it under the name. */
    public void storeResult(String name, CheckResult result) {
        this.result = result;
        record(name, String.valueOf(result));
    }

    public void recordResult(String name, CheckResult result) {
        storeResult(name, result);
    }

    public void markDetected(String name) {
        record(name, "detected");
    }

    public void logMessage(String message) {
        Log.w(getClass().getSimpleName(), message);
    }

    /** Records the signers' hashes, comma-separated. */
    public void logSigners(String name, List<String> hashes) {
        record(name, String.join(",", hashes));
    }

    /** Records the certificates as the JSON array of their Base64 encodings. */
    public void logCertificates(String name, List<X509Certificate> certificates) {
        JSONObject object = new JSONObject();
        try {
            new CertChainAttribute(name, new ArrayList<>(certificates)).writeJson(object);
            record(name, String.valueOf(object.get(name)));
        } catch (JSONException e) {
            reportFailure(name, e.getMessage());
        }
    }
}
