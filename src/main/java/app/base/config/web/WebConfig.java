package app.base.config.web;

/**
 * The web configuration an HTTP client is made with.
 */
public class WebConfig {
}
