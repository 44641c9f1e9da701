package D1;

import java.io.BufferedReader;

/** The lines of a reader. */
public class LineSource {
    public final BufferedReader reader;

    public LineSource(int kind, BufferedReader reader) {
        this.reader = reader;
    }
}
