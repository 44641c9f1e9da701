package x1;

/** A function of no arguments. */
public interface ScanTask {
    Object run();
}
