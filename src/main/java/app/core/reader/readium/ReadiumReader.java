package app.core.reader.readium;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.ixrovel.library.services.readerengines.ReaderSDK;

/**
 * The reader backed by the Readium engine (the engine itself is not part of this build).
 */
public class ReadiumReader implements BookReader {
    @Override
    public ReaderSDK getReaderSDK() {
        return ReaderSDK.READIUM;
    }
}
