package app.library.core.books.dao;

import app.library.core.synchro.dao.SynchroStore;

import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * The books of the library.
 */
public interface BookDao extends SynchroStore {

    /** The book stored at that full path (folder and file name). */
    BookInfos getBookByFilenameDeep(String path);
}
