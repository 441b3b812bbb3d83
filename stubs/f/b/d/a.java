// Stand-in for the networking library's request error: a message, the HTTP code (0 when there
// was no response) and the cause, if any.
package f.b.d;

public class a extends Exception {
    private final int errorCode;

    public a(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** The HTTP status code, or 0 when no response came. */
    public int getErrorCode() {
        return errorCode;
    }
}
