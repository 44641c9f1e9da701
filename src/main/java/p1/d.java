package p1;

/** A continuation: what a suspended block hands its result to. */
public interface d {
}
