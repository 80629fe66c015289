package app.library.sdk;

import com.ixrovel.library.services.readerengines.ReaderSDK;

/**
 * The reading SDK resolved for a book.
 */
public class SdkInfos {
    public final ReaderSDK sdk;

    public SdkInfos(ReaderSDK sdk) {
        this.sdk = sdk;
    }
}
