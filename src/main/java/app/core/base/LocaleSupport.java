package app.core.base;

import com.hw.cookie.ebookreader.model.BookInfos;

import java.util.Locale;

/**
 * Locale helpers.
 */
public class LocaleSupport {

    /**
     * Finds the locale of a book.
     */
    public static class Detector {

        /**
         * The locale of the book's language metadata (the root locale without one).
         */
        public static Locale localeOf(BookInfos book) {
            return Locale.forLanguageTag(book.getLanguageTag());
        }
    }
}
