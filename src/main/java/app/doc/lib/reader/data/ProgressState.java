package app.doc.lib.reader.data;

/**
 * How far a book has been read.
 */
public class ProgressState {
    public int progress;

    public ProgressState(int progress) {
        this.progress = progress;
    }
}
