package app.core.data.upload;

import com.hw.cookie.synchro.model.CloudFileStatus;

/**
 * The server's answer to an upload slot request: whether it needs the file, where to send it, and
 * the file's status there.
 */
public class UploadStatus {
    public boolean uploadRequired;
    public String url;
    public CloudFileStatus status;
    public String mimeType;
}
