/*
 * Chooses a reading engine for a book file and builds its BookReader. createBookReaderForInfos and
 * detectSdk pass a BookInfos to createBookReaderWithResolver, which fills in a missing mime type,
 * sends some EPUBs straight to ReadiumReader, lets the resolver see the book, and then calls
 * createBookReaderForMime or createBookReaderForPath. Those two turn the mime type or the file
 * extension into pdf, epub and lcp flags for createBookReader. That method may read an EPUB's
 * package document for a publisher and ISBN, then asks ReaderSDK for an engine and createReader
 * for the instance. The context must be an AppProviderContext and this object an
 * AppReaderEngineProvider, because both are cast without a check.
 */
package com.ixrovel.library.services.readerengines;

import app.core.mime.MimeTypeUtils;
import app.core.reader.pdfium.PdfiumReader;
import app.core.reader.readium.ReadiumReader;
import app.epub.EpubHelper;
import app.library.sdk.SdkInfos;
import app.ui.library.readerengines.AppProviderContext;
import app.ui.library.readerengines.AppReaderEngineProvider;
import app.ui.library.readerengines.FileFormatSource;
import app.util.StringHelper;
import app.util.ZipUtils;

import android.util.Log;

import com.google.common.base.Charsets;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.engine.adobe.AdobeReader;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.FileFormat;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.bookari.Mimetypes;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import app.logging.Logs;

/**
 * An engine provider must be able to tell which engine provides support for which format.
 */
public abstract class ReaderEngineProvider {
    /**
     * createBookReader casts this to AppProviderContext, so it must hold one before that call or a
     * ClassCastException is thrown.
     */
    public ProviderContext context;

    /**
     * Only the input is lower-cased before it is compared with MimeTypeUtils.MIMETYPE_EPUB and the
     * bare "application/epub" form; a null type throws NullPointerException.
     */
    public static boolean isEpubMimeType(String type) {
        type = type.toLowerCase();
        return MimeTypeUtils.MIMETYPE_EPUB.equals(type) || "application/epub".equals(type);
    }

    /**
     * The caller derives the flags from an extension or mime type. An EPUB that exists on disk is
     * first checked for a particular publisher with an ISBN, which forces Readium. Every other
     * case goes to the flag-based choice in ReaderSDK.
     */
    public final BookReader createBookReader(String filePath, boolean pdf, boolean epub, boolean lcp) {
        final AppReaderEngineProvider appProvider = ((AppProviderContext) this.context).provider;
        FileFormatSource formatSource = new FileFormatSource(appProvider, filePath);

        File bookFile = new File(filePath);

        Logs.broadcast.debug("createBookReader, filePath: " + filePath);
        Logs.broadcast.debug("createBookReader, epub: " + epub + ", pdf: " + pdf);

        // A missing file skips the publisher and ISBN check and goes straight to the flag-based
        // choice.
        if (epub && bookFile.exists()) {
            EpubHelper epubHelper = new EpubHelper(this);

            epubHelper.load(bookFile);
            String publisher = epubHelper.getPublisher();
            String isbn = null;

            // Without an opfPath there is no package document to read, so isbn stays null and the
            // publisher rule below cannot match.
            if (epubHelper.file.exists() && epubHelper.opfPath != null) {
                // open the package document entry inside the epub archive
                ZipUtils.EntryStream zip = null;
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(epubHelper.file);
                } catch (IOException e) {
                    Logs.broadcast.warnThrowable(e);
                }
                // If no entry is found or it cannot be opened, the ZipFile is closed here. Once an
                // EntryStream is created, it is closed only through zip.close() in the finally
                // block below.
                if (zipFile != null) {
                    ZipEntry entry = zipFile.getEntry(epubHelper.opfPath);
                    if (entry == null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            Logs.broadcast.warnThrowable(e);
                        }
                    } else {
                        try {
                            zip = new ZipUtils.EntryStream(zipFile, zipFile.getInputStream(entry));
                        } catch (IOException e) {
                            Logs.broadcast.warnThrowable(e);
                            try {
                                zipFile.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }

                if (zip != null) {
                    try {
                        // The whole package document is read as UTF-8 and each identifier element
                        // is visited in turn; group 2 is used as its attributes and group 3 as its
                        // text.
                        Matcher matcher = StringHelper.xmlElementMatcher("identifier", IOUtils.toString(zip, Charsets.UTF_8));
                        while (matcher.find()) {
                            String attribute = matcher.group(2);
                            String idValue = matcher.group(3);

                            // The first identifier whose attributes contain scheme="ISBN" wins,
                            // with or without a prefix, so opf:scheme="ISBN" matches. The match is
                            // case-sensitive, so scheme="isbn" is skipped.
                            if (Pattern.compile("(.*:)?scheme=\"ISBN\"").matcher(attribute).find()) {
                                isbn = idValue;
                                break;
                            }
                        }
                    } catch (IOException e) {
                        Log.e("EpubUtils", "" + e.getMessage());
                    } finally {
                        try {
                            zip.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            Logs.broadcast.debug("createBookReader, publisher: " + publisher);
            Logs.broadcast.debug("createBookReader, isbn: " + isbn);

            // The publisher match ignores case and a null publisher never matches. An identifier
            // whose text is blank does not count as an ISBN.
            if (StringUtils.equalsIgnoreCase("Assimil", publisher) && StringUtils.isNotBlank(isbn)) {
                return createReader(ReaderSDK.READIUM);
            }
        }

        isSupported();

        // getReaderSDK decides from the flags. For example pdf=true with epub=false gives PDFIUM,
        // epub or lcp alone gives READIUM, and no flag gives UNKNOWN, for which createReader
        // returns null.
        return createReader(ReaderSDK.getReaderSDK(formatSource, pdf, epub, lcp, false));
    }

    /**
     * Each call returns a new reader instance. UNKNOWN, or any value not listed, gives null, and
     * detectSdk maps that null back to UNKNOWN.
     */
    public BookReader createReader(ReaderSDK sdk) {
        switch (sdk) {
            case RMSDK:
                return new AdobeReader();
            case READIUM:
                return new ReadiumReader();
            case PDFIUM:
                return new PdfiumReader(BookariApplication.instance);
            default:
                return null;
        }
    }

    public final BookReader createBookReaderWithResolver(final BookInfos bookInfos, final SdkResolver sdkResolver) {
        String fileMime = bookInfos.getMimetype();
        // If the book has no mime type, one is guessed from the file path. When the guess succeeds
        // it is written into the FORMAT metadata, so later reads of the book see it.
        if (fileMime == null) {
            fileMime = MimeTypeUtils.fromPath(bookInfos.getFilePath()).mimeType;
            if (fileMime != null) {
                bookInfos.setMetadata(TypeMetadata.FORMAT, fileMime);
            }
        }
        final FileFormat fileFormat = bookInfos.getFileFormat();
        // Unlike createBookReader, this publisher rule needs no ISBN, but it applies only to
        // EPUB3.
        if ("Assimil".equalsIgnoreCase(bookInfos.getPublisher()) && fileFormat == FileFormat.EPUB3)
            return new ReadiumReader();

        // EPUB2 and EPUB3 books protected by URMS or LCP go to Readium before the resolver is
        // consulted.
        if ((bookInfos.getDrm() == DRM.URMS || bookInfos.getDrm() == DRM.LCP) && (fileFormat == FileFormat.EPUB2 || fileFormat == FileFormat.EPUB3)) {
            return new ReadiumReader();
        }

        // The resolver runs only when neither shortcut applied. The engine is then chosen from the
        // mime type when one is known, otherwise from the path's extension.
        sdkResolver.resolveSdk(bookInfos);
        return fileMime != null ? createBookReaderForMime(fileMime, bookInfos.getFilePath()) : createBookReaderForPath(bookInfos.getFilePath());
    }

    /**
     * Uses a SettingsSdkResolver built from the application's reader settings; the cast requires
     * this provider to be an AppReaderEngineProvider.
     */
    public BookReader createBookReaderForInfos(final BookInfos bookInfos) {
        return createBookReaderWithResolver(bookInfos,
                ((AppReaderEngineProvider) this).new SettingsSdkResolver(BookariApplication.instance.components.readerSettings));
    }

    /**
     * The path is lower-cased first, so "Book.EPUB" gives the extension "epub". A name without a
     * dot gives an empty extension, which leaves all three flags false.
     */
    public BookReader createBookReaderForPath(final String path) {
        final String lowerCasePath = path.toLowerCase();
        final String extension = org.apache.commons.io.FilenameUtils.getExtension(lowerCasePath);

        return createBookReader(path,
                StringUtils.equals(extension, Mimetypes.PDF.extension),
                StringUtils.equals(extension, Mimetypes.EPUB.extension),
                StringUtils.equals(extension, Mimetypes.LCPL.extension));
    }

    /**
     * A mime type that matches none of the PDF, EPUB or LCPL values leaves all three flags false.
     */
    public BookReader createBookReaderForMime(String mime, final String path) {
        mime = mime.toLowerCase();
        return createBookReader(path, MimeTypeUtils.MIMETYPE_PDF.equals(mime), isEpubMimeType(mime), Mimetypes.LCPL.mimetype.equals(mime));
    }

    /**
     * Builds a complete reader only to read its SDK; when no reader is built, the result is
     * UNKNOWN.
     */
    public ReaderSDK detectSdk(BookInfos bookInfos) {
        final BookReader bookReader = createBookReaderWithResolver(bookInfos,
                ((AppReaderEngineProvider) this).new SettingsSdkResolver(BookariApplication.instance.components.readerSettings));
        return (bookReader != null) ? bookReader.getReaderSDK() : ReaderSDK.UNKNOWN;
    }

    public abstract boolean isSupported();

    /**
     * createBookReaderWithResolver calls it only when no DRM or publisher shortcut applies.
     */
    public interface SdkResolver {
        SdkInfos resolveSdk(final BookInfos bookInfos);
    }

    public interface ProviderContext {
    }

    /**
     * Each constant lists the font files it supplies. packageName adds the given suffix to a fixed
     * root, so CHINESE ends in ".fonts.chinese".
     */
    public enum Font {
        CHINESE("chinese", "AdobeHeitiStd-Regular.otf", "AdobeMingStd-Light.otf"),
        JAPANESE("japanese", "RyoGothicPlusN-Medium.otf"),
        KOREAN("korean", "AdobeMyungjoStd-Medium.otf");

        public final String packageName;
        /**
         * This is mutable state that every user of the constant shares; it starts false.
         */
        public boolean isPresent = false;

        private final String[] fontNames;

        Font(String packageName, String... fontNames) {
            this.packageName = "com.ixrovel.reader.android.fonts." + packageName;
            this.fontNames = fontNames;
        }

        /**
         * Compares exactly, with case, against each constant's file names and returns the first
         * match; an unknown or null name gives null.
         */
        public static Font from(String fontName) {
            for (Font font : values()) {
                for (String name : font.fontNames) {
                    if (name.equals(fontName)) {
                        return font;
                    }
                }
            }
            return null;
        }
    }
}
