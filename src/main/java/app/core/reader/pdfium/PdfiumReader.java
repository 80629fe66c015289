package app.core.reader.pdfium;

import android.content.Context;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.ixrovel.library.services.readerengines.ReaderSDK;

/**
 * The PDF reader backed by the Pdfium engine (the engine itself is not part of this build).
 */
public class PdfiumReader implements BookReader {

    public PdfiumReader(Context context) {
    }

    @Override
    public ReaderSDK getReaderSDK() {
        return ReaderSDK.PDFIUM;
    }
}
