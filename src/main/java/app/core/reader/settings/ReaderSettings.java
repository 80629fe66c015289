package app.core.reader.settings;

import com.ixrovel.library.services.readerengines.ReaderSDK;

/**
 * The reader's engine choices: the SDK for PDFs and images, and whether Adobe RMSDK is the default reader.
 */
public class ReaderSettings {
    public ReaderSDK pdfSdk = ReaderSDK.PDFIUM;
    public ReaderSDK imageSdk = ReaderSDK.READIUM;
    public boolean defaultReaderRMSDK;
}
