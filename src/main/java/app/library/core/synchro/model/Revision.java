package app.library.core.synchro.model;

/**
 * The cloud revision an item was last synchronised at.
 */
public class Revision {
    public int number;

    public Revision(int number) {
        this.number = number;
    }
}
