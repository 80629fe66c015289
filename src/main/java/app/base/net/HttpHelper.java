package app.base.net;

import app.core.reporting.ErrorReporter;
import app.tasks.progress.listener.ProgressListener;

import android.util.Log;

import com.ixrovel.util.network.MnoHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

/**
 * Helpers for the app's HTTP requests: status ranges, headers, bodies, URLs, XML and error reports.
 */
public final class HttpHelper {

    private static final String TAG = "HttpHelper";

    public static boolean isBetween(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /** The response headers by name; of two with one name the later wins. */
    public static Map<String, String> getHeaders(HttpResponse response) {
        Map<String, String> headers = new HashMap<>();
        for (Header header : response.getAllHeaders()) {
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }

    /** The value of the first of the named headers that the response holds, or null. */
    public static String getHeaderValue(HttpResponse response, String... names) {
        for (String name : names) {
            Header header = response.getFirstHeader(name);
            if (header != null) {
                return header.getValue();
            }
        }
        return null;
    }

    /** The filename parameter of the Content-Disposition header, or null. */
    public static String getContentDispositionFileName(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Disposition");
        if (header != null) {
            for (HeaderElement element : header.getElements()) {
                NameValuePair fileName = element.getParameterByName("filename");
                if (fileName != null) {
                    return fileName.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Copies in to out, telling the listener the progress; throws MnoHttpClient.CancelException once the
     * listener is cancelled.
     */
    public static void copyWithProgress(InputStream in, OutputStream out, ProgressListener listener, long length) throws IOException {
        byte[] buffer = new byte[8192];
        int total = 0;
        while (true) {
            if (listener.isCancelled()) {
                throw new MnoHttpClient.CancelException();
            }
            int n = in.read(buffer);
            if (n == -1) {
                return;
            }
            out.write(buffer, 0, n);
            total += n;
            listener.onProgress(total, n, (int) length);
        }
    }

    /** The whole response body; empty when there is none. */
    public static ByteArrayOutputStream toByteStream(HttpResponse response) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (response.getEntity() != null) {
            response.getEntity().writeTo(bytes);
        }
        return bytes;
    }

    /** Reads what is left of the entity so that its connection is released; errors are ignored. */
    public static void consumeQuietly(HttpEntity entity) {
        try {
            EntityUtils.consume(entity);
        } catch (IOException e) {
            // nothing left to release
        }
    }

    /** Percent-encodes, as UTF-8, the characters that may not stand in a URL; '%' and the others stay. */
    public static String encodeUrl(String url) {
        StringBuilder encoded = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                encoded.append((char) c);
            } else {
                encoded.append(String.format("%%%02X", c));
            }
        }
        return encoded.toString();
    }

    /** The namespace-aware DOM of the XML, or null when it is not well-formed. */
    public static Document parseXml(InputStream in) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            Log.w(TAG, "Not well-formed XML: " + e.getMessage());
            return null;
        }
    }

    public static void reportException(Throwable e) {
        ErrorReporter.reportException(e, Collections.<String, Object>emptyMap());
    }

    public static void reportExceptionWithProperties(Throwable e, Map<String, ?> properties) {
        ErrorReporter.reportException(e, properties);
    }

    public static void reportExceptionForUrl(Throwable e, String url) {
        ErrorReporter.reportException(e, Collections.singletonMap("url", url));
    }
}
