package com.hw.cookie.ebookreader.engine.adobe;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.ixrovel.library.services.readerengines.ReaderSDK;

/**
 * The reader backed by the Adobe RMSDK engine (the engine itself is not part of this build).
 */
public class AdobeReader implements BookReader {
    @Override
    public ReaderSDK getReaderSDK() {
        return ReaderSDK.RMSDK;
    }
}
