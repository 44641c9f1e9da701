package app.startup;

/** One check of the engine. */
public interface Check {
    CheckResult run();
}
