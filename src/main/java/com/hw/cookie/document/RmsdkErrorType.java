package com.hw.cookie.document;

/**
 * The last error the Adobe engine reported for a book.
 */
public enum RmsdkErrorType {
    ERROR_NONE
}
