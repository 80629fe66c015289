package app.core.capture.model;

/**
 * The capture data of a book made from captured pages, as JSON ("{}" when there is none).
 */
public class CaptureInfo {
    public String json;

    public CaptureInfo(String json) {
        this.json = json;
    }
}
