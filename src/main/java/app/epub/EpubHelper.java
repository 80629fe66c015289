/*
 * Opens the EPUB as a zip and reads META-INF/container.xml to find the full-path of the first
 * rootfile. It then reads that package document for the version attribute of its package element
 * and the text of its publisher element. The XML is read with regular expressions through
 * StringHelper.xmlElementMatcher, not with an XML parser. Results stay in fields and exist only
 * after load().
 */
package app.epub;

import app.logging.Logs;
import app.util.StringHelper;

import com.ixrovel.library.services.readerengines.ReaderEngineProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Reads an EPUB's container: where its package document (OPF) is, its version and its publisher.
 */
public class EpubHelper {
    /**
     * The \b keeps an attribute name ending in these letters from matching, such as subversion=
     * for VERSION.
     */
    private static final Pattern FULL_PATH = Pattern.compile("\\bfull-path=\"([^\"]*)\"");
    private static final Pattern VERSION = Pattern.compile("\\bversion=\"([^\"]*)\"");

    public File file;
    public String opfPath;
    public String version;
    private String publisher;

    /**
     * The provider is not used.
     */
    public EpubHelper(ReaderEngineProvider provider) {
    }

    /**
     * Fields are not cleared first, so a load that fails keeps opfPath, version and publisher from
     * an earlier load while file changes.
     */
    public void load(File file) {
        this.file = file;
        try (ZipFile zip = new ZipFile(file)) {
            Matcher rootfile = StringHelper.xmlElementMatcher("rootfile", read(zip, "META-INF/container.xml"));
            Matcher path = rootfile.find() ? FULL_PATH.matcher(rootfile.group(2)) : null;
            // With no rootfile or no full-path, nothing but file is set.
            if (path == null || !path.find()) {
                return;
            }
            opfPath = path.group(1);
            String opf = read(zip, opfPath);
            Matcher element = StringHelper.xmlElementMatcher("package", opf);
            Matcher value = element.find() ? VERSION.matcher(element.group(2)) : null;
            if (value != null && value.find()) {
                version = value.group(1);
            }
            element = StringHelper.xmlElementMatcher("publisher", opf);
            // Group 3 holds the element's content, and a match without it leaves publisher
            // unchanged.
            if (element.find() && element.group(3) != null) {
                publisher = element.group(3).trim();
            }
        } catch (IOException e) {
            Logs.broadcast.warnThrowable(e);
        }
    }

    public String getPublisher() {
        return publisher;
    }

    private static String read(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            // A missing entry reads as empty text, so the patterns find nothing instead of
            // throwing.
            return "";
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }
}
