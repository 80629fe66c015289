package app.ui.library.readerengines;

import com.ixrovel.library.services.readerengines.ReaderEngineProvider;

/**
 * The context of the app's engine provider: the provider itself.
 */
public class AppProviderContext implements ReaderEngineProvider.ProviderContext {
    public final AppReaderEngineProvider provider;

    public AppProviderContext(AppReaderEngineProvider provider) {
        this.provider = provider;
    }
}
