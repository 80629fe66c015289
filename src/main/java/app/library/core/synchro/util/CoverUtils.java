package app.library.core.synchro.util;

/**
 * Where book covers are kept.
 */
public final class CoverUtils {

    /** The cover path of a book file name, relative to the covers folder. */
    public static String coverPathFor(String filename) {
        return "covers/" + filename + ".png";
    }
}
