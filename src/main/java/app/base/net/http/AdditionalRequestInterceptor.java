package app.base.net.http;

import java.util.Locale;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Adds the device language as Accept-Language to requests that do not name one.
 */
public class AdditionalRequestInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) {
        if (!request.containsHeader("Accept-Language")) {
            request.addHeader("Accept-Language", Locale.getDefault().toLanguageTag());
        }
    }
}
