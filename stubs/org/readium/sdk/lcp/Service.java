// Stand-in for the LCP service of the native Readium LCP SDK (no registry serves it).
package org.readium.sdk.lcp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The LCP service; its network goes through netProvider.
 */
public class Service {
    public final NetProvider netProvider;

    public Service(NetProvider netProvider) {
        this.netProvider = netProvider;
    }

    /**
     * Writes the license JSON as META-INF/license.lcpl into the EPUB (zip) at path, replacing any
     * license already there.
     */
    public void injectLicense(String path, License license) {
        try (FileSystem epub = FileSystems.newFileSystem(Paths.get(path), (ClassLoader) null)) {
            Path target = epub.getPath("META-INF/license.lcpl");
            Files.createDirectories(target.getParent());
            Files.write(target, license.getOriginalContent().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
