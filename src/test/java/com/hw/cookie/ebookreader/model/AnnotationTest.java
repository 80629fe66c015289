/*
 * Checks two values that Highlight derives: the reader SDK, guessed from the shape of the start
 * position, and the colour used for display.
 */
package com.hw.cookie.ebookreader.model;

import static org.junit.Assert.assertEquals;

import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnotationTest {

    static ReaderSDK sdkOf(String start) {
        Highlight h = new Highlight();
        h.setStartPosition(start);
        return h.getReaderSdk();
    }

    @Test public void readerSdkFromStartPosition() {
        // JSON with idref and contentCFI gives READIUM, JSON with a page gives PDFIUM, an epubcfi
        // string gives RMSDK, and a blank string gives UNKNOWN.
        assertEquals(ReaderSDK.READIUM, sdkOf("{\"idref\":\"ch1\",\"contentCFI\":\"/4/2:10\"}"));
        assertEquals(ReaderSDK.PDFIUM, sdkOf("{\"page\":3}"));
        assertEquals(ReaderSDK.RMSDK, sdkOf("epubcfi(/6/4!/4/2:10)"));
        assertEquals(ReaderSDK.UNKNOWN, sdkOf(" "));
    }

    @Test public void highlightDisplayColour() {
        // A WORD highlight shows the shared wordColor made opaque, so 0x00123456 becomes
        // 0xFF123456. An opaque black colour falls back to defaultColor, likewise made opaque.
        Highlight.wordColor = 0x00123456;
        Highlight.defaultColor = 0x00FFFF00;
        Highlight word = new Highlight();
        word.contentType = ContentType.WORD;
        word.color = 0x00FF0000;
        assertEquals(0xFF123456, word.getDisplayColor());
        Highlight black = new Highlight();
        black.color = 0xFF000000;
        assertEquals(0xFFFFFF00, black.getDisplayColor());
    }
}
