package app.base.net.http;

import app.base.config.web.WebConfig;

/**
 * The user agent and web configuration that the app's HTTP clients are created with.
 */
public final class HttpClientSettings {

    public static final HttpClientSettings instance = new HttpClientSettings(System.getProperty("http.agent"), new WebConfig());

    public final String userAgent;
    public final WebConfig webConfig;

    public HttpClientSettings(String userAgent, WebConfig webConfig) {
        this.userAgent = userAgent;
        this.webConfig = webConfig;
    }
}
