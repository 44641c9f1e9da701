package app.startup;

/**
 * Collects the evidence that the package scan finds about one package.
 */
public interface FindingSink {
    void add(JsonAttribute evidence);
}
