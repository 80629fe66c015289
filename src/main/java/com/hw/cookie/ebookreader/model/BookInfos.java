/*
 * A book record that combines file location, DRM license fields, rights expiry, reading progress
 * and a cached checksum with metadata lookups for author, publisher, language and format.
 * getFileFormat classifies the book by its format mime type; for EPUB it also looks at the capture
 * info and the FORMAT_VERSION metadata, which setCaptureInfo and setFormat write. drm,
 * progressState and checksum are filled in lazily the first time their getters run. Equality and
 * hashing depend only on the id. moveFileTo moves both the file and its inner directory before it
 * records the new path.
 */
package com.hw.cookie.ebookreader.model;

import app.core.base.LocaleSupport;
import app.core.capture.model.CaptureInfo;
import app.core.io.storage.FileSystem;
import app.core.io.storage.SdcardHelper;
import app.core.util.FileStats;
import app.doc.lib.model.entity.Document;
import app.doc.lib.model.entity.FileDocument;
import app.doc.lib.model.metadata.FormatMetadata;
import app.doc.lib.model.metadata.Metadata;
import app.doc.lib.reader.data.ProgressState;
import app.doc.lib.reader.data.SourceUri;

import util.CommonUtils;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmInfo;
import com.ixrovel.bookari.Mimetypes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class BookInfos extends FileDocument {

    public Date lastModified;
    public ProgressState progressState;
    public int totalPages;
    public String checksum;
    public SourceUri sourceUri;
    public DRM drm;
    public String drmLicenseUrl;
    public String drmContentId;
    public String drmLicenseId;
    public String subject;
    public String isbn, summary;
    public boolean isLocked;
    public boolean isCorrupt;
    public String coverUrl;
    public Integer fileSize;
    public String coverPath;
    /**
     * Starts as ERROR_NONE rather than null.
     */
    public RmsdkErrorType lastError = RmsdkErrorType.ERROR_NONE;
    public boolean hasExpiry;
    public Date rightsExpiry;
    /**
     * A value of 0 here or in totalPages makes isIncomplete true.
     */
    public int currentPage;
    public float lineSpacing = 1.5f;
    public String uriString;
    public CaptureInfo captureInfo;
    public String originalFileName;
    public String cacheKey;

    public BookInfos() {
        super(DocumentType.BOOK);
    }

    /**
     * True only when hasExpiry is set, a date exists and now is after it; a missing date never
     * counts as expired.
     */
    public boolean isExpired() {
        return (hasExpiry && rightsExpiry != null && new Date().after(rightsExpiry));
    }

    public String computeChecksum() {
        return CommonUtils.computeChecksum(getFile());
    }

    /**
     * Needs the same conditions as isExpired, but is true while rightsExpiry still lies in the
     * future.
     */
    public boolean isNotYetValid() {
        return (hasExpiry && rightsExpiry != null && new Date().before(rightsExpiry));
    }

    public List<Metadata> getAuthors() {
        // The result is a new ArrayList, so adding to or removing from it leaves the source
        // collection unchanged.
        return new ArrayList<>(getMetadataList(TypeMetadata.AUTHOR));
    }

    public DRM getDrm() {
        if (drm == null) {
            drm = DRM.UNKNOWN;
        }
        return drm;
    }

    public DrmInfo getDrmInfo() {
        // Reads the raw drm field rather than getDrm, so a null drm stays null here.
        return new DrmInfo(drm, drmLicenseUrl, drmContentId, drmLicenseId);
    }

    public String getFormatName() {
        FormatMetadata formatMeta = (FormatMetadata) getMetadata(TypeMetadata.FORMAT);
        // Without format metadata the file extension is used instead, so "book.epub" gives "epub".
        return (formatMeta != null) ? formatMeta.name : FilenameUtils.getExtension(filename);
    }

    public FileFormat getFileFormat() {
        Metadata format = (FormatMetadata) getFormat();
        if (format == null) {
            return FileFormat.UNDEFINED;
        }

        // StringUtils.equals compares nulls safely, so a format with a null value falls through to
        // UNDEFINED.
        if (StringUtils.equals(format.value, Mimetypes.PDF.mimetype)) {
            return FileFormat.PDF;
        }
        if (StringUtils.equals(format.value, Mimetypes.ACSM.mimetype)) {
            return FileFormat.ACSM;
        }
        if (StringUtils.equals(format.value, Mimetypes.LCPL.mimetype)) {
            return FileFormat.LCPL;
        }
        if (StringUtils.equals(format.value, Mimetypes.EPUB.mimetype)) {
            // Any capture JSON other than "{}" makes the EPUB a capture, and this check runs
            // before the version is read.
            if (captureInfo != null && !StringUtils.equals(captureInfo.json, "{}")) {
                return FileFormat.CAPTURE;
            }

            // A missing version gives UNDEFINED, not the EPUB2 default. A version of "2.0.1" gives
            // EPUB2, "3.0" gives EPUB3, "capture" gives CAPTURE, and any other value falls to
            // EPUB2.
            Metadata version = getMetadata(TypeMetadata.FORMAT_VERSION);
            if (version == null) {
                return FileFormat.UNDEFINED;
            }

            if (StringUtils.startsWith(version.value, "2")) {
                return FileFormat.EPUB2;
            }
            if (StringUtils.startsWith(version.value, "3")) {
                return FileFormat.EPUB3;
            }
            if (StringUtils.startsWith(version.value, "capture")) {
                return FileFormat.CAPTURE;
            }
            return FileFormat.EPUB2; // default value
        }

        return FileFormat.UNDEFINED;
    }

    public String getSourceUri() {
        return sourceUri != null ? sourceUri.value : null;
    }

    /**
     * Returns an empty string, not null, when there is no language metadata.
     */
    public String getLanguageTag() {
        if (getLanguageMetadata() != null) {
            return getLanguageMetadata().value;
        } else {
            return "";
        }
    }

    public Metadata getLanguageMetadata() {
        return getMetadata(TypeMetadata.LANGUAGE);
    }

    public String getChecksum() {
        if (checksum == null) {
            setChecksum(computeChecksum());
        }
        return checksum;
    }

    public ProgressState getProgressState() {
        if (progressState == null) {
            progressState = new ProgressState(0);
        }
        return progressState;
    }

    public String getAuthor() {
        return getMetadataValue(TypeMetadata.AUTHOR);
    }

    @Override public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Document other = (BookInfos) obj;
        // Only id is compared, which matches hashCode returning id.
        return CommonUtils.equal(id, other.id);
    }

    public String getPublisher() {
        Metadata publisher = getMetadata(TypeMetadata.PUBLISHER);
        return publisher != null ? publisher.value : ""; //$NON-NLS-1$
    }

    public Metadata getSeries() {
        return getMetadata(TypeMetadata.SERIE);
    }

    public Metadata getSeriesNumber() {
        return getMetadata(TypeMetadata.SERIE_NUM);
    }

    @Override public int hashCode() {
        return id;
    }
     // attempt to detect right-to-left languages

    public boolean isRightToLeft() {
        // The language comes from the locale detected for this book, not straight from the
        // language metadata.
        final String languageCode = LocaleSupport.Detector.localeOf(this).getLanguage();
        return "he".equals(languageCode) // Hebrew
            || "iw".equals(languageCode) // deprecated Hebrew code
            || "ar".equals(languageCode) // Arabic
            || "fa".equals(languageCode) // Persian
            || "ur".equals(languageCode); // Urdu
    }

    public boolean isIncomplete() {
        // Incomplete when either page count is 0, or the progress date is missing or equal to the
        // epoch.
        return currentPage == 0 || totalPages == 0 || getProgressDate() == null ||
               getProgressDate().getTime() == 0;
    }

    public boolean isDrmLicensed() {
        final DrmInfo drmInfo = getDrmInfo();
        // True only for URMS books that have a license id and are not yet resolved.
        return drmInfo.getDrm() == DRM.URMS &&
               drmInfo.getDrmLicenseId() != null && !isDrmResolved();
    }

    /**
     * fileSystem must be an SdcardHelper, or the cast throws ClassCastException. The directory and
     * the file are each moved only when the source exists and the target does not, and the path is
     * updated even when nothing was moved.
     */
    public void moveFileTo(String path, FileSystem fileSystem) throws IOException {
        if (folderPath != null && filename != null) {
            File oldFile = getFile();
            SdcardHelper sdcardHelper = (SdcardHelper)fileSystem;

            File innerFile = sdcardHelper.resolveInnerFile(oldFile);
            // Both inner locations are resolved before anything moves, while getFile still points
            // at the old path.
            File newInnerFile = sdcardHelper.resolveInnerFile(new File(path));

            // An existing destination directory is left alone; nothing is merged or overwritten.
            if (innerFile.exists() && !newInnerFile.exists()) {
                org.apache.commons.io.FileUtils.moveDirectory(innerFile, newInnerFile);
            }

            final File newFile = new File(path);
            final File fileToCopy = getFile();

            if (fileToCopy.exists() && !newFile.exists()) {
                if (fileToCopy.canWrite()) {
                    // Just move the file
                    org.apache.commons.io.FileUtils.moveFile(fileToCopy, newFile);
                } else {
                    // A read-only file is copied with its modification date kept, and the original
                    // stays where it was.
                    org.apache.commons.io.FileUtils.copyFile(fileToCopy, newFile, true);
                }
            }

            setFilePath(path);
        } else {
            // With no current folder or file name, only the new path is recorded.
            setFilePath(path);
        }
    }

    public void setCaptureInfo(CaptureInfo captureInfo) {
        this.captureInfo = captureInfo;

        if (captureInfo != null && !StringUtils.equals(captureInfo.json, "{}")) {
            // Uses the same "{}" test as getFileFormat. Writing "capture" as FORMAT_VERSION lets
            // the version check also spot it, and passing null later does not clear that metadata.
            setMetadata(TypeMetadata.FORMAT_VERSION, "capture");
        }
    }

    @Override
    public String getDisplayTitle() {
        String title = this.title;
        // without a usable title, the file name without its extension is shown
        if (isBlank(title)) {
            title = filename;
            // Only the last dot is cut off, so "my.book.epub" becomes "my.book", and a name with
            // no dot stays whole.
            int i = title.lastIndexOf('.');
            if (i != -1) {
                title = title.substring(0, i);
            }
        }

        if (!CommonUtils.isEmpty(title)) {
            // Only a lowercase first character is raised, so "alice" becomes "Alice" and "Éloge"
            // stays as it is.
            if (Character.isLowerCase(title.charAt(0))) {
                return Character.toUpperCase(title.charAt(0)) + title.substring(1);
            }
        }
        return title;
    }

    /**
     * Null, empty and all-whitespace text count as blank; the scan runs from the end and stops at
     * the first non-whitespace character.
     */
    private static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        for (int i = text.length() - 1; i >= 0; i--) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void setChecksum(final String value) {
        String checksum = value;
        if (checksum != null && !checksum.contains("://")) {
            checksum = "md5://" + value;
        }

        // pad short md5 digests to 32 characters
        if (checksum != null && checksum.length() < 38 && !StringUtils.equals(checksum, "md5://RESCUE_CHECKSUM") && checksum.startsWith("md5://")) {
            String hashValue = checksum.substring("md5://".length());
            checksum = "md5://" + StringUtils.leftPad(hashValue, 32, '0');
        }

        this.checksum = checksum;
    }

    public void setFormat(Metadata format, String version) {
        setFormatMetadata(format);
        // An empty version leaves any stored FORMAT_VERSION untouched.
        if (StringUtils.isNotEmpty(version)) {
            setMetadata(TypeMetadata.FORMAT_VERSION, version);
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setSourceUri(String sourceUri) {
        // Even a null string is wrapped, so getSourceUri then returns that wrapper's value rather
        // than null.
        this.sourceUri = new SourceUri(sourceUri);
    }

    public void setPublisher(String publisher) {
        setMetadata(TypeMetadata.PUBLISHER, publisher);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        // Calls getFile and getDisplayTitle, so building the string reads the file length from
        // disk.
        return "BookInfos{" + "id=" + id + ", uuid=" + uuid + ", filepath=" + getFilePath() + ", size=" + getSize() + ", file.length=" + FileStats.lengthOf(getFile()) + ", displayTitle= " + getDisplayTitle() + ", page= " + currentPage + '/' + totalPages + '}';
    }
}
