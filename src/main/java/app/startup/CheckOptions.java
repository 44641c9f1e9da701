package app.startup;

/**
 * The options of one CheckReporter, handed to the CheckConfig (nothing is set in them yet).
 */
public class CheckOptions {
}
