package app.core.sync.response;

import app.core.data.upload.UploadStatus;

import com.google.gson.Gson;

/**
 * The server's answer to an upload slot request.
 */
public class UploadResponse extends SyncResponse {
    public final UploadStatus uploadStatus;

    public UploadResponse(String text, Gson gson) {
        super(text, gson);
        uploadStatus = gson.fromJson(json.get("uploadStatus"), UploadStatus.class);
    }
}
