package app.startup;

/**
 * The three verdicts of one check; true means clean.
 */
public class CheckResult {
    public final boolean first;
    public final boolean second;
    public final boolean third;
    public final boolean passed;
    public boolean suppressed;

    public CheckResult(boolean first, boolean second, boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.passed = first && second && third;
    }

    /** The check itself failed to run (it threw). */
    public boolean hasError() {
        return error != null;
    }

    /** Something was detected. */
    public boolean isPositive() {
        return !passed;
    }

    public Throwable error;

    @Override
    public String toString() {
        return (passed ? "passed" : "failed") + " [" + first + ", " + second + ", " + third + "]"
                + (error == null ? "" : " error: " + error);
    }
}
