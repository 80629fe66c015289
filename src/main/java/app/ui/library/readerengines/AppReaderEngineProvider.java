package app.ui.library.readerengines;

import app.core.reader.settings.ReaderSettings;
import app.library.sdk.SdkInfos;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.library.services.readerengines.ReaderEngineProvider;
import com.ixrovel.library.services.readerengines.ReaderSDK;

/**
 * The app's engine provider: all engines of the app (Adobe, Readium, Pdfium) are built in.
 */
public class AppReaderEngineProvider extends ReaderEngineProvider {

    public AppReaderEngineProvider() {
        context = new AppProviderContext(this);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Resolves a book's SDK from the reader settings.
     */
    public class SettingsSdkResolver implements SdkResolver {
        private final ReaderSettings readerSettings;

        public SettingsSdkResolver(ReaderSettings readerSettings) {
            this.readerSettings = readerSettings;
        }

        @Override
        public SdkInfos resolveSdk(BookInfos bookInfos) {
            return new SdkInfos(ReaderSDK.getReaderSDK(bookInfos, readerSettings.pdfSdk, readerSettings.imageSdk,
                    readerSettings.defaultReaderRMSDK));
        }
    }
}
