package app.base.net.http;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A URI, hierarchical (with a path) or opaque: a small form over java.net.URI.
 */
public class WebUri {

    final URI uri;

    WebUri(URI uri) {
        this.uri = uri;
    }

    /** Throws IllegalArgumentException when the text is no URI. */
    public static WebUri parse(String text) {
        URI uri = URI.create(text);
        return uri.isOpaque() ? new WebUri(uri) : new Hierarchical(uri);
    }

    /** True when the URI has no scheme. */
    public boolean isRelative() {
        return !uri.isAbsolute();
    }

    public String getHost() {
        return uri.getHost();
    }

    public Builder buildUpon() {
        return new Builder(uri);
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    /** A URI with a path. */
    public static class Hierarchical extends WebUri {

        Hierarchical(URI uri) {
            super(uri);
        }

        /** The decoded, non-empty segments of the path. */
        public List<String> getPathSegments() {
            List<String> segments = new ArrayList<>();
            if (uri.getPath() != null) {
                for (String segment : uri.getPath().split("/")) {
                    if (!segment.isEmpty()) {
                        segments.add(segment);
                    }
                }
            }
            return segments;
        }
    }

    /** Makes a new URI from another. */
    public static class Builder {

        private URI uri;

        Builder(URI uri) {
            this.uri = uri;
        }

        /** Resolves the reference against the URI built so far. */
        public Builder resolve(String reference) {
            uri = uri.resolve(reference);
            return this;
        }

        public WebUri build() {
            return parse(uri.toString());
        }
    }
}
