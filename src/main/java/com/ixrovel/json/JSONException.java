package com.ixrovel.json;

/**
 * JSON text that does not parse, or lacks a value asked for.
 */
public class JSONException extends Exception {
    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
