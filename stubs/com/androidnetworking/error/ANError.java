// Stand-in for the networking library's request error: a message, the HTTP code (0 when there
// was no response) and the cause, if any.
package com.androidnetworking.error;

public class ANError extends Exception {
    /**
     * Unlike the library's ANError, no error body or detail is kept.
     */
    private final int errorCode;

    public ANError(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** The HTTP status code, or 0 when no response came. */
    public int getErrorCode() {
        return errorCode;
    }
}
