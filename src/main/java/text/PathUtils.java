package text;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/** String helpers. */
public class PathUtils {
    /** The tokens of text between delimiters, empty ones included; limit 0 means no limit. */
    public static List<String> split(int limit, String text, String delimiter) {
        return Arrays.asList(text.split(Pattern.quote(delimiter), limit == 0 ? -1 : limit));
    }

    public static boolean startsWith(String value, String prefix) {
        return value.startsWith(prefix);
    }

    public static boolean matchesPath(String text, String path) {
        return text.contains(path);
    }
}
