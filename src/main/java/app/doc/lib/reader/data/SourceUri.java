package app.doc.lib.reader.data;

/**
 * Where a book came from.
 */
public class SourceUri {
    public final String value;

    public SourceUri(String value) {
        this.value = value;
    }
}
