/*
 * Names the reading engines and maps file flags, book metadata or a file format to one of them.
 * Each constant has a fixed integer id, which from() turns back into a constant, with UNKNOWN (-1)
 * as the fallback. The three getReaderSDK overloads choose independently of each other.
 */
package com.ixrovel.library.services.readerengines;

import app.core.common.ValueSource;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.FileFormat;

import java.util.ArrayList;
import java.util.List;

public enum ReaderSDK {
    UNKNOWN(-1), RMSDK (0), READIUM(1), PDFIUM(2);

    public final int id;

    ReaderSDK(int id) {
        this.id = id;
    }

    /**
     * Returns a new mutable list in declaration order on each call.
     */
    public static List<ReaderSDK> asList() {
        List<ReaderSDK> sdks = new ArrayList<>();
        sdks.add(UNKNOWN);
        sdks.add(RMSDK);
        sdks.add(READIUM);
        sdks.add(PDFIUM);
        return sdks;
    }

    /**
     * from(5), or any other id that matches no constant, returns UNKNOWN rather than null.
     */
    public static ReaderSDK from(int value) {
        for (ReaderSDK sdk : ReaderSDK.values()) {
            if (sdk.id == value) {
                return sdk;
            }
        }
        return UNKNOWN;
    }

    /**
     * Later checks override earlier ones, so PDF wins: isPdf=true with isEpub=true gives PDFIUM.
     */
    public static ReaderSDK getReaderSDK(ValueSource<FileFormat> formatSource, boolean isPdf, boolean isEpub, boolean isLcp, boolean defaultReaderRMSDK) {
        ReaderSDK readerSDK = ReaderSDK.UNKNOWN;
        if (isEpub) {
            readerSDK = ReaderSDK.READIUM;
        }

        if (isLcp) {
            readerSDK = ReaderSDK.READIUM;
        }

        if (isPdf) {
            readerSDK = ReaderSDK.PDFIUM;
        }

        return readerSDK;
    }

    /**
     * DRM is checked first: URMS and LCP give UNKNOWN, and ADOBE gives RMSDK only when
     * defaultReaderRMSDK is set. A PDF then gets pdfSDK, and every other format gets RMSDK or
     * READIUM according to the flag.
     */
    public static ReaderSDK getReaderSDK(BookInfos book, ReaderSDK pdfSDK, ReaderSDK imageSDK, boolean defaultReaderRMSDK) {
        if(book.getDrm() == DRM.URMS || book.getDrm() == DRM.LCP){
            return UNKNOWN;
        } else if (book.getDrm() == DRM.ADOBE) {
            return defaultReaderRMSDK ? RMSDK : UNKNOWN;
        }

        if (book.getFileFormat() == FileFormat.PDF) {
            return pdfSDK;
        }

        if (defaultReaderRMSDK)
            return RMSDK;
        else
            return READIUM;
    }

    /**
     * Only EPUB2, EPUB3 and CAPTURE map to an engine; every other format gives UNKNOWN, and a null
     * format throws NullPointerException in the switch.
     */
    public static ReaderSDK getReaderSDK(FileFormat format, boolean defaultReaderRMSDK) {
        ReaderSDK readerSDK = ReaderSDK.UNKNOWN;
        switch (format) {
            case EPUB2:
            case EPUB3:
                readerSDK = defaultReaderRMSDK ? RMSDK : READIUM;
                break;
            case CAPTURE:
                readerSDK = READIUM;
                break;
        }
        return readerSDK;
    }
}
