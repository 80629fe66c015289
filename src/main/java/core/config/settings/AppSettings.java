package core.config.settings;

/**
 * The app's settings.
 */
public interface AppSettings {
    /**
     * Base URL of the cloud sync server.
     */
    String getCloudUrl();
}
