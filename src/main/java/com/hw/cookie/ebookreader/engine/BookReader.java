package com.hw.cookie.ebookreader.engine;

import com.ixrovel.library.services.readerengines.ReaderSDK;

/**
 * A reading engine opened for a book.
 */
public interface BookReader {
    ReaderSDK getReaderSDK();
}
