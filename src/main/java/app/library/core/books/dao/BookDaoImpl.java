/*
 * Stores BookInfos in the document table through AbstractSynchroDao. The constructor's column
 * list, values() and bookMapper() must name the same columns in the same order. bookMapper reloads
 * the whole row by id when a query returned fewer columns. getBookByFilenameDeep splits a path
 * into folder and file name to find the book.
 */
package app.library.core.books.dao;

import app.library.core.db.Database;
import app.library.core.synchro.dao.AbstractSynchroDao;
import app.library.core.synchro.dao.RowMapper;
import app.library.core.synchro.model.SynchroItem;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The document table of books.
 */
public class BookDaoImpl extends AbstractSynchroDao implements BookDao {

    public BookDaoImpl(Database database) {
        super(database, "document", "title, size, filename, folder, summary, nb_pages, last_read_page, md5, isbn, drm, "
                + "reader_sdk, download_from_bookstore_url, cover_url");
    }

    @Override
    protected Object[] values(SynchroItem item) {
        BookInfos b = (BookInfos) item;
        // The fields map in the column list's order: folderPath to folder, totalPages to nb_pages,
        // currentPage to last_read_page, checksum to md5 and sourceUrl to
        // download_from_bookstore_url.
        return new Object[] {b.title, b.size, b.filename, b.folderPath, b.summary, b.totalPages, b.currentPage,
                b.checksum, b.isbn, b.drm, b.readerSdk, b.sourceUrl, b.coverUrl};
    }

    /**
     * Reads a row of document; a SELECT that leaves out some of the columns that save writes reads the
     * whole stored row, so that writing the book back keeps them.
     */
    public RowMapper<BookInfos> bookMapper() {
        // columns also holds the synchro columns, and both parts use ", " between names, so the
        // split gives every column that save writes.
        List<String> written = Arrays.asList(columns.split(", "));
        return c -> {
            // The check runs for each row, so a narrow SELECT costs one extra findById query per
            // row and needs the id column. findById uses SELECT *, so it reads the whole stored
            // row.
            if (!Arrays.asList(c.getColumnNames()).containsAll(written)) {
                return (BookInfos) findById(integer(c, "id"));
            }
            BookInfos b = new BookInfos();
            readSynchro(c, b);
            b.title = text(c, "title");
            // size is read as a real number and cast, so any fraction is dropped: 1234.0 gives
            // 1234.
            b.size = (long) real(c, "size");
            b.filename = text(c, "filename");
            b.folderPath = text(c, "folder");
            b.summary = text(c, "summary");
            b.totalPages = (int) real(c, "nb_pages");
            b.currentPage = (int) real(c, "last_read_page");
            b.checksum = text(c, "md5");
            b.isbn = text(c, "isbn");
            b.drm = enumOf(DRM.class, c, "drm");
            b.readerSdk = enumOf(ReaderSDK.class, c, "reader_sdk");
            b.sourceUrl = text(c, "download_from_bookstore_url");
            b.coverUrl = text(c, "cover_url");
            return b;
        };
    }

    @Override
    public RowMapper<BookInfos> mapper() {
        return bookMapper();
    }

    @Override
    public BookInfos getBookByFilenameDeep(String path) {
        // For a path such as /books/a/b.epub, folder is /books/a and filename is b.epub. A bare
        // file name has a null parent.
        File file = new File(path);
        return database.queryForObject("SELECT * FROM document WHERE folder = ? AND filename = ?", bookMapper(),
                file.getParent(), file.getName());
    }
}
