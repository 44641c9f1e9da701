package format;

import java.util.Locale;

/**
 * Formats one byte as lowercase hex, zero-padded to the given number of digits.
 */
public class ByteFormatterImpl implements functions.ByteFormatter {
    private final String pattern;

    public ByteFormatterImpl(int digits) {
        this.pattern = "%0" + digits + "x";
    }

    @Override
    public Object apply(Object value) {
        return String.format(Locale.ROOT, pattern, ((Byte) value) & 0xff);
    }
}
