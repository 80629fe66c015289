package app.doc.lib.reader.data.extra;

/**
 * Extra data an annotation may carry.
 */
public class AnnotationExtra {
}
