/*
 * UTF-8 is the charset that text conversions use by default.
 */
package text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Charsets. */
public class Encodings {
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}
