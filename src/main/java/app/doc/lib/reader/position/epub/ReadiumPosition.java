package app.doc.lib.reader.position.epub;

import app.logging.Logs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A location in an EPUB as Readium gives it: JSON with the spine item id ("idref") and a CFI
 * inside it ("contentCFI").
 */
public class ReadiumPosition {
    public String idref;
    public String contentCFI;

    /**
     * Parses the JSON text; with reportErrors, text that is not JSON is logged.
     */
    public ReadiumPosition(String json, boolean reportErrors) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                idref = text(object, "idref");
                contentCFI = text(object, "contentCFI");
            }
        } catch (RuntimeException e) {
            if (reportErrors) {
                Logs.broadcast.warnWithThrowable(e, "Not a Readium position: %s", json);
            }
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /**
     * A position is valid when it names a spine item.
     */
    public boolean isValid() {
        return idref != null && !idref.trim().isEmpty();
    }
}
