package app.core.sync;

/**
 * The status part of a server answer: code 0 is success, any other an error with its message.
 */
public class ServerStatus {
    public int code;
    public String message;

    public boolean isError() {
        return code != 0;
    }

    public String getMessage() {
        return message;
    }
}
