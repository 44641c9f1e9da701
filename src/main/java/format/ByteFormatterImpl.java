package format;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * Formats one byte as lowercase hex, zero-padded to the given number of digits.
 */
public class ByteFormatterImpl implements Function1<Object, Object> {
    private final String pattern;

    public ByteFormatterImpl(int digits) {
        this.pattern = "%0" + digits + "x";
    }

    @Override
    public Object invoke(Object value) {
        return String.format(Locale.ROOT, pattern, ((Byte) value) & 0xff);
    }
}
