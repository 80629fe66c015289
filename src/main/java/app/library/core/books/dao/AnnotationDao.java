/*
 * Maps annotation rows through AbstractSynchroDao. The constructor lists the table's own columns,
 * values() gives the matching fields for save, and mapper() reads a row back into an Annotation or
 * a Highlight. Both queries leave out rows whose deleted flag is set.
 */
package app.library.core.books.dao;

import app.library.core.db.Database;
import app.library.core.synchro.dao.AbstractSynchroDao;
import app.library.core.synchro.dao.RowMapper;
import app.library.core.synchro.model.SynchroItem;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.ebookreader.model.Highlight;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.List;

/**
 * The annotation table: the annotations of books.
 */
public class AnnotationDao extends AbstractSynchroDao {

    public AnnotationDao(Database database) {
        // These columns are bound by position after the synchro columns, so their order must match
        // values().
        super(database, "annotation", "book_id, display_options_id, kind, title, note, comment, start_position, end_position, "
                + "content_text, page_number, reader_sdk");
    }

    @Override
    protected Object[] values(SynchroItem item) {
        Annotation a = (Annotation) item;
        // Adding a column means adding it here and in the column list, at the same position.
        return new Object[] {a.bookId, a.displayOptionsId, a.kind, a.title, a.note, a.comment, a.startPosition, a.endPosition,
                a.contentText, a.pageNumber, a.readerSdk};
    }

    @Override
    public RowMapper<Annotation> mapper() {
        return c -> {
            AnnotationKind kind = enumOf(AnnotationKind.class, c, "kind");
            // The stored kind picks the class: a HIGHLIGHT row becomes a Highlight and any other
            // kind an Annotation of that kind.
            Annotation a = kind == AnnotationKind.HIGHLIGHT ? new Highlight() : new Annotation(kind);
            // The synchro columns are read first, then this table's own columns.
            readSynchro(c, a);
            a.bookId = integer(c, "book_id");
            a.displayOptionsId = integer(c, "display_options_id");
            a.title = text(c, "title");
            a.note = text(c, "note");
            a.comment = text(c, "comment");
            a.startPosition = text(c, "start_position");
            a.endPosition = text(c, "end_position");
            a.contentText = text(c, "content_text");
            a.pageNumber = real(c, "page_number");
            a.readerSdk = enumOf(ReaderSDK.class, c, "reader_sdk");
            return a;
        };
    }

    /** The annotations of a book that are not marked deleted. */
    public List<Annotation> findByBook(Integer bookId) {
        // deleted = 0 leaves out rows set by markDeleted.
        return database.queryForList("SELECT * FROM annotation WHERE book_id = ? AND deleted = 0", mapper(), bookId);
    }

    /** The book's latest annotation that refers to display options for that reader SDK. */
    public Annotation findLastDisplayOption(Integer bookId, ReaderSDK sdk) {
        // ORDER BY id DESC LIMIT 1 picks the row with the highest id among the matches.
        return database.queryForObject("SELECT * FROM annotation WHERE book_id = ? AND reader_sdk = ? AND deleted = 0 "
                + "AND display_options_id IS NOT NULL ORDER BY id DESC LIMIT 1", mapper(), bookId, sdk);
    }
}
