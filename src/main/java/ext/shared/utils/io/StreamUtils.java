package ext.shared.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Stream helpers.
 */
public final class StreamUtils {

    /** Reads the rest of the stream as UTF-8 text. */
    public static String readString(InputStream in) throws IOException {
        return IOUtils.toString(in, StandardCharsets.UTF_8);
    }
}
