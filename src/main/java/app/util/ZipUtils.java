package app.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public final class ZipUtils {

    /**
     * The stream of one zip entry; closing it closes its zip file too.
     */
    public static class EntryStream extends FilterInputStream {
        private final ZipFile zipFile;

        public EntryStream(ZipFile zipFile, InputStream in) {
            super(in);
            this.zipFile = zipFile;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                zipFile.close();
            }
        }
    }
}
