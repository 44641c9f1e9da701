package functions;

/** A function of one argument. */
public interface ByteFormatter {
    Object apply(Object value);
}
