// Stand-in for a Firebase Realtime Database error: why a read was cancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;
    private final Throwable cause;

    public DatabaseError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    /**
     * Here this gives a plain RuntimeException, not the library's DatabaseException.
     */
    public RuntimeException toException() {
        return new RuntimeException(message, cause);
    }
}
