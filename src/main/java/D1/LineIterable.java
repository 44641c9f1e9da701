/*
 * Iterates the lines of a LineSource's reader, reading one line ahead in hasNext and handing it
 * out in next. Every iterator reads the same shared reader, so lines taken by one are gone for the
 * others.
 */
package D1;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates over the lines of a LineSource. */
public class LineIterable implements Iterable<String> {
    private final LineSource source;

    public LineIterable(LineSource source) {
        this.source = source;
    }

    @Override
    public Iterator<String> iterator() {
        return new Iterator<String>() {
            private String next;

            @Override
            public boolean hasNext() {
                // Repeated hasNext calls read nothing more until next takes the pending line;
                // readLine's null ends iteration.
                if (next == null) {
                    try {
                        next = source.reader.readLine();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                return next != null;
            }

            @Override
            public String next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                String line = next;
                // Clearing makes the next hasNext read a fresh line.
                next = null;
                return line;
            }
        };
    }
}
