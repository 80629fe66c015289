package app.doc.lib.reader.position.pdf;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * A location in a PDF: the zero-based page, as JSON {"page": n}.
 */
public class PdfPosition {
    public static final Parser PARSER = new Parser();

    public final int page;
    public final boolean valid;

    public PdfPosition(int page, boolean valid) {
        this.page = page;
        this.valid = valid;
    }

    /**
     * Reads PDF positions; anything else gives an invalid one.
     */
    public static class Parser {
        public PdfPosition parse(String text) {
            try {
                JsonElement page = JsonParser.parseString(text).getAsJsonObject().get("page");
                int index = page.getAsJsonPrimitive().isNumber() ? page.getAsInt() : -1;
                return new PdfPosition(index, index >= 0);
            } catch (RuntimeException e) {
                return new PdfPosition(-1, false);
            }
        }
    }
}
